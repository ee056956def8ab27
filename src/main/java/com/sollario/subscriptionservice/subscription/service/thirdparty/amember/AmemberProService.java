/*
 * Signs a user in against a remote subscription endpoint, keeps the resulting grant in fields and
 * SharedPreferences, and forwards stored in-app purchase receipts to the same backend. login posts
 * either a saved refresh token or the username and password. parseResponse turns the reply into
 * publication and edition lists, bearer tokens and a local expiry time computed from a TTL in
 * minutes. A successful login fetches the remote product list, and handleProductsLists then walks
 * the receipts queued by handlePaymentReceipt through postReceiptId, receiptHandlerResult and
 * onReceiptHandlerSuccess, one network round trip per receipt. Registration is a two-request
 * chain: registerUser obtains a bearer token, and registerUserWithTooken posts the user form with
 * it.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.amember;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.component.ServiceStaticUtils;
import com.sollario.subscriptionservice.subscription.object.LoginResponse;
import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.object.thirdparty.amember.AmemberProProduct;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.utilities.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AmemberProService extends SubscriptionService {
	protected boolean access;
	/**
	 * Raw JSON array of publication ids from the last login reply or from SharedPreferences; it is
	 * kept beside mPublications because saveUserCredentials stores this array's text, not the
	 * list.
	 */
	protected JSONArray publicationsObj;
	protected JSONArray editionsObj;
	/**
	 * Calendar form of mRawExpiryDate; hasAuthorisationExpired rebuilds it on every call, so it is
	 * not the source of truth.
	 */
	protected Calendar mExpiryDate;
	/**
	 * Local expiry timestamp in yyyy-MM-dd'T'HH:mm:ss, formatted in the device's default time
	 * zone; verifyLogin treats an empty value as "no grant held".
	 */
	protected String mRawExpiryDate;
	/**
	 * Grant lifetime in minutes from the login reply; 1 when the reply gives 0 or omits it, and -1
	 * after logout.
	 */
	protected int mTimeToLive;
	/**
	 * Sent as the bearer token on the product list, receipt and charge requests.
	 */
	protected String mAccessToken;
	/**
	 * When non-empty, login sends this token instead of the username and password.
	 */
	protected String mRefreshToken;
	public String mCustomerID;

	/**
	 * Null until handleProductsLists parses a product list, and null again after logout;
	 * getAmemberProductId matches stored receipts against it.
	 */
	protected ArrayList<AmemberProProduct> mProductsList;
	/**
	 * Only when this is true does parseResponse read the early-access flag from the login reply.
	 */
	public boolean mOverrideUrl;
	protected String mProductsListUrl;
	protected String mProductsChargeUrl;
	/**
	 * Receipts waiting to be posted; one is popped per round trip, and it is set to null once
	 * drained.
	 */
	protected Stack<PS_PurchaseReceipt> toProcess;
	/**
	 * canAccess checks this list when isFree is true.
	 */
	public ArrayList<String> mPublications;
	/**
	 * Holds a {PUBGUID} placeholder that registerUser replaces before sending.
	 */
	protected String mRegisterAccessUrl;
	/**
	 * canAccess checks this list when isFree is false.
	 */
	public ArrayList<String> mEditions;
	/**
	 * Reset to NONE by logout and saved by enum name in saveUserCredentials.
	 */
	public LoginState earlyAccess;
	/**
	 * NONE covers both logged-out and unknown states; NORMAL and EARLY come from the reply's
	 * early-access boolean or from a saved name.
	 */
	public enum LoginState{
		NONE,
		NORMAL,
		EARLY
	}
	
	/**
	 * Several of these names are used both as JSON field names in the login request and reply and
	 * as keys in the FILE_LOGIN SharedPreferences file.
	 */
	public static final String AMEMBER_CUSTOMERID = "userID";
	public static final String AMEMBER_ERRORMSG = "errorMessage";
	public static final String AMEMBER_EARLYACCESS = "earlyAccess";
	protected static final String AMEMBER_ACCESS = "access";
	protected static final String AMEMBER_PUBS = "publications";
	protected static final String AMEMBER_EDITIONS = "editions";
	protected static final String AMEMBER_EXPIRES = "expiryDate";
	protected static final String AMEMBER_TTL = "ttl";
	protected static final String AMEMBER_TOKEN = "token";
	protected static final String AMEMBER_REFRESH = "refreshToken";


	/**
	 * The login and access URLs are used exactly as configured, while the receipt, register,
	 * product list and charge URLs are appended to a base URL that dev builds swap for a dev base.
	 * If any resource lookup throws, the later assignments are skipped and the exception is only
	 * printed.
	 */
	public AmemberProService(Context context, AppConfig_SubscriptionModule config, Listeners.Listener_Services serviceListener) {
		super(context, config, serviceListener);

		try{
			mRootUrl = context.getString(R.string.urls_subscriptions_amember_login);
			mRegisterAccessUrl = context.getString(R.string.urls_subscriptions_amember_access);
			String amemberbaseUrl = context.getString(R.string.urls_subscriptions_amember_base);
			if(mContext.getResources().getBoolean(R.bool.build_isDev)){
				amemberbaseUrl = context.getString(R.string.urls_subscriptions_amember_base_dev);
			}
			
			mReceiptUrl = amemberbaseUrl + context.getString(R.string.urls_subscriptions_amember_receipt);
			mRegisterUrl = amemberbaseUrl + context.getString(R.string.urls_subscriptions_amember_register);
			mProductsListUrl = amemberbaseUrl + context.getString(R.string.urls_subscriptions_amember_productslist);
			// The [invoice_id] placeholder is replaced in receiptHandlerResult with the id from
			// the receipt reply.
			mProductsChargeUrl = amemberbaseUrl + "amember/api2/user/invoice/[invoice_id]/charge";

			mPublications = new ArrayList<String>();
			mEditions = new ArrayList<String>();
		}catch (Exception ex){ex.printStackTrace();}
	}

	/**
	 * Both short overloads reuse mUser and mPassword from an earlier login or from
	 * loadUserCredentials.
	 */
	@Override
	public void login(Listeners.Listener_SubscriptionLogin listener) {
		login(mUser, mPassword, listener);
	}
	
	@Override
	public void login(Listeners.Listener_SubscriptionLogin listener, String... pubGuids){
		login(mUser, mPassword, listener, pubGuids);
	}
	
	/**
	 * Validates the inputs and sends the request asynchronously. The outcome reaches the caller
	 * later through parseResponse, which reads mExternalListener, so the listener is stored here
	 * before the request goes out. A password is required only when mPasswordEnabled is set.
	 */
	@Override
	public void login(String username, String password, Listeners.Listener_SubscriptionLogin listener, String... pubGuids){
		try{
			if(!TextUtils.isEmpty(username)) {
				if(TextUtils.isEmpty(password) && mModuleConfig.mPasswordEnabled) {
					listener.failed(LOGIN_FAILURE.FAILED_NO_PASSWORD, null);
				}else{
					// Set to true while a request is in flight; every finishing branch of
					// parseResponse and the cancel callback set it back to false.
					isVerifyingLogin = true;
					mExternalListener = listener;
					mUser = username;mPassword = password;
					JSONObject jObj = new JSONObject();

					// A non-numeric application id throws NumberFormatException here; the outer
					// catch prints it and no request is sent.
					int appId = Integer.parseInt(mContext.getString(R.string.config_applicationId));

					// A stored refresh token replaces the credentials entirely, so a token saved
					// by a previous login takes priority over the username and password passed in.
					if(!TextUtils.isEmpty(mRefreshToken)){
						//Means we have previously logged in
						jObj.put(AMEMBER_TOKEN, mRefreshToken);
					}else{
						jObj.put(mContext.getString(R.string.subscriptions_login_node_username), username);
						jObj.put(mContext.getString(R.string.subscriptions_login_node_password), password);
					}
					// The device type is derived from DeviceUtils.isPhone, so every non-phone
					// device reports as a tablet.
					String deviceType = "android-phone";
					if(!DeviceUtils.isPhone(mContext))
						deviceType = "android-tablet";

					jObj.put(mContext.getString(R.string.subscriptions_login_node_bundle), mContext.getPackageName());
					jObj.put(mContext.getString(R.string.subscriptions_login_node_appid), appId);
					// The device id is generated from the context together with the username, so
					// the value depends on which user signs in.
					jObj.put(mContext.getString(R.string.subscriptions_login_node_udid), DeviceUtils.generateUdid(mContext, username));
					jObj.put(mContext.getString(R.string.subscriptions_login_node_deviceType), deviceType);

					if(!TextUtils.isEmpty(mModuleConfig.mEnvironment))
						jObj.put("environment",mModuleConfig.mEnvironment);

					//PUBGUIDS
					if (pubGuids != null && pubGuids.length > 0) {
						JSONArray jSubArray = new JSONArray();

						for(String pGuid : pubGuids)
							jSubArray.put(pGuid);

						jObj.put(mContext.getString(R.string.subscriptions_login_node_pubguids), jSubArray);

					}

					// The customer id is always sent blank; the real value comes back in the
					// reply.
					jObj.put(AMEMBER_CUSTOMERID, "");
					jObj.put("version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);

					mSubscriptionPoster = new SimplePoster();

					// Created once and reused on later logins; because it reads mExternalListener
					// when the callback fires, the most recent caller's listener gets the result.
					if (mInternalListener == null) {
						mInternalListener = new SimpleHttp.HttpResponseListener() {
							@Override
							public void finished(SimpleResponse results) {
								try {
									parseResponse(results);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}

							@Override
							public void cancelled() {
								// A cancelled request is reported as no subscription, the same
								// outcome as an HTTP failure in parseResponse.
								if (mExternalListener != null)
									mExternalListener.failed(LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION, null);

								isVerifyingLogin = false;
							}
						};
					}
					mSubscriptionPoster.mUrl = mRootUrl;
					mSubscriptionPoster.mListener = mInternalListener;
					mSubscriptionPoster.mJObject = jObj;
					mSubscriptionPoster.execute();
				}
			}else{
				listener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
			}
		}catch (Exception ex){ex.printStackTrace();}
	}

	/**
	 * Every failure branch calls logout first, which clears tokens and lists, and then resets
	 * isVerifyingLogin. A null, non-200 or empty reply maps to FAILED_NO_SUBSCRIPTION. A body that
	 * does not start with "{" maps to FAILED_BAD_USERPASS. A JSON reply with access false is
	 * mapped from its error message. Only access true can lead to a login.
	 */
	@Override
	protected void parseResponse(SimpleResponse s){
		try{
			if(s == null || s.mStatusCode != 200 || TextUtils.isEmpty(s.mContent)){
				logout();
				if(mExternalListener != null)
					mExternalListener.failed(LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION, null);

				isVerifyingLogin = false;
			}else if(!s.mContent.startsWith("{")){
				logout();
				if(mExternalListener != null)
					mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_USERPASS, null);

				isVerifyingLogin = false;
			}else{
				JSONObject jRoot = new JSONObject(s.mContent);
				if(jRoot.optBoolean(AMEMBER_ACCESS)){

					// Missing arrays become empty ones, so the conversions below and
					// saveUserCredentials always receive a JSONArray.
					publicationsObj = jRoot.optJSONArray(AMEMBER_PUBS);
					if(publicationsObj == null)
						publicationsObj = new JSONArray();

					editionsObj = jRoot.optJSONArray(AMEMBER_EDITIONS);
					if(editionsObj == null)
						editionsObj = new JSONArray();

					mPublications = (ArrayList<String>) ServiceStaticUtils.jsonArrayToStringList(publicationsObj);
					mEditions = (ArrayList<String>) ServiceStaticUtils.jsonArrayToStringList(editionsObj);

					// An empty customer id in the reply leaves any earlier mCustomerID unchanged.
					String customerID = jRoot.optString(AMEMBER_CUSTOMERID);
					if(!TextUtils.isEmpty(customerID))
						mCustomerID = customerID;

					mAccessToken = jRoot.optString(AMEMBER_TOKEN);
					mRefreshToken = jRoot.optString(AMEMBER_REFRESH);
					mTimeToLive = jRoot.optInt(AMEMBER_TTL);

					// A missing or zero TTL is stretched to one minute, so a grant always expires
					// after the current time.
					if(mTimeToLive == 0)
						mTimeToLive = 1;

					SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					long now = System.currentTimeMillis();
					// The cast to long comes before the multiplication so large TTLs do not
					// overflow int arithmetic. For example, ttl 60 gives 60 * 60 * 1000 =
					// 3,600,000 ms, one hour after now.
					long ttlMillisecond = (long)mTimeToLive * 60 * 1000;
					long expires = now + ttlMillisecond;
					Date expiryDate = new Date(expires);
					mRawExpiryDate = inputFormat.format(expiryDate);


					// Because && binds tighter than ||, this rejects when the expiry text is
					// empty, or when both lists are empty and there is no "app" unlock. Since
					// mRawExpiryDate was just formatted, the lists decide in practice. Replies
					// with publications [] and editions [] fail as bad credentials, unless the
					// module config unlocks "app".
					if(mRawExpiryDate == null || mRawExpiryDate.isEmpty() || ((mPublications == null || mPublications.size() <= 0) && (mEditions == null || mEditions.size() <= 0)) && !isAppLevelLock()){
						logout();
						if(mExternalListener != null)
							mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
						isVerifyingLogin = false;
					}else{
						mExpiryDate = Calendar.getInstance();
						// Round-trips through the formatter, so the stored expiry keeps second
						// precision and matches what hasAuthorisationExpired will later parse.
						mExpiryDate.setTime(inputFormat.parse(mRawExpiryDate));

						// When mOverrideUrl is false, earlyAccess keeps its previous value.
						if(mOverrideUrl) {
							setLoginState(jRoot.optBoolean(AMEMBER_EARLYACCESS, false));
						}
						saveUserCredentials();

						// isLoggedIn must be true before obtainAmemberProductsList runs, because
						// that method does nothing otherwise.
						isLoggedIn = true;
						obtainAmemberProductsList();
						if (mExternalListener != null)
							mExternalListener.successful();
						isVerifyingLogin = false;
					}

				}else{
					// Rejected logins are mapped by the reply's error message. A case-insensitive
					// "device limit exceeded" substring gives FAILED_LIMIT_EXCEEDED, any other
					// message is passed through as FAILED_CUSTOM, and no message gives
					// FAILED_BAD_USERPASS.
					logout();
					if(mExternalListener != null){
						String errorMsg = jRoot.optString(AMEMBER_ERRORMSG);
						if(!TextUtils.isEmpty(errorMsg) && errorMsg.toLowerCase().contains("device limit exceeded"))
							mExternalListener.failed(LOGIN_FAILURE.FAILED_LIMIT_EXCEEDED, null);
						else if(!TextUtils.isEmpty(errorMsg))
							mExternalListener.failed(LOGIN_FAILURE.FAILED_CUSTOM, errorMsg);
						else
							mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
					}else
						logout();
					isVerifyingLogin = false;
				}
			}
		}catch (Exception ex){ex.printStackTrace();}
	}

	/**
	 * Restores a saved grant only when all five required keys exist; the tokens are optional. If
	 * both saved arrays are empty and there is no "app" unlock, it returns without logging in and
	 * without notifying any listener. Otherwise it restores the remaining fields, marks the user
	 * logged in and lets verifyLogin report success or log in again if the grant has expired.
	 */
	@Override
	public void loadUserCredentials(){
		try{
			SharedPreferences savedLoginInformation = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);
			if(savedLoginInformation.contains(AMEMBER_EXPIRES) && savedLoginInformation.contains(KEY_USER) &&
					savedLoginInformation.contains(KEY_PASSWORD) && savedLoginInformation.contains(AMEMBER_PUBS) && savedLoginInformation.contains(AMEMBER_EDITIONS)){

				mAccessToken = savedLoginInformation.getString(AMEMBER_TOKEN, null);
				mRefreshToken = savedLoginInformation.getString(AMEMBER_REFRESH, null);

				mUser = savedLoginInformation.getString(KEY_USER, null);
				mPassword = savedLoginInformation.getString(KEY_PASSWORD, null);

				String rawTempPubs = savedLoginInformation.getString(AMEMBER_PUBS, null);
				// Saved text that is not a JSON array, such as "null", throws here; the catch ends
				// the restore before isLoggedIn is set.
				publicationsObj = new JSONArray(rawTempPubs);

				String rawTempEditions = savedLoginInformation.getString(AMEMBER_EDITIONS, null);
				editionsObj = new JSONArray(rawTempEditions);

				mPublications = (ArrayList<String>) ServiceStaticUtils.jsonArrayToStringList(publicationsObj);
				if((publicationsObj == null || publicationsObj.length() <= 0) && (editionsObj == null || editionsObj.length() <= 0) && !isAppLevelLock()){
					return;
				}else{
					mRawExpiryDate = savedLoginInformation.getString(AMEMBER_EXPIRES, null);
					mEditions = (ArrayList<String>) ServiceStaticUtils.jsonArrayToStringList(editionsObj);


					// "-1" is used as the customer id when none was saved.
					mCustomerID = savedLoginInformation.getString(AMEMBER_CUSTOMERID, "-1");
					setLoginState(savedLoginInformation.getString(AMEMBER_EARLYACCESS, LoginState.NONE.name()));

					isLoggedIn = true;
					// Called after isLoggedIn is set, so a still-valid grant is reported as
					// successful without any network call.
					verifyLogin();
				}
			}else if(mExternalListener != null)
				mExternalListener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
		}catch (Exception ex){ex.printStackTrace();}
	}

	/**
	 * Tokens are written only when non-empty, so a token from an earlier login stays stored if the
	 * latest reply lacked one. apply() writes asynchronously.
	 */
	@Override
	protected void saveUserCredentials(){
		try{
			SharedPreferences savedLoginInformation = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = savedLoginInformation.edit();
			editor.putString(KEY_USER, mUser);
			editor.putString(KEY_PASSWORD, mPassword);

			if(!TextUtils.isEmpty(mAccessToken))
				editor.putString(AMEMBER_TOKEN, mAccessToken);
			if(!TextUtils.isEmpty(mRefreshToken))
				editor.putString(AMEMBER_REFRESH, mRefreshToken);

			editor.putString(AMEMBER_EXPIRES, mRawExpiryDate);
			// String.valueOf writes the array's JSON text, which loadUserCredentials parses back
			// with new JSONArray.
			editor.putString(AMEMBER_PUBS, String.valueOf(publicationsObj));
			editor.putString(AMEMBER_EDITIONS, String.valueOf(editionsObj));
			editor.putString(AMEMBER_CUSTOMERID, mCustomerID);
			if(earlyAccess != null) {
				editor.putString(AMEMBER_EARLYACCESS, earlyAccess.name());
			}
			editor.apply();
		}catch (Exception ex){ex.printStackTrace();}
	}

	@Override
	public void logout(){
		// The base class clears its own state first; the fields below are specific to this
		// service.
		super.logout();
		try{
			mRawExpiryDate = null;
			mExpiryDate = null;
			mAccessToken = null;
			mRefreshToken = null;
			// -1 marks "no grant", distinct from the minimum of one minute that parseResponse sets
			// after a login.
			mTimeToLive = -1;
			mPublications.clear();
			mEditions.clear();
			publicationsObj = null;
			editionsObj = null;
			mCustomerID = null;
			earlyAccess = LoginState.NONE;
			mProductsList = null;
		}catch (Exception ex){ex.printStackTrace();}
	}

	/**
	 * Matches editionId exactly and case-sensitively against one list only. For example, with
	 * mEditions ["e1"], canAccess("e1", false) is true, but canAccess("e1", true) is true only if
	 * "e1" is also in mPublications.
	 */
	public boolean canAccess(String editionId, boolean isFree) {
		List<String> acceses;
		if(isFree)
			acceses = mPublications;
		else
			acceses = mEditions;
		return acceses != null && acceses.contains(editionId);
	}

	@Override
	public void verifyLogin(String... pubGuids) {
		try{
			if(!TextUtils.isEmpty(mRawExpiryDate)){
				if(hasAuthorisationExpired()){
					login(mUser, mPassword, mExternalListener, mPublications.toArray(new String[mPublications.size()]));
				}else{
					if(mExternalListener != null)
						mExternalListener.successful();
				}
			}
		}catch (Exception ex){ex.printStackTrace();}
	}

	@Override
	public boolean hasAuthorisationExpired(){
		try{
			if(!TextUtils.isEmpty(mRawExpiryDate)){
				mExpiryDate = Calendar.getInstance();
				Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(mRawExpiryDate);
				mExpiryDate.setTime(date);

				if(Calendar.getInstance().getTimeInMillis() < mExpiryDate.getTimeInMillis())
					return false;
			}
		}catch (Exception ex){ex.printStackTrace();}
		return true;
	}

	/**
	 * True only when the module config's unlock map contains the key "app"; the value stored under
	 * that key is not checked.
	 */
	protected boolean isAppLevelLock(){
		try{
			if(mModuleConfig != null && mModuleConfig.mUnlocks != null && mModuleConfig.mUnlocks.size() > 0){
				if(mModuleConfig.mUnlocks.containsKey("app"))
					return true;
			}
		}catch (Exception ex){ex.printStackTrace();}
		return false;
	}

	private void setLoginState(boolean early){
		setLoginState(early ? LoginState.EARLY.name() : LoginState.NORMAL.name());
	}

	/**
	 * The comparison ignores case, and any text other than NORMAL or EARLY maps to NONE.
	 */
	private void setLoginState(String state){

		if(state.equalsIgnoreCase(LoginState.NORMAL.name()))
			earlyAccess = LoginState.NORMAL;
		else if(state.equalsIgnoreCase(LoginState.EARLY.name()))
			earlyAccess = LoginState.EARLY;
		else
			earlyAccess = LoginState.NONE;
	}

	@Override
	public void registerUser(final HashMap<String, String> userDetails, Listeners.Listener_SubscriptionRegister listener, String... pubGuids) {
		try{
			if(userDetails != null) {
				mExternalRegisterListener = listener;
				mSubscriptionPoster = new SimplePoster();
				String pubGuidToUse = "50f08b01-57fe-41f5-b9c5-4cc38a883fef";
				if(pubGuids != null && pubGuids.length > 0)
					pubGuidToUse = pubGuids[0];
				String url = mRegisterAccessUrl.replace("{PUBGUID}", pubGuidToUse);
				
				mSubscriptionPoster.mUrl = url;
				mSubscriptionPoster.mListener = new SimpleHttp.HttpResponseListener() {

					@Override
					public void finished(SimpleResponse response) {
						registerUserWithTooken(userDetails, response);
					}

					@Override
					public void cancelled() {
						registerUserResult(null);
					}
				};
				mSubscriptionPoster.execute();
			}else
				super.registerUser(userDetails, listener, pubGuids);
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	//invokes a POST with the creds for the subscription service.
	protected void registerUserWithTooken(final HashMap<String, String> userDetails, SimpleResponse response){
		// Continues only if the reply is a 200 JSON object with a non-empty AccessToken. The user
		// details are then sent as form fields with that token as bearer, and the early return
		// skips the failure report below. Any other reply reports FAILED_BAD_RESPONSE.
		try{
			if(response != null && response.mStatusCode == 200 && !TextUtils.isEmpty(response.mContent)){
				Object json = new JSONTokener(response.mContent).nextValue();
				if (json instanceof JSONObject) {
					JSONObject rootElement = (JSONObject) json;
					String tooken = rootElement.optString("AccessToken");
					if(!TextUtils.isEmpty(tooken)){
						HashMap<String, String> postContent = new HashMap<String, String>();
						// The details are copied into a new map, so the poster gets its own map
						// rather than the caller's.
						postContent.putAll(userDetails);
						
						mSubscriptionPoster = new SimplePoster();
						
						// Created once and reused; it routes both completion and cancel to
						// registerUserResult.
						if (mRegisterListener == null)
							mRegisterListener = new SimpleHttp.HttpResponseListener() {
								
								@Override
								public void finished(SimpleResponse results) {
									registerUserResult(results);
								}
								
								@Override
								public void cancelled() {
									registerUserResult(null);
								}
							};

						mSubscriptionPoster.mUrl = mRegisterUrl;
						mSubscriptionPoster.mCustomHeaders = new HashMap<String, String>();
						mSubscriptionPoster.mCustomHeaders.put("Authorization", "Bearer " + tooken);
						mSubscriptionPoster.mListener = mRegisterListener;
						mSubscriptionPoster.mFormContent = postContent;
						mSubscriptionPoster.execute();
						
						return;
					}
				}
			}
			
			if(mExternalRegisterListener != null)
				mExternalRegisterListener.failed(REGISTER_FAILURE.FAILED_BAD_RESPONSE, null);
			
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	protected void registerUserResult(SimpleResponse response){
		// Treats 200 and 201 as success. On failure it prefers the string values under "hint",
		// joined with "</br>" in the order the JSONObject iterator returns the keys. It falls back
		// to "message", then to FAILED_BAD_RESPONSE. For example, a hint of {"email":"taken"}
		// reports "taken" even when a message is also present.
		try{
			if(response != null && (response.mStatusCode == 200 || response.mStatusCode == 201)){
				if(!TextUtils.isEmpty(response.mContent)){
					Object json = new JSONTokener(response.mContent).nextValue();
				}
				if(mExternalRegisterListener != null)
					mExternalRegisterListener.successful();
			} else{
				if(response != null && !TextUtils.isEmpty(response.mContent)){
					Object json = new JSONTokener(response.mContent).nextValue();
					if (json instanceof JSONObject) {
						JSONObject rootElement = (JSONObject) json;
						String message = rootElement.optString("message");
						String hints = "";
						JSONObject hintsObj = rootElement.optJSONObject("hint");
						
						if(hintsObj != null){
							Iterator<String> iter = hintsObj.keys();
							int i = 0;
							while (iter.hasNext()) {
								Object value = hintsObj.get(iter.next());
								if(value instanceof String){
									if(i == 0)
										hints = (String)value;
									else
										hints = hints + "</br>" + value;
								}
								i++;
							}
						}
						if(!TextUtils.isEmpty(hints)){
							if(mExternalRegisterListener != null)
								mExternalRegisterListener.failed(REGISTER_FAILURE.FAILED_ERRORMSG, hints);
						}else if(!TextUtils.isEmpty(message)){
							if(mExternalRegisterListener != null)
								mExternalRegisterListener.failed(REGISTER_FAILURE.FAILED_ERRORMSG, message);
						}else if(mExternalRegisterListener != null)
							mExternalRegisterListener.failed(REGISTER_FAILURE.FAILED_BAD_RESPONSE, null);
					}else if(mExternalRegisterListener != null)
						mExternalRegisterListener.failed(REGISTER_FAILURE.FAILED_BAD_RESPONSE, null);
				}else if(mExternalRegisterListener != null)
					mExternalRegisterListener.failed(REGISTER_FAILURE.FAILED_BAD_RESPONSE, null);
			}
		}catch (Exception ex){ex.printStackTrace();}
	}

	@Override
	public void handlePaymentReceipt(PS_PurchaseReceipt receipt) {
		try{
			if(receipt != null){
				String receiptProdId = receipt.productId;
				String receiptToken = "";
				if(receipt.token != null)
					receiptToken = receipt.token;

				SharedPreferences savedReceiptInformation = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);
				JSONArray jPrevArray = new JSONArray();
				if(savedReceiptInformation.contains("receiptpoductskus")){
					String rawTempReceiptss = savedReceiptInformation.getString("receiptpoductskus", "");
					jPrevArray = new JSONArray(rawTempReceiptss);
				}

				int intPosx = -1;
				// The loop does not stop at the first match, so only the last matching index is
				// removed.
				for(int i = 0, len = jPrevArray.length(); i < len; i++){
					JSONObject jSub = jPrevArray.optJSONObject(i);
					String subProdId = jSub.optString("productId");
					if(!TextUtils.isEmpty(subProdId) && subProdId.equals(receiptProdId)){
						intPosx = i;
					}
				}

				if(intPosx != -1)
					jPrevArray.remove(intPosx);

				JSONObject jSubNew = new JSONObject();
				jSubNew.put("productId", receiptProdId);
				jSubNew.put("token", receiptToken);
				jPrevArray.put(jSubNew);

				SharedPreferences.Editor editor = savedReceiptInformation.edit();
				editor.putString("receiptpoductskus", jPrevArray.toString());
				// commit() writes synchronously, so the product list fetch started below reads the
				// new entry.
				editor.commit();

				if(isLoggedIn)
					obtainAmemberProductsList();
			}
		}catch (Exception ex){ex.printStackTrace();}
	}

	protected void obtainAmemberProductsList(){
		try{
			// Does nothing without a login and an access token; both are set before parseResponse
			// calls this.
			if(isLoggedIn && !TextUtils.isEmpty(mAccessToken)){
				mSubscriptionGetter = new SimpleGetter();
				SimpleHttp.HttpResponseListener productsListener = new SimpleHttp.HttpResponseListener() {

					@Override
					public void finished(SimpleResponse response) {
						handleProductsLists(response);

					}

					@Override
					public void cancelled() {
						handleProductsLists(null);
					}
				};

				mSubscriptionGetter.mUrl = mProductsListUrl;
				mSubscriptionGetter.mListener = productsListener;
				mSubscriptionGetter.mCustomHeaders = new HashMap<>();
				mSubscriptionGetter.mCustomHeaders.put("Authorization", "Bearer " + mAccessToken);
				mSubscriptionGetter.execute();
			}
		}catch (Exception ex){ex.printStackTrace();}
	}

	protected void handleProductsLists(SimpleResponse response){
		// Expects a 200 or 201 reply shaped as {"data":[...]}. Any other reply, or a cancel,
		// leaves mProductsList unchanged. Receipt processing starts only when the parser returns a
		// non-null list.
		try{
			if(response != null && (response.mStatusCode == 200 || response.mStatusCode == 201)){
				if(!TextUtils.isEmpty(response.mContent)){
					Object json = new JSONTokener(response.mContent).nextValue();
					if (json instanceof JSONObject) {
						JSONObject rootElement = (JSONObject) json;
						JSONArray iappArray = rootElement.optJSONArray("data");
						if(iappArray != null){
							mProductsList = new AmemberProParser().parseAmemberProductsList(iappArray);

							if(mProductsList != null){
								checkPurchaseReciepts(true);
							}
						}
					}
				}
			}
		}catch (Exception ex){ex.printStackTrace();}
	}

	//Queues the stored receipts that match a known product, then posts them one at a time
	protected void checkPurchaseReciepts(boolean isInit){
		// With isInit true, it rebuilds the queue from the stored receipts. Entries whose product
		// id has no matching remote product are skipped, and orderId is set to the remote product
		// id. With isInit false, it pops one receipt and posts it, or sets toProcess to null once
		// the stack is empty. Because Stack pops the last item pushed, stored entries [A, B] are
		// posted B first.
		try{
			if(isInit){
				SharedPreferences savedReceiptInformation = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);
				JSONArray jPrevArray = new JSONArray();
				if(savedReceiptInformation.contains("receiptpoductskus")){
					String rawTempReceiptss = savedReceiptInformation.getString("receiptpoductskus", "");
					jPrevArray = new JSONArray(rawTempReceiptss);
				}
				int len = jPrevArray.length();
				if(len > 0){
					toProcess = new Stack<>();
					for (int i = 0; i < len; i++) {
						JSONObject jSub = jPrevArray.optJSONObject(i);
						String subProdId = jSub.optString("productId");
						String token = jSub.optString("token");
						String productId = getAmemberProductId(subProdId);
						if (!TextUtils.isEmpty(productId)){
							PS_PurchaseReceipt receipt = new PS_PurchaseReceipt();
							receipt.productId = subProdId;
							receipt.orderId = productId;
							receipt.token = token;
							toProcess.add(receipt);
						}
					}
					if(!toProcess.empty())
						checkPurchaseReciepts(false);
				}
			}else if(toProcess != null) {
				if(toProcess.empty())
					toProcess = null;
				else{
					PS_PurchaseReceipt receipt = toProcess.pop();
					postReceiptId(receipt);
				}
			}
		}catch (Exception ex){ex.printStackTrace();}
	}

	protected String getAmemberProductId(String googleId){
		// Compares product titles with the store product id, ignoring case, and returns the
		// numeric remote id as text. Dev builds fall back to the product titled with the
		// configured default id. An empty string means no match, and in that case
		// checkPurchaseReciepts skips the receipt.
		try{
			if(!TextUtils.isEmpty(googleId) && mProductsList != null && mProductsList.size() > 0){
				for(AmemberProProduct product : mProductsList) {
					if (product.title.equalsIgnoreCase(googleId))
						return Integer.toString(product.productid);
				}
				if(mContext.getResources().getBoolean(R.bool.build_isDev)){
					for(AmemberProProduct product : mProductsList) {
						if (product.title.equalsIgnoreCase(mContext.getResources().getString(R.string.productid_default_id)))
							return Integer.toString(product.productid);
					}
				}
			}
		}catch (Exception ex){ex.printStackTrace();}
		return "";
	}

	protected void postReceiptId(PS_PurchaseReceipt receipt){
		// orderId carries the remote product id set in checkPurchaseReciepts, not a store order
		// number; it is sent as the first product of a new invoice.
		try{
			final String productId = receipt.orderId;
			HashMap<String, String> postContent = new HashMap<>();
			postContent.put("products[0][product_id]", productId.trim());
			postContent.put("paysys_id", "google-iap");
			mSubscriptionPoster = new SimplePoster();

			if (mReceiptListener == null)
				mReceiptListener = new SimpleHttp.HttpResponseListener() {

					@Override
					public void finished(SimpleResponse results) {receiptHandlerResult(receipt, results);}

					@Override
					public void cancelled() {
						receiptHandlerResult(receipt, null);
					}
				};

			mSubscriptionPoster.mUrl = mReceiptUrl;
			mSubscriptionPoster.mCustomHeaders = new HashMap<>();
			mSubscriptionPoster.mCustomHeaders.put("Authorization", "Bearer " + mAccessToken);
			mSubscriptionPoster.mListener = mReceiptListener;
			mSubscriptionPoster.mFormContent = postContent;
			mSubscriptionPoster.execute();
		}catch (Exception ex){ex.printStackTrace();}
	}

	protected void receiptHandlerResult(final PS_PurchaseReceipt receipt, SimpleResponse response) {
		// Reads data.invoice_id from the receipt reply to build the charge URL. For example,
		// {"data":{"invoice_id":42}} gives .../invoice/42/charge. A reply without a data object
		// leaves -1 in the URL, while a data object without the field gives 0. The receipt's store
		// token is posted to that URL.
		try{
			HashMap<String, String> postContent = new HashMap<>();

			Object json = new JSONTokener(response.mContent).nextValue();
			String receiptToken = receipt.token;
			String chargeUrl = mProductsChargeUrl;
			int invoiceId = -1;
			if (json instanceof JSONObject) {
				JSONObject rootElement = (JSONObject) json;
				JSONObject dataNode = rootElement.optJSONObject("data");
				if(dataNode != null){
					invoiceId = dataNode.optInt("invoice_id");
				}
			}
			chargeUrl = chargeUrl.replace("[invoice_id]", String.valueOf(invoiceId));
			postContent.put("token", receiptToken);
			mSubscriptionPoster = new SimplePoster();

			// Created once and reused; a cancelled charge does nothing, so no further receipts are
			// posted after it.
			if (mChargeListener == null)
				mChargeListener = new SimpleHttp.HttpResponseListener() {

					@Override
					public void finished(SimpleResponse results) {
						onReceiptHandlerSuccess(receipt, results);
					}

					@Override
					public void cancelled() {}
				};

			mSubscriptionPoster.mCustomHeaders = new HashMap<>();
			mSubscriptionPoster.mCustomHeaders.put("Authorization", "Bearer " + mAccessToken);
			mSubscriptionPoster.mUrl = chargeUrl;
			mSubscriptionPoster.mListener = mChargeListener;
			mSubscriptionPoster.mFormContent = postContent;
			mSubscriptionPoster.execute();
		}catch (Exception ex){ex.printStackTrace();}
	}

	protected void onReceiptHandlerSuccess(PS_PurchaseReceipt receipt, SimpleResponse response) {
		// Runs when the charge request finishes. It removes the receipt's stored entry, matching
		// the product id without regard to case, then asks checkPurchaseReciepts for the next
		// queued receipt.
		try{
			String productId = receipt.productId;

			SharedPreferences savedReceiptInformation = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);

			JSONArray jPrevArray = new JSONArray();
			if(savedReceiptInformation.contains("receiptpoductskus")){

				String rawTempReceiptss = savedReceiptInformation.getString("receiptpoductskus", "");
				// Unreadable stored text is treated as an empty list, so nothing is removed but
				// the chain still moves on.
				try{
					jPrevArray = new JSONArray(rawTempReceiptss);
				}catch (JSONException e){e.printStackTrace();}
			}

			if(jPrevArray.length() > 0){
				int len = jPrevArray.length();
				int intPosx = -1;
				for(int i = 0; i < len; i ++){
					JSONObject jSub = jPrevArray.optJSONObject(i);
					String subProdId = jSub.optString("productId");
					if(!TextUtils.isEmpty(subProdId) && subProdId.equalsIgnoreCase(productId)){
						intPosx = i;
					}
				}
				if(intPosx != -1){
					jPrevArray.remove(intPosx);
				}

				SharedPreferences.Editor editor = savedReceiptInformation.edit();
				editor.putString("receiptpoductskus", jPrevArray.toString());
				editor.commit();
			}
			// With the stack empty, this call sets toProcess to null and ends the chain.
			checkPurchaseReciepts(false);
		}catch (Exception ex){ex.printStackTrace();}
	}

    /**
     * This service returns null from these three accessors; its login state lives in the fields
     * above.
     */
    @Override
    public LoginResponse getLoginResponse() {
        return null;
    }

    @Override
    public SubscriptionUser getUser() {
        return null;
    }

    @Override
    public ArrayList<String> getCustomCookies() {
        return null;
    }
}
