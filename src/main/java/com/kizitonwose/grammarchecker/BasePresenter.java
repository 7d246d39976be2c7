/*
 * Presenters implement it so a view can drive their work through start and stop.
 */
package com.kizitonwose.grammarchecker;

/**
 * Lifecycle shared by the screens' presenters: start when the view is ready, stop when it goes.
 */
public interface BasePresenter {
    void start();

    void stop();
}
