/*
 * Pop-over header that holds a nullable list of actions.
 */
package com.sollario.configlib.model

data class ArticlePopOverHeader(
    val actions: List<TemplateAction>?
)
