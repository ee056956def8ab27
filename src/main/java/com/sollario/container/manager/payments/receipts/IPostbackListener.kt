/*
 * Callback receiving a postback outcome: a parsed response or a ContentException.
 */
package com.sollario.container.manager.payments.receipts

import com.sollario.reader_sdk.component.`object`.content.ContentException

interface IPostbackListener {
    fun complete(response: IPostbackResponse?)
    fun failed(ex: ContentException?)
}
