package com.sollario.subscriptionservice.subscription.object.thirdparty.webcirix;

import java.io.Serializable;

// The comments session WebCirix hands back in its Set-Cookie headers.
public class WebCirixUserToken implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as the cookie strings; mExpires is not parsed into a date.
     */
    public String mUser, mUserSubscriptions, mSessionId, mExpires;
}
