/*
 * Holds the request-body key under which publication GUIDs are sent.
 */
package com.sollario.container.manager.logins

open class VerificationParams {

    companion object {
        const val PARAM_PUBLICATIONS = "publications"
    }
}
