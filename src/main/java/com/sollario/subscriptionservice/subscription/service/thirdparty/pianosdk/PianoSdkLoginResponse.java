package com.sollario.subscriptionservice.subscription.service.thirdparty.pianosdk;

import com.sollario.subscriptionservice.subscription.object.LoginResponse;

public class PianoSdkLoginResponse extends LoginResponse {
    // Milliseconds; the login holds until timestamp + expiresIn.
    public long expiresIn;
    /**
     * When the login began, in milliseconds: timestamp 1000 with expiresIn 500 expires at 1500.
     */
    public long timestamp;
    // The whole answer of the sign-in, posted back as JSON to refresh it.
    public String jwt;
}
