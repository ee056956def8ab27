package com.sollario.reader_sdk.component.security;

/**
 * Decides who may read what.
 */
public interface ISecurityManager {
    /** Called once when the reader manager makes it. */
    void init();

    boolean isLoggedIn();

    boolean hasSubscription();
}
