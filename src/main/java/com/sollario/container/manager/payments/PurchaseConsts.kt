/*
 * Holds the SUBSCRIPTION_RESTORE integer constant in a companion object.
 */
package com.sollario.container.manager.payments

class PurchaseConsts {
    companion object {
        const val SUBSCRIPTION_RESTORE: Int = 0xCCCF
    }
}
