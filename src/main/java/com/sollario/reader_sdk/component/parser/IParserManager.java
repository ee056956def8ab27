package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionParser;

/**
 * Runs parsers, and holds the parser template editions are read with.
 */
public interface IParserManager {
    <T> T parse(BasicParser<T> parser, Object content, Bundle extras);

    TemplateEditionParser getTemplateEditionParser();

    /**
     * Replaces the parser that getTemplateEditionParser returns.
     */
    void setTemplateEditionParser(TemplateEditionParser parser);
}
