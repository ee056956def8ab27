package com.sollario.subscriptionservice.subscription.component;

import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

public class Listeners {

    // Handed to a service when it is made; the services call nothing on it.
    public interface Listener_Services {
    }

    public interface Listener_SubscriptionLogin {
        void successful();

        /**
         * reason says which check failed; message may be null, as the base services send it.
         */
        void failed(SubscriptionService.LOGIN_FAILURE reason, String message);
    }

    public interface Listener_SubscriptionRegister {
        void successful();

        void failed(SubscriptionService.REGISTER_FAILURE reason, String message);
    }

    public interface Listener_CommentsToken {
        void successful();

        void failed();

        void tokenExpired();
    }

    /**
     * paymentsReady once the store's billing setup completes; paymentsFailed when that setup
     * fails.
     */
    public interface PaymentsListener {
        void paymentsReady();

        void paymentsFailed();
    }

    // onSuccess hands back the activity and request code the purchase was started with.
    public interface Listener_PaymentResponse {
        /**
         * source is the activity the purchase was started from.
         */
        void onSuccess(Object source, int requestCode, PS_PurchaseReceipt receipt);

        void onFailure();
    }
}
