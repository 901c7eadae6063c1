package com.talritra.appstore.ui;

/**
 * Contract for a presenter that drives a {@link PageView}.
 */
public interface Presenter {

    /**
     * Starts the presenter.
     */
    void start();
}
