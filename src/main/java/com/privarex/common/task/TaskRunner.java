/*
 * Runs tasks with RxJava 2: an IoTask on the io scheduler, a UiTask on the Android main thread,
 * and a BaseTask's two phases one after the other. An exception thrown by a task is printed and
 * not passed on to the caller.
 */
package com.privarex.common.task;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class TaskRunner {

    /**
     * 后台线程任务
     */
    public static <T> void runIoTask(IoTask ioTask) {
        // just emits the task on the calling thread, and observeOn moves the doInIOThread call
        // onto an io thread.
        Observable.just(ioTask).
                observeOn(Schedulers.io()).
                subscribe(IoTask::doInIOThread, Throwable::printStackTrace);
    }

    /**
     * UI 线程任务
     */
    public static <T> void runUiTask(UiTask uiTask) {
        // observeOn posts the call to the main thread even when the caller is already on it.
        Observable.just(uiTask).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(UiTask::doInUIThread, Throwable::printStackTrace);
    }


    /**
     * Runs doInIOThread on the background scheduler, then doInUIThread on the main thread.
     */
    public static <T> void runTask(BaseTask<T> baseTask){
        // subscribeOn runs this body, and so doInIOThread, on an io thread. The emitted task is
        // then handed to the main thread for doInUIThread. If doInIOThread throws, onNext is never
        // reached, so doInUIThread is skipped and the error is printed.
        Observable.create(new BaseTask.ValueHolder<BaseTask<T>>(baseTask) {
            @Override
            public void subscribe(ObservableEmitter<BaseTask<T>> emitter) throws Exception {
                getValue().doInIOThread();
                emitter.onNext(getValue());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseTask1 -> baseTask1.doInUIThread(), Throwable::printStackTrace);
    }
}
