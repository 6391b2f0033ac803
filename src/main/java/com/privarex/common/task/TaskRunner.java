package com.privarex.common.task;

import h.a.b0;
import h.a.d0;
import h.a.e1.b_2;
import h.a.s0.d.a_2;

public class TaskRunner {

    /**
     * 后台线程任务
     */
    public static <T> void runIoTask(IoTask ioTask) {
        // Any throwable goes to printStackTrace and is not rethrown to the caller.
        b0.m3(ioTask).
                b4(b_2.d()).
                F5(IoTask::doInIOThread, Throwable::printStackTrace);
    }

    /**
     * UI 线程任务
     */
    public static <T> void runUiTask(UiTask uiTask) {
        b0.m3(uiTask).
                b4(a_2.c()).
                F5(UiTask::doInUIThread, Throwable::printStackTrace);
    }


    /**
     * Runs doInIOThread on the background scheduler, then doInUIThread on the main thread.
     */
    public static <T> void runTask(BaseTask<T> baseTask){
        // ValueHolder carries baseTask into the anonymous subclass, where getValue() returns it.
        b0.r1(new BaseTask.ValueHolder<BaseTask<T>>(baseTask) {
            @Override
            public void a(d0<BaseTask<T>> emitter) throws Exception {
                // If doInIOThread throws, onNext is never reached, so doInUIThread is skipped for
                // this task.
                getValue().doInIOThread();
                emitter.onNext(getValue());
                emitter.onComplete();
            }
        })
                .J5(b_2.d())
                .b4(a_2.c())
                .F5(baseTask1 -> baseTask1.doInUIThread(), Throwable::printStackTrace);
    }
}
