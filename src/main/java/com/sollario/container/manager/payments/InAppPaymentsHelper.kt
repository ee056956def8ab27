/*
 * Binds the shared PaymentsHelper billing logic to this app by supplying the Play public key from
 * GoogleApiKey.
 */
package com.sollario.container.manager.payments

import android.content.Context

import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper

class InAppPaymentsHelper(_application : Context) : PaymentsHelper(_application) {

    override fun getPublicKey(): String = GoogleApiKey.API_KEY
}
