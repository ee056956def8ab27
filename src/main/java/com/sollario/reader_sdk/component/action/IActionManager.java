package com.sollario.reader_sdk.component.action;

/**
 * Passes actions to observers. An observer gets actions once it is added and enabled.
 */
public interface IActionManager {
    /**
     * An added observer receives nothing until it is also enabled.
     */
    void addObserver(IActionListener listener);

    void removeObserver(IActionListener listener);

    void enableObserver(IActionListener listener);

    void disableObserver(IActionListener listener);

    void notify(Action action);
}
