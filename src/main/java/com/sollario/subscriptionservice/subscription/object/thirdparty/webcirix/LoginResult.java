/*
 * Serializable base of the WebCirix sign-in results; it adds no fields of its own.
 */
package com.sollario.subscriptionservice.subscription.object.thirdparty.webcirix;

import com.sollario.subscriptionservice.subscription.object.LoginResponse;

import java.io.Serializable;

public class LoginResult extends LoginResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
