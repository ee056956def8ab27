package com.sollario.reader_sdk.component.menu;

/**
 * Handles the reader's menu interactions.
 */
public interface IInteractionManager {
}
