package com.sollario.reader_sdk.component.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a JSON array (text or JSONArray) with one parser per element, the element's index as its
 * position. Elements the parser gives null for are left out.
 */
public class ListParser extends BasicParser<List<?>> {
    private final BasicParser<?> mChildParser;

    public ListParser(BasicParser<?> childParser) {
        mChildParser = childParser;
    }

    @Override
    public List<?> parse(Object input, int position) {
        JSONArray array = null;
        if (input instanceof JSONArray) {
            array = (JSONArray) input;
        } else if (input instanceof String) {
            try {
                Object value = new JSONTokener((String) input).nextValue();
                if (value instanceof JSONArray) {
                    array = (JSONArray) value;
                }
            } catch (JSONException ignored) {
                // not JSON: no list
            }
        }
        // Input that is not a JSON array gives null rather than an empty list. An empty array
        // gives an empty list.
        if (array == null) {
            return null;
        }
        // Sized to the element count. The list can end up shorter, because null results are left
        // out.
        List<Object> list = new ArrayList<>(array.length());
        // The child shares this parser's manager, so the child's own nested parsing runs through
        // the same manager.
        mChildParser.mParserManager = mParserManager;
        for (int i = 0; i < array.length(); i++) {
            Object item = mChildParser.parse(array.opt(i), i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
