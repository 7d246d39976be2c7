/*
 * Views get their presenter of type T through setPresenter.
 */
package com.kizitonwose.grammarchecker;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
