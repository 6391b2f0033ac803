/*
 * Carries a payload t for a two-phase task whose doInIOThread and doInUIThread do nothing unless
 * overridden; TaskRunner.runTask calls them in that order. ValueHolder pairs a value with an
 * ObservableOnSubscribe so the subscribe body can read it.
 */
package com.privarex.common.task;

import io.reactivex.ObservableOnSubscribe;

public abstract class BaseTask<T> implements TaskCallback {

    protected T t;

    public BaseTask(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    @Override
    public void doInUIThread() {

    }

    @Override
    public void doInIOThread() {

    }

    public static abstract class ValueHolder<C> implements ObservableOnSubscribe<C> {

        private C value;

        /**
         * Package-private, so only subclasses in this package, such as the anonymous one in
         * TaskRunner, can create one.
         */
        ValueHolder(C value) {
            this.value = value;
        }

        public C getValue() {
            return value;
        }

        public void setValue(C value) {
            this.value = value;
        }

    }
}
