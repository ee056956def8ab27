/*
 * Runs the Piano OAuth exchange on top of the inherited OauthHandler state (endpoints, client id
 * and secret, redirect scheme and host, resource id). It builds the authorization-code URL and the
 * form fields for the token request, then parses the token response and saves the tokens. Straight
 * after saving, it checks access with an asynchronous GET to the access-check URL. The result of
 * that check goes back to handleCheckAccessTokenResponse. Errors are caught inside each method and
 * end in failedGettingAccessToken or failedCheckingAccessToken, so none reach the caller.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.piano;

import android.content.Context;
import android.text.TextUtils;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.subscription.service.thirdparty.oauth.OauthHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class PianoOauthHandler extends OauthHandler {

    public PianoOauthHandler(Context context) {
        super(context);
    }

    @Override
    protected void handleAccessTokenResponse(SimpleResponse response) {
        try {
            if(response == null ||
               response.mStatusCode != 200 ||
               TextUtils.isEmpty(response.mContent)){
                // Rejects a null response, a non-200 status or an empty body; the catch below
                // turns this into failedGettingAccessToken.
                throw new Exception("Error - Unexpected response: " + response);
            }
            //Get the received json from the content
            JSONObject resultData = new JSONObject(response.mContent);

            //Parse out the token details
            String accessToken = resultData.optString("access_token");
            String refreshToken = resultData.optString("refresh_token");
            // A missing or non-numeric expires_in becomes 0, which the check below rejects
            // together with empty tokens.
            long expiresIn = resultData.optLong("expires_in",0l);

            //Error check them
            if(TextUtils.isEmpty(accessToken) ||
               TextUtils.isEmpty(refreshToken) ||
               expiresIn == 0l)
            {
                throw new Exception("Error - Unexpected response: " + response);
            }

            //Save the tokens
            saveTokens(accessToken, refreshToken, expiresIn);

            // Tokens are saved before access is checked, so they stay stored even when the check
            // later fails.
            checkAccessToken(accessToken);
        }catch(Exception e){
            failedGettingAccessToken();
            e.printStackTrace();
        }
    }

    @Override
    protected void checkAccessToken(String token) {
        try {
            // When this URL is null or empty, no request is sent and no listener callback runs.
            String accessCheckEndpoint = getAccessCheckEndpoint();
            if (!TextUtils.isEmpty(accessCheckEndpoint)) {

                /*
                * {
                  "access": {
                    "granted": true
                    }
                  }
                * */

                //init a new getter
                mSubscriptionGetter = new SimpleGetter();

                //put vars in
                mSubscriptionGetter.mUrl = accessCheckEndpoint;
                // Each check builds a fresh header map and getter, so no headers carry over from a
                // previous request.
                mSubscriptionGetter.mCustomHeaders = new HashMap<>();
                mSubscriptionGetter.mCustomHeaders.put("Authorization", "Bearer " + token);
                mSubscriptionGetter.mCustomContentType = "application/x-www-form-urlencoded";

                //Register for the result
                mSubscriptionGetter.mListener = new SimpleHttp.HttpResponseListener() {
                    @Override
                    public void finished(SimpleResponse response) {
                        // A null response is dropped here without any callback.
                        if(response != null){
                            try {
                                handleCheckAccessTokenResponse(response);
                            } catch (Exception e) {
                                failedCheckingAccessToken();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void cancelled() {
                        try {
                            failedCheckingAccessToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                //Kick
                mSubscriptionGetter.execute();
            }
        }catch(Exception e){
            failedCheckingAccessToken();
            e.printStackTrace();
        }
    }

    @Override
    protected void handleCheckAccessTokenResponse(SimpleResponse response) {
        try {
            if(response == null ||
               response.mStatusCode != 200 ||
               TextUtils.isEmpty(response.mContent)){
                throw new Exception("Error - Unexpected response: " + response);
            }

            //Get the received json from the content
            JSONObject resultData = new JSONObject(response.mContent);

            //Get the access json
            JSONObject access = resultData.optJSONObject("access");

            //Check for null
            if(access != null) {

                //Check for granted access
                if (access.optBoolean("granted")) {
                    // Success is reported only when access.granted is true.
                    if (mExternalListener != null) {
                        mExternalListener.successful();
                    }
                } else {
                    // optBoolean yields false when granted is missing, so a missing flag counts as
                    // denied.
                    failedCheckingAccessToken();
                }
            } else {
                throw new Exception("Error - Unexpected response: " + response);
            }
        }catch(Exception e){
            failedCheckingAccessToken();
            e.printStackTrace();
        }
    }

    @Override
    public String getCodeEndpointUrl() {
        try{
            //Build a valid redirect uri
            String redirectUri = mRedirectScheme+"://"+mRedirectHost;

            //Use a string build to construct the url;
            StringBuilder builder = new StringBuilder();
            builder.append(mCodeEndpoint);

            //Add the "?" only if we dont have it
            if(!mCodeEndpoint.endsWith("?"))
                builder.append("?");
            else
                builder.append("&");

            //Add the base items
            builder.append("response_type=code");
            builder.append("&client_id=").append(mClientId);
            builder.append("&redirect_uri=").append(redirectUri);
            builder.append("&disable_sign_up=true");

            //Return the url
            return builder.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached when building throws, for example when mCodeEndpoint is null.
        return null;
    }

    @Override
    public HashMap<String, String> getTokenEndpoint(String authorizationCode, String refreshToken) {
        try{
            String redirectUri = mRedirectScheme+"://"+mRedirectHost;

            HashMap<String, String> params = new HashMap<>();
            // The token endpoint URL travels in the same map as the form fields, under the key
            // "baseUrl".
            params.put("baseUrl", mTokenEndpoint);
            params.put("client_id", mClientId);
            params.put("client_secret", mClientSecret);
            params.put("redirect_uri", redirectUri);
            // A non-empty authorization code takes precedence; otherwise a refresh_token grant is
            // built, even when refreshToken is null.
            if(!TextUtils.isEmpty(authorizationCode)){
                params.put("grant_type", "authorization_code");
                params.put("code", authorizationCode);
            } else {
                params.put("grant_type", "refresh_token");
                params.put("refresh_token", refreshToken);
            }

            return params;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAccessCheckEndpoint() {
        try{
            //Use a string build to construct the url;
            StringBuilder builder = new StringBuilder();
            builder.append(mAccessCheckEndpoint);

            //Add the "?" only if we dont have it
            if(!mAccessCheckEndpoint.endsWith("?"))
                builder.append("?");
            else
                builder.append("&");

            //Add the base items
            builder.append("rid=").append(mResourceId);
            builder.append("&aid=").append(mClientId);

            //Return the url
            return builder.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
