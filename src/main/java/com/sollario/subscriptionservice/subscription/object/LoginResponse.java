package com.sollario.subscriptionservice.subscription.object;

// What a service keeps from its last sign-in answer (see SubscriptionService.getLoginResponse).
public class LoginResponse {
}
