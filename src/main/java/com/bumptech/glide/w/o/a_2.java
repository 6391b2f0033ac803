/*
 * Builds Android `Pools.Pool` objects that create a new instance through a factory when the inner
 * pool is empty and run a reset callback when an instance is returned. `d` and `e` wrap a
 * `SimplePool` or a `SynchronizedPool` with a no-op resetter for `f_2` types. `g` gives a
 * synchronized pool of `ArrayList`s that are cleared on release, and `f` uses the default size of
 * 20. `e_2` does the wrapping: on acquire and release it also calls `i().b(...)` on `f_2`
 * instances, with `false` and `true`.
 */
package com.bumptech.glide.w.o;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
  private static final String a = "FactoryPools";
  private static final int b = 20;
  /**
   * Shared no-op resetter. `c()` casts it to any element type, which is sound because it never
   * touches its argument.
   */
  private static final g_2<Object> c =
      new g_2<Object>() {
        @Override
        public void a(@NonNull Object object) {
          // Do nothing.
        }
      };

  private a_2() {}

  @NonNull
  private static <T extends f_2> Pools.Pool<T> a(
      @NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory) {
    return b(pool, factory, a_2.<T>c());
  }

  @NonNull
  private static <T> Pools.Pool<T> b(
      @NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory, @NonNull g_2<T> resetter) {
    return new e_2<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  private static <T> g_2<T> c() {
    return (g_2<T>) c;
  }

  @NonNull
  public static <T extends f_2> Pools.Pool<T> d(int size, @NonNull d_2<T> factory) {
    // `SimplePool` does no locking, so this pool suits single-thread use; `e` uses
    // `SynchronizedPool` for shared use.
    return a(new Pools.SimplePool<T>(size), factory);
  }

  @NonNull
  public static <T extends f_2> Pools.Pool<T> e(
      int size, @NonNull d_2<T> factory) {
    return a(new Pools.SynchronizedPool<T>(size), factory);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> f() {
    return g(b);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> g(int size) {
    return b(
        new Pools.SynchronizedPool<List<T>>(size),
        new d_2<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new g_2<List<T>>() {
          @Override
          public void a(@NonNull List<T> object) {
            object.clear();
          }
        });
  }

  public interface d_2<T> {
    T create();
  }

  public interface g_2<T> {
    void a(@NonNull T object);
  }

  public interface f_2 {
    @NonNull
    c_2 i();
  }

  /** Wraps a pool, creating instances on demand and resetting them on release. */
  private static final class e_2<T> implements Pools.Pool<T> {
    private final d_2<T> a;
    private final g_2<T> b;
    private final Pools.Pool<T> c;

    e_2(
        @NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory, @NonNull g_2<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      // The inner pool returns null when empty, which is when the factory builds a fresh instance.
      T result = c.acquire();
      if (result == null) {
        result = a.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The `instanceof` check lets the same wrapper serve the list pools from `g`, whose items
      // are not `f_2`.
      if (result instanceof f_2) {
        ((f_2) result).i().b(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      if (instance instanceof f_2) {
        ((f_2) instance).i().b(true);
      }
      // The reset runs before the hand-back, so the instance is cleared even when a full inner
      // pool refuses it and `release` returns false.
      b.a(instance);
      return c.release(instance);
    }
  }
}
