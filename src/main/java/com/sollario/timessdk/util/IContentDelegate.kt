/*
 * Lets a host supply the current section and edition plus optional layout values. Every other
 * member has a default, null for padding and gallery icons and 0 for toolbar heights, so
 * implementers override only what they use.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection

interface IContentDelegate {

	fun getCurrentSection(): TemplateSection?
	fun getEdition(): PageCollection?
	fun getTopPadding(templatePage: TemplatePage?): Int? {
		return null
	}
	fun getBottomPadding(templatePage: TemplatePage?): Int? {
		return null
	}
	fun getVideoGalleryIcon(): String? {
		return null
	}
	fun getImageGalleryIcon(): String? {
		return null
	}
	fun getHeaderToolbarHeight(templatePage: TemplatePage?): Int {
		return 0
	}
	fun getFooterToolbarHeight(templatePage: TemplatePage?): Int {
		return 0
	}
}
