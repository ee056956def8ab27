package com.sollario.timessdk.ui.fragment.reader.popover

/**
 * Told when a popover asks to be dismissed; the host decides how.
 */
interface IDismissListener {
    /**
     * Called by the popover; the implementation does the removing.
     */
    fun dismiss()
}
