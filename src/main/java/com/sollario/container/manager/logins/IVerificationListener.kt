/*
 * Callback pair for verification outcomes: response receives a verification result along with the
 * request params, and failed receives the error.
 */
package com.sollario.container.manager.logins

import com.sollario.container.manager.logins.model.VerificationResponse
import com.sollario.reader_sdk.component.`object`.content.ContentException

import java.util.HashMap

interface IVerificationListener {

    fun response(response: VerificationResponse?, params : HashMap<String, String>?)

    fun failed(exception: ContentException?)

}
