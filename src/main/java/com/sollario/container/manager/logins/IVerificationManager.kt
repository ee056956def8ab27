/*
 * Contract for checking a user's access. verifyAccess sends a request for an app id, and
 * handleVerificationResponse turns a JSON reply into a result for an IVerificationListener. A
 * response parser can also be fetched, optionally from a Bundle.
 */
package com.sollario.container.manager.logins

import android.content.Context
import android.os.Bundle

import com.sollario.container.manager.logins.parser.VerificationResponseParser

import java.util.HashMap

import org.json.JSONObject

interface IVerificationManager {

    fun setup()

    fun getVerificationResponseParser(extras : Bundle? = null): VerificationResponseParser?

    fun handleVerificationResponse(response: JSONObject?, listener: IVerificationListener?, params : HashMap<String, String>?)

    fun verifyAccess(context: Context, appId : Int, contentBody : HashMap<String, String>?, listener: IVerificationListener?)

}
