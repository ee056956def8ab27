package com.sollario.subscriptionservice.subscription.object;

// The signed-in account as a service knows it (see SubscriptionService.getUser).
public class SubscriptionUser {
}
