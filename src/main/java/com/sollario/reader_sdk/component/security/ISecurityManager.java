package com.sollario.reader_sdk.component.security;

/**
 * Decides who may read what.
 */
public interface ISecurityManager {
    /** Called once when the reader manager makes it. */
    void init();

    boolean isLoggedIn();

    /**
     * The reader's own manager answers false here and for isLoggedIn.
     */
    boolean hasSubscription();

    /** Tells the listener whether the page may be read; a refusal is notified (the app shows its paywall). */
    void allowPageAccess(String publicationGuid, String editionGuid, String pageGuid, ISecurityCheckListener listener);
}
