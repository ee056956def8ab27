/*
 * Background request that fills URL-encoded credentials into the {CREDENTIAL_1}, {CREDENTIAL_2}
 * and {CREDENTIAL_3} placeholders of the Infinity URL. It fetches that URL with OkHttp through New
 * Relic instrumentation and returns the response body as a string, or an empty string when the URL
 * cannot be built or the request fails.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.google.payments;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.sollario.subscriptionsdk.managers.login.PS_LoginPoster;
import com.sollario.subscriptionservice.subscription.component.ServiceStaticUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Infinity_LoginPoster extends PS_LoginPoster 
{
	//Fields.
	protected String infinityURL;
	protected String thirdCredential;
	
		
	//Constructor.
	public Infinity_LoginPoster(String infinityURL, String username, String password, String thirdCredential, String applicationPackage, String deviceToken, HttpRetrieverListener listener) 
	{
		super(username, password, applicationPackage, deviceToken, listener);
		
		this.infinityURL = infinityURL;
		this.thirdCredential = thirdCredential;
	}

	
	/**
	 * Fills the credentials into the Infinity url and fetches the login response.
	 * 
	 */
	@Override
	protected String doInBackground(Object... nothings) 
	{
		Thread.currentThread().setName(this.getClass().getSimpleName());
		
		String content = "";
		Request.Builder builder = null;
		try
		{
			String fullUrl = infinityURL.replace("{CREDENTIAL_1}", ServiceStaticUtils.urlEncode(userName));
			// A null password or an empty third credential removes its placeholder, so
			// "u={CREDENTIAL_1}&p={CREDENTIAL_2}&t={CREDENTIAL_3}" with only a user name becomes
			// "u=...&p=&t=".
			if (password != null)
				fullUrl = fullUrl.replace("{CREDENTIAL_2}", ServiceStaticUtils.urlEncode(password));
			else
				fullUrl = fullUrl.replace("{CREDENTIAL_2}", "");

			if (TextUtils.isEmpty(thirdCredential))
				fullUrl = fullUrl.replace("{CREDENTIAL_3}", "");
			else
				fullUrl = fullUrl.replace("{CREDENTIAL_3}", ServiceStaticUtils.urlEncode(thirdCredential));

			builder = new Request.Builder().url(fullUrl);
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
			// Reached when infinityURL is null or OkHttp rejects the filled URL; no request is
			// sent and "" is returned.
			return content;
		}
		
		try 
		{
			OkHttpClient client = new OkHttpClient();
			Request request = OkHttp3Instrumentation.build(builder);
			Response response = OkHttp3Instrumentation.newCall(client, request).execute();
			// string() reads the whole body into memory; any failure in this block leaves content
			// as "".
			content = response.body().string();
		} 
		catch (Exception e) 
		{
		}
		
		return content;
	}
}
