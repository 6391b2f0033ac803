/*
 * UiTask base that holds an optional payload in task; the no-argument constructor leaves it null.
 */
package com.privarex.common.task;

public abstract class AbstractUiTask<T> implements UiTask {

	protected T task;
	
	public AbstractUiTask(T t) {
		this.task = t;
	}
	
	public AbstractUiTask(){}

}
