/*
 * An ArrayList of PublishedEditionContentsModelItem, held by PublishedEdition as contentModel.
 * Every override forwards unchanged to ArrayList, so it behaves like a plain list.
 */
package com.sollario.timessdk.data.model

open class PublishedEditionContentModel : ArrayList<PublishedEditionContentsModelItem>() {
    override fun contains(element: PublishedEditionContentsModelItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: PublishedEditionContentsModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: PublishedEditionContentsModelItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first element equal to the argument and returns false if none matches.
     */
    override fun remove(element: PublishedEditionContentsModelItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): PublishedEditionContentsModelItem {
        return super.removeAt(index)
    }
}
