package com.sollario.httputils.simple;

import java.util.List;

import kotlin.Pair;

/**
 * Status code, whole body text and headers of one completed request, as SimpleHttp fills them.
 */
public class SimpleResponse
{
	public int mStatusCode;
	public String mContent;
	// Every response header as (name, value), in the order received; repeated names stay separate.
	public List<Pair<String, String>> mHeaders;
}
