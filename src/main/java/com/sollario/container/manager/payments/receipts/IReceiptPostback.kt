/*
 * Declares receipt postback operations: building JSON params from a unique id and
 * PS_PurchaseReceipt, sending JSON to a URL, turning a JSON reply into an IPostbackResponse, and
 * saving or loading one.
 */
package com.sollario.container.manager.payments.receipts

import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import org.json.JSONObject

interface IReceiptPostback {
    fun getReceiptPostbackEndpoint(): String?
    fun getReceiptPostbackParser(): BasicParser<IPostbackResponse>

    fun saveResponse(response: IPostbackResponse?)
    fun loadResponse(): IPostbackResponse?

    fun doReceiptPostback(uniqueId: String?, purchase: PS_PurchaseReceipt?, listener: IPostbackListener?)
    /**
     * The result is nullable, so check it before passing it to sendToEndpoint, whose params are
     * non-null.
     */
    fun convertReceiptToParams(uniqueId: String?, purchase: PS_PurchaseReceipt?): JSONObject?
    fun sendToEndpoint(url: String, params: JSONObject, listener: IPostbackListener?)
    fun parseReceiptResponse(objRsp: JSONObject?, listener: IPostbackListener?)
    fun processReceiptResponse(response: IPostbackResponse?, listener: Listeners.SimpleResult<JSONObject>)
}
