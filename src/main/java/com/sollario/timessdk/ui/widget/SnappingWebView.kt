/*
 * WebView that, when shouldSnapToPage is set, reports how far each touch gesture scrolled
 * horizontally to a TouchListener. On ACTION_DOWN it records scrollX. On ACTION_UP it passes the
 * direction and distance, and the listener may consume the event. Otherwise normal WebView
 * handling runs.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.reader_sdk.component.observablewebview.PSObservableWebView

import kotlin.math.abs

open class SnappingWebView : PSObservableWebView {

    /**
     * Holds scrollX at ACTION_DOWN, not a touch coordinate.
     */
    protected open var rawX: Int = 0
    open var shouldSnapToPage = false

    interface TouchListener {
        fun motionDown(event: MotionEvent)
        fun motionUp(event: MotionEvent, leftToRight: Boolean, deltaX: Int): Boolean
    }

    open var touchListener: TouchListener? = null

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        try {
            // When shouldBlockTouch() is true, no listener calls are made and the event goes
            // straight to super.
            if (!shouldBlockTouch()) {
                if (shouldSnapToPage) {
                    if (event?.getAction() == MotionEvent.ACTION_DOWN) {
                        rawX = scrollX
                        touchListener?.motionDown(event)
                    }

                    if (event?.getAction() == MotionEvent.ACTION_UP) {
                        // For example, with rawX 100 and scrollX 340, leftToRight is true and
                        // deltaX is 240.
                        val leftToRight = scrollX > rawX
                        // Returning true skips super.onTouchEvent, so the web view never receives
                        // that up event.
                        var shouldReturn = touchListener?.motionUp(event, leftToRight, abs(scrollX - rawX)) == true
                        if (shouldReturn) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, javaClass.getSimpleName(), e))
        }
        return super.onTouchEvent(event)
    }

}
