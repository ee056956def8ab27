/*
 * Runs a parser for its callers: it sets itself as the parser's manager so nested parsers can
 * reach it, passes any non-null extras, and parses the content at position 0. It also holds the
 * TemplateEditionParser that callers get and can swap out.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionParser;

/**
 * Runs a parser with this manager for its nested parsing. A parser that throws is reported and
 * gives null. The template edition parser starts as one without edition rules.
 */
public class PSParserManager extends BaseManager implements IParserManager {
    private static final String TAG = "PSParserManager";
    /**
     * Casting null picks the TemplateEditionParser constructor that takes edition rules.
     */
    private TemplateEditionParser mTemplateEditionParser =
        new TemplateEditionParser((PSConfigEditionRules) null);

    public PSParserManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public <T> T parse(BasicParser<T> parser, Object content, Bundle extras) {
        try {
            // Set before parsing, so that ListParser and other nested parsers can pass this
            // manager on to their child parsers.
            parser.mParserManager = this;
            if (extras != null) {
                // With null extras, the parser keeps whatever extras it already had.
                parser.setExtras(extras);
            }
            // Any parser run through here is always parsed at position 0.
            return parser.parse(content, 0);
        } catch (Throwable t) {
            // Throwable also catches Errors, so a failure of any kind inside a parser ends up
            // reported and turned into null.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    @Override
    public TemplateEditionParser getTemplateEditionParser() {
        return mTemplateEditionParser;
    }

    @Override
    public void setTemplateEditionParser(TemplateEditionParser parser) {
        mTemplateEditionParser = parser;
    }
}
