/*
 * Two-phase contract: background work first, then a UI follow-up, as TaskRunner.runTask calls
 * them.
 */
package com.privarex.common.task;

public interface TaskCallback {

    /**
     *  处理后台任务
     */
    void doInIOThread();

    /**
     * IO线程任务结束后，UI 线程处理的工作
     */
    void doInUIThread();

}
