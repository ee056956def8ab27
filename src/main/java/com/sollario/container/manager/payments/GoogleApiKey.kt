package com.sollario.container.manager.payments

/**
 * Google Play Store public key used to verify in-app purchases.
 */
object GoogleApiKey {
    /**
     * getPublicKey in InAppPaymentsHelper returns this value for purchase verification.
     */
    const val API_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY"
}
