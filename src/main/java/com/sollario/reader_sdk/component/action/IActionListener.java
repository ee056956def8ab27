package com.sollario.reader_sdk.component.action;

/**
 * An observer of actions; returns true when it claims (has handled) the action.
 */
public interface IActionListener {
    /**
     * Returning true stops delivery to later observers unless the action is forceNotify.
     */
    boolean handleAction(Action action);
}
