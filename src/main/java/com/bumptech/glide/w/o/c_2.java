package com.bumptech.glide.w.o;

/**
 * The recycled-state holder of a pooled object; a_2 sets it on acquire (false) and release (true).
 */
public abstract class c_2 {
    public abstract void b(boolean recycled);
}
