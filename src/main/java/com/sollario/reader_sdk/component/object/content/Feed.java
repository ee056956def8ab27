package com.sollario.reader_sdk.component.object.content;

/**
 * Text content of a url, usually JSON handed on to a parser.
 */
public class Feed extends SimpleContent<String> {
}
