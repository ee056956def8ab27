/*
 * Load listener whose loaded and failed callbacks are empty, so load results are ignored.
 */
package com.sollario.container.activity

import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

class SplashscreenLoadEditionListener:ReaderLoadListener {
    override fun loaded() {

    }

    override fun failed(ex: ContentException) {
    }
}
