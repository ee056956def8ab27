/*
 * Logs a user in against an OAuth 2 token endpoint, fetches the account and its active products,
 * and grants access when any product matches a configured required list. A login, refresh or
 * client request posts a form through a SimplePoster, and the shared internal listener passes each
 * reply to parseResponse. parseResponse stores and persists the tokens, then calls getAccountInfo,
 * whose reply goes to parseAccountResponse. That method builds the user, saves Set-Cookie values
 * and calls verifyLogin, which reports to the external listener. mCurrentAction tells the parsers
 * which request a reply answers, and loadUserCredentials resumes a saved session from
 * SharedPreferences and serialized files.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.tulo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.LoginResponse;
import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.object.thirdparty.PaywayUser;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.utilities.Consts;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaywayService extends SubscriptionService{
	
	/**
	 * SharedPreferences file holding the access token, refresh token and expiry under the three
	 * keys below; logout clears it whole.
	 */
	public static final String FILE_USER_LOGIN = "paywayLogin";
	/**
	 * File that saveUser writes the serialized PaywayUser to and that loadUserCredentials reads it
	 * back from.
	 */
	public static final String FILE_USER = "paywayUser";
	/**
	 * File holding the list of raw Set-Cookie header values taken from the account reply.
	 */
	public static final String FILE_COOKIES = "payWayCookies";
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String REFRESH_TOKEN = "refreshToken";
	public static final String EXPIRES = "expiresIn";
	
	protected String mClientId, mSecret, mUserAccessToken, mUserRefreshToken, mCurrentAction, mOid, mAccountInfoUrl, mAccountProductsUrl, mScope, mUserAccessTokenUrl;
	/**
	 * Absolute expiry in epoch milliseconds, not a duration; 0 means unknown and counts as
	 * expired.
	 */
	protected long mUserAccessTokenExpires;
	protected PaywayUser mPayWayUser;
	
	/**
	 * Product codes of which the user must hold at least one. It stays null if the resource array
	 * is empty, and then verifyLogin reports no subscription unless the user is already logged in.
	 */
	public  ArrayList<String> mRequiredProducts;
	
	public PaywayService(Context context, AppConfig_SubscriptionModule config, String clientId, String secret, String oid) {
		
		super(context, config, null);
		try{
			 mClientId = clientId;
			 mSecret = secret;
			 mOid = oid;
			 // All URLs and the scope come from string resources. A missing one throws, is only
			 // printed, and leaves the later fields unset.
			 mRootUrl = context.getString(R.string.urls_subscriptions_payway_apiRoot);
			 mUserAccessTokenUrl = context.getString(R.string.urls_subscriptions_payway_accessToken);
			 mScope = context.getString(R.string.payway_sso_scope);
			 mAccountInfoUrl = context.getString(R.string.payway_account_infoRoot);
			 mAccountProductsUrl = context.getString(R.string.payway_account_infoProducts);
		    String[] products = context.getResources().getStringArray(R.array.payway_defaultProducts);
		    if(products != null && products.length > 0){
		    	mRequiredProducts = new ArrayList<String>();
		    	for(String product : products){
		    		mRequiredProducts.add(product);
		    	}
		    	mRequiredProducts.trimToSize();
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void login(Listeners.Listener_SubscriptionLogin listener) {
		try{
			// Reuses the mUser and mPassword the service already holds; empty values make the
			// listener fail with no username or no password.
			login(mUser, mPassword, listener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	@Override
	public void login(Listeners.Listener_SubscriptionLogin listener, String... params) {
		login(mUser, mPassword, listener, params);
	}
	
	@Override
	public void login(String user, String password, Listeners.Listener_SubscriptionLogin listener, String... params) {
		try{
			// The username is checked before the password, so when both are empty the listener
			// sees FAILED_NO_USERNAME.
			if(!TextUtils.isEmpty(user)){
				if(!TextUtils.isEmpty(password)){
					mUser = user;
					mPassword = password;
					// Kept so the asynchronous reply handlers can report back to this caller.
					mExternalListener = listener;
					
					HashMap<String, String> postData = new HashMap<String, String>();
					postData.put("grant_type", "password");
					postData.put("client_id", mClientId);
					postData.put("client_secret", mSecret);
					// The oid is joined to the username with a caret, e.g. oid 12 and user x give
					// 12^x.
					postData.put("username", mOid+"^"+mUser);
					postData.put("password", mPassword);
					postData.put("scope", mScope);
					
					mSubscriptionPoster = new SimplePoster();
					// Created once and shared with requestAccessTokenByRefreshToken and
					// requestClientAccessToken, so every token reply is routed to parseResponse.
					if(mInternalListener == null){
						mInternalListener = new SimpleHttp.HttpResponseListener() {
							@Override
							public void finished(SimpleResponse response) {
								try{
									parseResponse(response);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							
							@Override
							public void cancelled() {
								
							}
						};
					}
					mSubscriptionPoster.mUrl = mRootUrl+mUserAccessTokenUrl;
					mSubscriptionPoster.mListener = mInternalListener;
					mSubscriptionPoster.mFormContent = postData;
					// Set before execute so parseResponse can tell a rejected password (400
					// invalid_grant) from other token failures.
					mCurrentAction = "accessToken";
					mSubscriptionPoster.execute();
				}else{
					listener.failed(LOGIN_FAILURE.FAILED_NO_PASSWORD, null);
				}
			}else{
				listener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void parseResponse(SimpleResponse response) {
		if(response != null){
			try{
				if(response.mStatusCode == 200){
					if(!TextUtils.isEmpty(response.mContent)){
						// Only a JSON object body is parsed; a 200 reply with other content ends
						// here without calling the listener.
						if(response.mContent.startsWith("{")){
							// A client token reply does not replace the tokens of a logged-in user.
							if(isLoggedIn && "clientToken".equals(mCurrentAction)) return;
							JSONObject root = new JSONObject(response.mContent);
							String accessToken = root.optString("access_token");
							// Each token field replaces the stored one only if it is present, so a
							// refresh reply without refresh_token keeps the old refresh token.
							if(!TextUtils.isEmpty(accessToken))
								mUserAccessToken = accessToken;
							
							String refreshToken = root.optString("refresh_token");
							if(!TextUtils.isEmpty(refreshToken))
								mUserRefreshToken = refreshToken;
							
							int expires = root.optInt("expires_in");
							if(expires > 0)
								mUserAccessTokenExpires = System.currentTimeMillis() + (expires * 1000l);
							
							// Tokens are persisted before the account request, so they survive
							// even if that request fails.
							saveUserCredentials();
							// Passes the field rather than the reply's value, so an empty
							// access_token falls back to the previous token.
							getAccountInfo(mUserAccessToken);
						}
					}
				}else{
					if(Consts.isDebug) Log.e("Robin", "An error occurred: "+response.mStatusCode);
					// Only a 400 with error invalid_grant on a password login is reported as bad
					// credentials, after the saved cookies are cleared. Every other failure
					// reaches the generic failed(null, null) below.
					if(response.mStatusCode == 400){
						if(!TextUtils.isEmpty(response.mContent)){
							if(response.mContent.startsWith("{")){
								JSONObject json = new JSONObject(response.mContent);
								String error = json.optString("error");
								if(error.equalsIgnoreCase("invalid_grant")){
									if(mCurrentAction == "accessToken"){
										clearCustomCookies();
										if(mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
										return;
									}
								}
							}
						}
					}
					
					if(mExternalListener != null) mExternalListener.failed(null, null); 
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	// Request a new access token (based on refresh token)
	public void requestAccessTokenByRefreshToken(){
		try{
			// Without a refresh token nothing is sent and no listener is called.
			if(!TextUtils.isEmpty(mUserRefreshToken)){
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("grant_type", "refresh_token");
				postData.put("refresh_token", mUserRefreshToken);
				postData.put("client_id", mClientId);
				postData.put("client_secret", mSecret);
				
				mSubscriptionPoster = new SimplePoster();
				if(mInternalListener == null){
					mInternalListener = new SimpleHttp.HttpResponseListener() {
						@Override
						public void finished(SimpleResponse response) {
							try{
								parseResponse(response);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
						@Override
						public void cancelled() {
							
						}
					};
				}
				mSubscriptionPoster.mUrl = mRootUrl+mUserAccessTokenUrl;
				mSubscriptionPoster.mListener = mInternalListener;
				mSubscriptionPoster.mFormContent = postData;
				// Marks the reply so that a 401 from the following account request is reported as
				// a failure instead of triggering another refresh.
				mCurrentAction = "refreshToken";
				mSubscriptionPoster.execute();
			}else{
				 Log.e(getClass().getSimpleName(), "Failed to get new access token; refresh token is null / empty");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean hasAccessTokenExpired(){
		try{
			// Counts as expired when there is no token or the current time is at or past the
			// stored expiry; an expiry of 0 from empty prefs always counts as expired.
			if(!TextUtils.isEmpty(mUserAccessToken) && System.currentTimeMillis() < mUserAccessTokenExpires) return false;
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Requests a token for the client alone. parseResponse ignores the reply when a user is logged
	 * in; otherwise it stores the reply like a user token and fetches account info.
	 */
	public void requestClientAccessToken(){
		try{
			HashMap<String, String> postData = new HashMap<String, String>();
			// mCurrentAction marks the reply in parseResponse as a client token reply.
			mCurrentAction = "clientToken";
			postData.put("grant_type", "none");
			postData.put("client_id", mClientId);
			postData.put("client_secret", mSecret);
			postData.put("scope", mScope);
			mSubscriptionPoster = new SimplePoster();
			if(mInternalListener == null){
				mInternalListener = new SimpleHttp.HttpResponseListener() {
					@Override
					public void finished(SimpleResponse response) {
						try{
							parseResponse(response);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					@Override
					public void cancelled() {
						
					}
				};
			}
			mSubscriptionPoster.mUrl = mRootUrl+mUserAccessTokenUrl;
			mSubscriptionPoster.mListener = mInternalListener;
			mSubscriptionPoster.mFormContent = postData;
			mSubscriptionPoster.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void getAccountInfo(final String accessToken){
		try{
			// A fresh listener per call sends the reply to parseAccountResponse rather than
			// parseResponse.
			mSubscriptionGetter = new SimpleGetter();
			SimpleHttp.HttpResponseListener listener = new SimpleHttp.HttpResponseListener() {
				@Override
				public void finished(SimpleResponse response) {
					try{
						parseAccountResponse(response);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void cancelled() {
					
				}
			};
			mSubscriptionGetter.mCustomHeaders = new HashMap<String, String>();
			mSubscriptionGetter.mCustomHeaders.put("Authorization", "Bearer "+accessToken);
			// The account URL is the API root followed by the info path and the products path.
			mSubscriptionGetter.mUrl = mRootUrl + mAccountInfoUrl + mAccountProductsUrl;
			mSubscriptionGetter.mListener = listener;
			mSubscriptionGetter.execute();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void parseAccountResponse(SimpleResponse response){
		try{
			// A null response throws here and is only printed.
			if(response.mStatusCode == 200){
				if(!TextUtils.isEmpty(response.mContent)){
					if(response.mContent.startsWith("{")){
						JSONObject root = new JSONObject(response.mContent);
						// Any status other than ok, or a missing result object, ends here without
						// calling the listener.
						if(root.optString("status").equalsIgnoreCase("ok")){
							JSONObject result = root.optJSONObject("result");
							if(result != null){
								parseUser(result);
								// Save any Set-Cookie response headers as custom cookies
								if(response.mHeaders != null && response.mHeaders.size() > 0){
									ArrayList<String> cookies = new ArrayList<String>();
									for(Pair<String, String> header : response.mHeaders){
										// Header names are matched case-insensitively, and each
										// Set-Cookie value is kept whole, attributes included.
										if("Set-Cookie".equalsIgnoreCase(header.getFirst())) cookies.add(header.getSecond());
									} if(cookies.size() > 0){
										cookies.trimToSize();
										// Cookies in the reply mark the comments token as present
										// before they are written to file.
										hasCommentsToken = true;
										saveCustomCookies(cookies);
									}
								}
								// Runs even when parseUser kept the previous user, for example
								// when the reply has no id.
								verifyLogin();
							}
						}
					}
				}
			}else if(response.mStatusCode == 401){
				// On 401 the refresh reply goes back through parseResponse, which requests account
				// info again with the new token. Without a refresh token the listener is not told.
				// A 401 right after a refresh is reported as a failure.
				if("refreshToken".equals(mCurrentAction)){
					if(mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
				}else if(!TextUtils.isEmpty(mUserRefreshToken)){
					requestAccessTokenByRefreshToken();
				}
			}else{
				// Any other status, such as 403 or 500, is reported as a bad response.
				if(mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void parseUser(JSONObject data) {
		try{
			String id = data.optString("id");
			// A reply without an id leaves mPayWayUser as it was.
			if(!TextUtils.isEmpty(id)){
				mPayWayUser = new PaywayUser();
				mPayWayUser.mUserId = id;
				mPayWayUser.mAlias = data.optString("alias");
				mPayWayUser.mEmail = data.optString("email");
				mPayWayUser.mFirstName = data.optString("first_name");
				mPayWayUser.mLastName = data.optString("last_name");
				JSONArray productsArray = data.optJSONArray("active_products");
				if(productsArray != null){
					int length = productsArray.length();
					// The user is written to file only when it has at least one product; with
					// none, the new user keeps its default product list and is not saved.
					if(length > 0){
						if(Consts.isDebug) Log.w("Robin", "Products: "+productsArray.toString());
						mPayWayUser.mProducts = new ArrayList<String>();
						for(int i=0; i<length; i++){
							mPayWayUser.mProducts.add(productsArray.getString(i));
						}mPayWayUser.mProducts.trimToSize();
						saveUser();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void loadUserCredentials() {
		// The base credentials are loaded first, then the token file is read.
		super.loadUserCredentials();
		try{
			SharedPreferences prefs = mContext.getSharedPreferences(FILE_USER_LOGIN, Context.MODE_PRIVATE);
			mUserAccessToken = prefs.getString(ACCESS_TOKEN, null);
			if(!TextUtils.isEmpty(mUserAccessToken)){
				// Set while a stored session is being checked; verifyLogin clears it.
				isVerifyingLogin = true;
				mUserAccessTokenExpires = prefs.getLong(EXPIRES, 0l);
				mUserRefreshToken = prefs.getString(REFRESH_TOKEN, null);
				Object payWayObj = FileManipUtils.loadFile(mContext, FILE_USER);
				// If the user file is missing or holds another type, nothing further happens and
				// no listener is called.
				if(payWayObj instanceof PaywayUser){
					mPayWayUser = (PaywayUser)payWayObj;
					// A valid token is checked against the cached products without any network
					// call.
					if(!hasAccessTokenExpired())
						verifyLogin();
					else if(NetworkUtils.isConnected(mContext)){
						requestAccessTokenByRefreshToken();
					}else{
						// When the token has expired and there is no network, the saved session is
						// accepted as logged in without checking products.
						isLoggedIn = true;
						hasCommentsToken = true;
						if(mExternalListener != null) mExternalListener.successful();
					}
				}
			}else{
				// A missing stored access token is reported as a missing username.
				if(mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void saveUserCredentials() {
		super.saveUserCredentials();
		try{
			SharedPreferences prefs = mContext.getSharedPreferences(FILE_USER_LOGIN, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(ACCESS_TOKEN, mUserAccessToken);
			editor.putLong(EXPIRES, mUserAccessTokenExpires);
			editor.putString(REFRESH_TOKEN, mUserRefreshToken);
			// apply writes asynchronously, and a null value passed to putString removes its key.
			editor.apply();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void saveUser(){
		try{
			// Serializes the whole PaywayUser, products included, so loadUserCredentials can
			// verify offline.
			FileManipUtils.saveToFile(mContext, mPayWayUser, FILE_USER);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void verifyLogin(String... params) {
		try{
			isVerifyingLogin = false;
			// If products loaded ok and list isn't empty...
			if(mRequiredProducts != null && mRequiredProducts.size() > 0){
				if(mPayWayUser != null && mPayWayUser.mProducts != null && mPayWayUser.mProducts.size() > 0){
					// Loop through each required product and log in
					// as soon as the user has one of them
					for(String requiredProduct : mRequiredProducts){
						for(String userProduct : mPayWayUser.mProducts){
							if(userProduct.equalsIgnoreCase(requiredProduct)){
								if(Consts.isDebug) Log.i("Robin", "Logged in successfully");
								isLoggedIn = true;
								hasCommentsToken = true;
								if(mExternalListener != null) mExternalListener.successful();
								return;
							}
						}
					}
				}
			}
			// When the user is already logged in and no product matches, the listener is not
			// called.
			if(!isLoggedIn){
				if(mExternalListener != null) mExternalListener.failed(LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION, null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void logout() {
		super.logout();
		try{
			FileManipUtils.deleteFile(mContext, FILE_USER);
			SharedPreferences saved = mContext.getSharedPreferences(FILE_USER_LOGIN, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = saved.edit();
			editor.clear();
			// commit writes synchronously, so the prefs are cleared before the fields below are
			// reset.
			editor.commit();
			
			mUserAccessToken = null;
			mUserRefreshToken = null;
			mUser = null;
			mPayWayUser = null;
			isLoggedIn = false;
			mUserAccessTokenExpires = 0l;
			// Removes the cookie file as well, so getCustomCookies returns null afterwards.
			clearCustomCookies();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public ArrayList<String> getCustomCookies() {
		try{
			Object loadedFile = FileManipUtils.loadFile(mContext, FILE_COOKIES);
			// Anything other than a list, including a missing file, gives null.
			if(loadedFile instanceof ArrayList){
				return (ArrayList<String>)loadedFile;
			}
		}catch(Exception e){
			e.printStackTrace();
		}return null;
	}
	
	protected void clearCustomCookies(){
		try{
			// Cookies are stored in a file (see saveCustomCookies), so remove that file
			FileManipUtils.deleteFile(mContext, FILE_COOKIES);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void saveCustomCookies(ArrayList<String> cookies){
		try{
			// A null or empty list is not written, so any older cookie file stays in place.
			if(cookies != null && cookies.size() > 0){
				FileManipUtils.saveToFile(mContext, cookies, FILE_COOKIES);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public SubscriptionUser getUser() {
		// Null before account info has been parsed and after logout.
		return mPayWayUser;
	}
	
	@Override
	public LoginResponse getLoginResponse() {
		// Always null.
		return null;
	}
}
