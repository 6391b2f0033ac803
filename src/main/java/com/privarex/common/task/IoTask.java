/*
 * Contract for work that TaskRunner.runIoTask runs on the RxJava io scheduler.
 */
package com.privarex.common.task;

public interface IoTask {

    /**
     * 处理后台任务，注意不要访问UI组件
     */
    void doInIOThread();
}
