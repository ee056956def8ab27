/*
 * Extends the reader SDK's security manager so that init registers an action listener with the
 * reader's action manager, and access-check failures become ACCESS_CHECK_CONTENT_FAILED actions
 * sent through that same action manager. Both paths catch every Throwable and pass it to
 * ReaderManager.reportError instead of throwing. The listener exists only after init has run.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName.ACCESS_CHECK_CONTENT_FAILED
import com.sollario.reader_sdk.component.action.Action.ActionParam.FAILED_ACCESS_REASON
import com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_INDEX
import com.sollario.reader_sdk.component.action.Action.ActionParam.RETURN_LISTENER
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason.EXCEPTION
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.component.security.PSSecurityManager

open class SdkSecurityManager(mReaderManager: IReaderManager): PSSecurityManager(mReaderManager) {

    /**
     * Set in init. The same instance is passed to both addObserver and enableObserver. It stays
     * null if init never runs.
     */
    protected var mActionListener: IActionListener? = null

    override fun init() {
        try {
            mActionListener = IActionListener { action -> handleAction(action) }

            // If mReaderManager or its actionManager is null, registration is skipped without any
            // error, and the listener receives nothing.
            mActionListener?.let { listener ->
                mReaderManager?.actionManager?.apply {
                    addObserver(listener)
                    enableObserver(listener)
                }
            }
        } catch (e: Throwable) {
            // If a failure happens after the listener is created, mActionListener can be set even
            // though it was never registered.
            ReaderManager.reportError(ContentException(EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    /**
     * Returns whether the action was claimed; the when handles no name, so this is always false.
     */
    protected fun handleAction(action: Action?): Boolean {
        var claimed = false
        try {
            if (action != null){
                when (action.getName()) {
                    else -> {}
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(EXCEPTION, this.javaClass.simpleName, e))
        }
        return claimed
    }

    override fun isLoggedIn(): Boolean {
        return false
    }

    override fun notifyAccessCheckFailure(reason: ISecurityCheckListener.ACCESS_RESPONSE, index: Int, returnListener: ISecurityCheckListener?) {
        try {
            val action = Action(ACCESS_CHECK_CONTENT_FAILED, this.javaClass.simpleName)
            action.addParam(FAILED_ACCESS_REASON, reason)
            // A negative index means no page. The two-argument overload passes -1, so PAGE_INDEX
            // is left out and the action carries only the reason and, when given, the return
            // listener.
            if (index > -1)
                action.addParam(PAGE_INDEX, index)
            if (returnListener != null) {
                action.addParam(RETURN_LISTENER, returnListener)
            }
            // If the action manager is null, the action is dropped and nothing is reported.
            mReaderManager?.actionManager?.notify(action)
        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    /**
     * Passes -1 as the page index so that no PAGE_INDEX parameter is attached.
     */
    override fun notifyAccessCheckFailure(reason: ISecurityCheckListener.ACCESS_RESPONSE, returnListener: ISecurityCheckListener?) {
        notifyAccessCheckFailure(reason, -1, returnListener)
    }
}
