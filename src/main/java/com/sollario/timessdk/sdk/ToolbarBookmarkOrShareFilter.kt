/*
 * Predicate that is true when a toolbar item's action is Bookmark or Share, ignoring case; a null
 * item gives false.
 */
package com.sollario.timessdk.sdk

import com.sollario.configlib.model.ToolbarItem

import kotlin.text.contentEquals

val ToolbarBookmarkOrShareFilter = { item: ToolbarItem? -> item?.action.contentEquals("Bookmark", true) || item?.action.contentEquals("Share", true)  }
