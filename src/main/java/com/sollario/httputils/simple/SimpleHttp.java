package com.sollario.httputils.simple;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs the request a subclass builds in the background and hands the result to mListener on the
 * main thread. Any status code is a response; a request that can't be built or sent gives null.
 */
public abstract class SimpleHttp extends AsyncTask<Object, Void, SimpleResponse>
{
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	public static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");

	/**
	 * One client for every request, so they share its connection pool and threads.
	 */
	private static final OkHttpClient sClient = new OkHttpClient();

	public String mUrl;
	public HttpResponseListener mListener;
	public String mCustomContentType;
	// Added to every request, replacing a header of the same name.
	public HashMap<String, String> mCustomHeaders;

	protected abstract Request.Builder getUriRequest();

	@Override
	protected SimpleResponse doInBackground(Object... params)
	{
		try
		{
			Request.Builder requestBuilder = getUriRequest();
			// A subclass that can't build its request gives null; the listener then receives null.
			if(requestBuilder == null)
			{
				return null;
			}
			if(mCustomHeaders != null)
			{
				for (Map.Entry<String, String> header : mCustomHeaders.entrySet())
				{
					// header() replaces, so a custom "Accept" overrides the JSON one SimpleGetter
					// adds with addHeader.
					requestBuilder.header(header.getKey(), header.getValue());
				}
			}
			// Closing the response frees its connection, even when reading the body throws.
			try (Response response = sClient.newCall(requestBuilder.build()).execute())
			{
				SimpleResponse result = new SimpleResponse();
				result.mStatusCode = response.code();
				ResponseBody body = response.body();
				// string() reads the whole body into memory; a response without a body gives an
				// empty string, not null.
				result.mContent = body != null ? body.string() : "";
				result.mHeaders = new ArrayList<>();
				for (int i = 0; i < response.headers().size(); i++)
				{
					result.mHeaders.add(new Pair<>(response.headers().name(i), response.headers().value(i)));
				}
				return result;
			}
		}
		catch (Exception e)
		{
			// Network and body-reading failures also end in null, so the listener can't tell them
			// from a request that couldn't be built.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(SimpleResponse response)
	{
		if(mListener != null)
		{
			mListener.finished(response);
		}
	}

	/**
	 * After cancel() AsyncTask calls this instead of onPostExecute, so the listener gets exactly
	 * one of finished or cancelled.
	 */
	@Override
	protected void onCancelled()
	{
		if(mListener != null)
		{
			mListener.cancelled();
		}
	}

	public interface HttpResponseListener
	{
		void finished(SimpleResponse response);

		void cancelled();
	}
}
