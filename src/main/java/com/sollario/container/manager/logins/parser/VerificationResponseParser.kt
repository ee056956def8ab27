/*
 * Turns a JSON string into a VerificationResponse with Gson, reports any failure to ReaderManager,
 * and returns null instead of throwing.
 */
package com.sollario.container.manager.logins.parser

import android.os.Bundle

import com.google.gson.Gson
import com.sollario.container.manager.logins.model.VerificationResponse
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser

class VerificationResponseParser(pExtras:Bundle?) : BasicParser<VerificationResponse>(pExtras) {
    override fun parse(pObject: Any?, pDeepLink: Int): VerificationResponse? {
        try {
            // Any other input, including null, skips parsing and returns null; pDeepLink is never
            // read.
            if (pObject is String) {
                return Gson().fromJson(pObject.toString(), VerificationResponse::class.java)
            }
        } catch (pE: Throwable) {
            // Malformed JSON or any other Throwable is wrapped as an EXCEPTION ContentException
            // tagged with this class's simple name.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    pE
                )
            )
        }
        return null
    }
}
