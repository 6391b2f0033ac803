/*
 * Contract through which a view receives the presenter of type T that drives it.
 */
package com.privarex.industry.base;

public interface PresenterView<T> {
    void setPresenter(T presenter);
}
