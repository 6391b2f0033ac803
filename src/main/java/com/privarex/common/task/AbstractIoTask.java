/*
 * IoTask base that holds an optional payload in task; the no-argument constructor leaves it null.
 */
package com.privarex.common.task;

public abstract class AbstractIoTask<T> implements IoTask {

	protected T task;

	public AbstractIoTask(T t) {
		this.task = t;
	}

	public AbstractIoTask(){}

	@Override
	public abstract	void doInIOThread();

}
