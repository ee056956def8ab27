/*
 * Host callback that closes the old-content popover, given its edition guid.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

interface IOldContentListener {
    fun closeDialog(editionGuid: String?)
}
