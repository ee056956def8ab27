/*
 * WebCirix sign-in result: whether paid content is allowed, a token, the numeric user id and a
 * result string.
 */
package com.sollario.subscriptionservice.subscription.object.thirdparty.webcirix;

public class WebCirixLoginResult extends LoginResult {
    private static final long serialVersionUID = 1L;

    public boolean mAllowedPaidContent;
    public String mToken;
    public int mUserId;
    public String mResult;
}
