/*
 * Builds the builder SimpleHttp sends, for mUrl with JSON requested and mCustomContentType added
 * when non-empty.
 */
package com.sollario.httputils.simple;

import android.text.TextUtils;

import okhttp3.Request;

/**
 * A GET of mUrl, asking for JSON like SimplePoster.
 */
public class SimpleGetter extends SimpleHttp
{
	@Override
	protected Request.Builder getUriRequest()
	{
		try
		{
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(mUrl);
			requestBuilder.addHeader("Accept", "application/json");
			if(!TextUtils.isEmpty(mCustomContentType))
			{
				requestBuilder.addHeader("Content-type", mCustomContentType);
			}
			return requestBuilder;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A builder that throws ends here, and SimpleHttp then hands its listener a null response.
		return null;
	}
}
