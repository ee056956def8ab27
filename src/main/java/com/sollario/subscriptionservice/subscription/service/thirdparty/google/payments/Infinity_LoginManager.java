/*
 * Logs a user in against a templated Infinity URL and turns the JSON reply into subscription
 * purchases held by the base manager. The URL and optional third credential are kept in fields, so
 * the overloads that take them store them before delegating to the three-argument login. That
 * login builds an Infinity_LoginPoster and runs it in the background. Its finished callback hands
 * the reply to loginResult, which stores purchases, saves the login and calls success, or else
 * calls failure; a cancelled request also reports failure with an empty message.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.google.payments;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.sollario.subscriptionsdk.managers.login.PS_LoginManager;
import com.sollario.subscriptionsdk.managers.login.PS_LoginPoster;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Infinity_LoginManager extends PS_LoginManager 
{
	private static final long serialVersionUID = 5251099801791593363L;
	
	//Fields.
	public String infinityURL;
	/**
	 * Stays set after a call, so a later login through the three- or four-argument overloads
	 * reuses the earlier value unless it is overwritten.
	 */
	public String thirdCredential;
	protected Application application;

	
	//Initialisation.
	public void	initialise(Context context)
	{
		super.initialise(context);
		
		application = (Application)mContext.getApplicationContext();
	}

	
	public void login(String infinityUrl, String email, String password, LoginListener listener) 
	{
		this.infinityURL = infinityUrl;
		login(email, password, listener);
	}

	public void login(String infinityUrl, String email, String password, String thirdCredential, LoginListener listener) 
	{
		// Sets the third credential first and then goes through the URL overload, so both fields
		// are in place before the poster reads them.
		this.thirdCredential = thirdCredential;
		login(infinityUrl, email, password, listener);
	}

	
	
	/**
	 * Logs in the user against the Infinity url.
	 * 
	 */
	public void login(final String email, final String password, final LoginListener listener) 
	{
		// The poster takes infinityURL and thirdCredential as they are at this moment, so it gets
		// null if no overload has set the URL yet; the device token is passed as an empty string.
		Infinity_LoginPoster poster = new Infinity_LoginPoster(infinityURL, email, password, thirdCredential, mApplicationPackage, "", new PS_LoginPoster.HttpRetrieverListener() 
		{	
			@Override
			public void finished(String response) 
			{
				try
				{
					loginResult(email, password, response, listener);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void cancelled() 
			{
				try
				{
					// A cancelled request still reaches the caller, as a failure with an empty
					// message.
					if (listener != null)
						listener.failure("");
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		
		// Goes through New Relic's AsyncTaskInstrumentation when the poster is an AsyncTask, and
		// otherwise calls execute directly.
		if (!(poster instanceof AsyncTask)) 
            poster.execute(); 
		else 
            AsyncTaskInstrumentation.execute(poster);
	}
	
	/**
	 * Result method that processes the login result.
	 * 
	 * @param email
	 * @param password
	 * @param result
	 * @param listener
	 */
	protected void loginResult(final String email, final String password, final String result, final LoginListener listener) 
	{
		try
		{
			boolean success = false;
			if (!isDestroyed)
			{
				//Login.
				clear();
				try
				{
					JSONObject json = new JSONObject(result);

					JSONObject application = json.optJSONObject("application");
					if (application != null) 
					{
						// A missing access flag counts as false and takes the logout path below.
						Boolean access = application.optBoolean("access", false);
						if (access) 
						{
							String enddate = application.optString("enddate");
							// A non-empty enddate yields one purchase keyed UNIVERSAL_SUB, and the
							// publications list is not read.
							if (!enddate.isEmpty()) 
							{
								PS_SubscriptionPurchase purchase = new PS_SubscriptionPurchase(UNIVERSAL_SUB, enddate);
								put(UNIVERSAL_SUB, purchase);
								success = true;
								
								//Save pass login.
								saveLogin(email, password);
								
								//Fire success.
								if (listener != null)
									listener.success();
							} 
							else 
							{
								// Without an enddate, each publication marked loggedin becomes a
								// purchase keyed by its publicationguid, or by UNIVERSAL_SUB when
								// that is blank, all with the same empty enddate. For example,
								// three publications with loggedin true, false and true give count
								// 2, two purchases and one success call.
								JSONArray publications = json.optJSONArray("publications");
								if (publications != null) 
								{
									int length = publications.length();
									int count = 0;
									for (int i = 0; i < length; i++) 
									{
										JSONObject publication = publications.optJSONObject(i);
										if (publication != null) 
										{
											if (publication.optBoolean("loggedin", false)) 
											{
												//Get a publication guid.
												String pubGuid = publication.optString("publicationguid");
												if (pubGuid.isEmpty())
													pubGuid = UNIVERSAL_SUB;

												//Save purchase.
												PS_SubscriptionPurchase purchase = new PS_SubscriptionPurchase(pubGuid, enddate);
												put(pubGuid, purchase);
												count++;
												success = true;
											}
										}
									}

									//Check if any pubs found.
									if (count > 0) 
									{
										//Save pass login.
										saveLogin(email, password);
										
										//Fire success.
										if (listener != null)
											listener.success();
									}
								}
							}
						} 
						else 
						{
							// When access is false, the manager logs out and reports a message;
							// the return skips the generic failure below, so the listener is
							// called once.
							logout();
							
							//Fire failed.
							if (listener != null)
								listener.failure("Login was unsuccessful.");
							return;
						}
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			
			//If we where unsuccessful.
			if (!success) 
			{
				if (listener != null)
					listener.failure("");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
