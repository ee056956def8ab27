package com.sollario.reader_sdk.component.threading;

/**
 * A submitted background task, kept so it can be cancelled.
 */
public interface ITask {
    /**
     * The implementation in PSThreadManager cancels the task's Future with interruption.
     */
    void cancel();
}
