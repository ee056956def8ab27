/*
 * Tells a fragment when its page is viewed or hidden.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

interface ITrackableFragment {
    fun onPageViewed()
    fun pageNotVisible()
}
