package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

/**
 * Receives a template page's rendered HTML.
 */
public interface TemplateGenerationListener {
    /**
     * content is the HTML rendered for page.
     */
    void templateGenerated(TemplatePage page, String content);
}
