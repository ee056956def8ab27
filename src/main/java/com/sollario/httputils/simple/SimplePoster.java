/*
 * Builds the OkHttp request for a POST, using the inherited URL and choosing one body in priority
 * order: a non-empty form map, then a JSON object, then a non-empty XML string. Callers fill
 * exactly the public field they want before the request is built. If none is set, no body or
 * method is given, so OkHttp's builder keeps its default GET method.
 */
package com.sollario.httputils.simple;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SimplePoster extends SimpleHttp
{
	public JSONObject mJObject;
	public String mXmlContent;
	public HashMap<String, String> mFormContent;
	
	@Override
	protected Request.Builder getUriRequest()
	{
		try
		{
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(mUrl);
			requestBuilder.addHeader("Accept", "application/json");

			// The form branch wins even if a JSON object or XML string is also set, and it ignores
			// any custom content type.
			if(mFormContent != null && mFormContent.size() > 0)
			{
				requestBuilder.addHeader("Content-type", "application/x-www-form-urlencoded");
				FormBody.Builder formBuilder = new FormBody.Builder();
				for (Map.Entry<String, String> entry : mFormContent.entrySet())
				{
					formBuilder.add(entry.getKey(), entry.getValue());
				}
				requestBuilder.post(formBuilder.build());
			}
			else if(mJObject != null)
			{
				if(!TextUtils.isEmpty(mCustomContentType))
				{
					requestBuilder.addHeader("Content-type", mCustomContentType);
				}
				else
				{
					requestBuilder.addHeader("Content-type", "application/json");
				}

				// The object is serialized through the New Relic instrumentation helper rather
				// than its own toString.
				String contentToSend = mJObject instanceof JSONObject != false ? JSONObjectInstrumentation.toString(mJObject) : mJObject.toString();
				// The body's media type follows the header: a custom type when one is set,
				// otherwise the shared JSON type.
				requestBuilder.post(RequestBody.create(contentToSend.getBytes(), TextUtils.isEmpty(mCustomContentType) ? JSON : MediaType.parse(mCustomContentType)));
			}
			else if(!TextUtils.isEmpty(mXmlContent))
			{
				// This branch adds no Content-type header; only the body carries the XML media
				// type.
				requestBuilder.post(RequestBody.create(mXmlContent.getBytes(), XML));
			}

			return requestBuilder;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only when building throws, so callers must handle a null builder.
		return null;
	}
}
