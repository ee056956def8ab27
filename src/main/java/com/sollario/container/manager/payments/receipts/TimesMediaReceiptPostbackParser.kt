/*
 * Turns a postback reply into a TimesMediaPostbackResponse. super.parse runs first to set
 * mRootJson, and then the cpn, keyId, key and isRegistered fields are copied from it.
 */
package com.sollario.container.manager.payments.receipts

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser

open class TimesMediaReceiptPostbackParser: BasicParser<IPostbackResponse>() {

    override fun parse(input: Any?, position: Int): IPostbackResponse? {
        super.parse(input, position)
        try {
            // A null root returns null; optString and optBoolean fill defaults for missing fields
            // instead of throwing.
            mRootJson?.apply {
                mResult = TimesMediaPostbackResponse(
                        optString("cpn"),
                        optString("keyId"),
                        optString("key"),
                        optBoolean("isRegistered")
                )
                return mResult
            }
        }catch (e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
        return null
    }
}
