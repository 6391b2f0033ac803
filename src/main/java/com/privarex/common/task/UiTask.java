/*
 * Contract for work that TaskRunner.runUiTask posts to the Android main thread.
 */
package com.privarex.common.task;

public interface UiTask {

    /**
     *  UI 线程任务
     */
    void doInUIThread();
}
