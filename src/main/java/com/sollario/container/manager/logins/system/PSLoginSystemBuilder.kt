/*
 * Supplies PSLoginSystem instances to the login framework. buildLoginSystem creates a new system
 * on each call; if construction throws, it reports the error through ReaderManager and returns
 * null. setup accepts any config without inspecting it.
 */
package com.sollario.container.manager.logins.system

import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.container.manager.logins.ILoginSystem
import com.sollario.container.manager.logins.ILoginSystemBuilder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

class PSLoginSystemBuilder : ILoginSystemBuilder {

    override fun buildLoginSystem(): ILoginSystem? {
        try {
            return PSLoginSystem()
        }catch (ex : Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, ex))
            return null
        }
    }

    override fun setup(config: SubscriptionsConfig): Boolean {
        return true
    }

}
