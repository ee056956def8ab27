/*
 * Callbacks a popover makes to its host about an updated edition.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

interface IEditionUpdatedListener {
    fun openCurrentPageAsStandalone(isUpdate: Boolean = false)
    fun forceUpdateContent(editionGuid: String?)
    fun closeDialog()
    fun downloadNewEdition()

}
