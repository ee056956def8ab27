/*
 * Holds a toolbar's appearance settings and its per-screen toolbar configurations as one value.
 * Every property except uppercaseText is nullable and defaults to null, so a caller can set only
 * the entries it has.
 */
package com.sollario.configlib.model

/**
 * As a data class, it gets equals, hashCode and copy based on all of its constructor properties.
 * puzzleArticle is the only var, so it can be reassigned after construction, and uppercaseText is
 * false unless it is passed in.
 */
data class Toolbar(
    val article: ToolbarConfig? = null,
    val backgroundColor: String? = null,
    val bookmarkArticle: ToolbarConfig? = null,
    var puzzleArticle: ToolbarConfig? = null,
    val buttonColor: String? = null,
    val highlightColor: String? = null,
    val items: List<ToolbarItem>? = null,
    val keylineBottom: Keyline? = null,
    val leftItemPadding: Padding? = null,
    val padding: Padding? = null,
    val page: ToolbarConfig? = null,
    val advert: ToolbarConfig? = null,
    val replicaArticle: ToolbarConfig? = null,
    val replicaPage: ToolbarConfig? = null,
    val rightItemPadding: Padding? = null,
    val roundedCorners: List<Any>? = null,
    val shadowOpacity: Double? = null,
    val shadowRadius: Int? = null,
    val alternative: Alternative? = null,
    val articlePopOverHeader: ArticlePopOverHeader? = null,
    val footerColor: String? = null,
    val headerLogo: String? = null,
    val homeHeight: String? = null,
    val keylineTop: Keyline? = null,
    val naturalHeight: String? = null,
    val readerHeader: ArticlePopOverHeader? = null,
    val middleItemPadding: Padding? = null,
    val pdf: ToolbarConfig? = null,
    val uppercaseText: Boolean = false
)
