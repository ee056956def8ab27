/*
 * Turns a video plus account, player and viewer settings into the JSON custom data for a Cast
 * receiver. The nested Builder gathers the settings, and the private constructor copies them into
 * an instance. The JSON itself is built on each call to getCustomData. When the video has an id
 * and either a policy key or an authorization token, the payload carries catalog parameters.
 * Otherwise it carries only account, analytics and track data, plus a Widevine keySystems object
 * taken from the video's "defaultUrl" property when that is a non-empty string. Each getCustomData
 * call also replaces the stored track map with the tracks selected on that video.
 */
package com.brightcove.cast.model;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.brightcove.player.model.Video;
import com.brightcove.player.util.Objects;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrightcoveCastCustomData implements CustomData {

    private static final String TAG = "BrightcoveCastCustomData";

    private static final String JSON_KEY_KEY_SYSTEMS = "keySystems";

    private static final String JSON_KEY_LICENSE_URL = "license_url";

    private static final String JSON_WATERMARKING_TOKEN = "watermarkingToken";

    private static final String JSON_PLAYER_URL = "playerUrl";

    /**
     * Built with serializeNulls, so null fields of the serialized CastVideo, such as absent
     * catalog parameters, are written as JSON nulls rather than dropped.
     */
    private static final Gson GSON_PARSER = new GsonBuilder().serializeNulls().create();

    private Context mContext;

    private String mAccountId;

    private String mPolicyKey;

    private String mUserId;

    private String mApplicationId;

    private String mBrightcoveAuthorizationToken;

    private String mAdConfigId;

    private Map<String, String> mTracks;

    private String playerUrl;

    private String watermarkingToken;

    private BrightcoveCastCustomData(Builder builder) {
        mContext = builder.context;
        mAccountId = builder.accountId;
        mPolicyKey = builder.policyKey;
        mUserId = builder.userId;
        mApplicationId = builder.applicationId;
        mBrightcoveAuthorizationToken = builder.brightcoveAuthorizationToken;
        mAdConfigId = builder.adConfigId;
        mTracks = builder.selectedTextAndAudioLanguages;
        playerUrl = builder.playerUrl;
        watermarkingToken = builder.watermarkingToken;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getPolicyKey() {
        return mPolicyKey;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }
    
    public String getBrightcoveAuthorizationToken() {
        return mBrightcoveAuthorizationToken;
    }

    public Map<String, String> getTracks() {
        return mTracks;
    }

    public String getAdConfigId() {
        return mAdConfigId;
    }
    
    public String getPlayerUrl() { return playerUrl; }

    public String getWatermarkingToken() { return watermarkingToken; }

    /**
     * Returns {"com.widevine.alpha": {"license_url": url}} only when the "defaultUrl" property is
     * a non-empty String. A missing or non-String value gives null with no log, and an empty
     * string gives null with an error log. Callers must treat null as "add no keySystems".
     */
    JSONObject buildDrmCallbackUrlJson(Video video) {

        JSONObject drmCallbackUrl = null;
        Object serverURL = video.getProperties().get("defaultUrl");
        if (serverURL instanceof String) {
            if (!TextUtils.isEmpty((String) serverURL)) {
                try {

                    // Only a String and a JSONObject go through putOpt here, so the JSONException
                    // branch is not expected to run.
                    JSONObject widevine = new JSONObject();
                    widevine.putOpt(JSON_KEY_LICENSE_URL, serverURL);

                    drmCallbackUrl = new JSONObject();
                    drmCallbackUrl.putOpt("com.widevine.alpha",
                            widevine);
                } catch (JSONException e) {
                    // Should never happen.
                }
            } else {
                Log.e(TAG, "Remote license URL was null. Not creating a keySystems JSON object.");
            }
        }

        return drmCallbackUrl;
    }

    @Override
    public JSONObject getCustomData(Video video) throws JSONException {
        CastVideo castVideo;
        
        JSONObject drmCallbackUrl = null;
        
        CatalogParams catalogParams = null;
        // Catalog lookup needs the video id and at least one credential. For example, id "123"
        // with a null policy key and token "abc" still builds CatalogParams, while a null or empty
        // id skips them regardless of credentials.
        if (!TextUtils.isEmpty(video.getId()) && (!TextUtils.isEmpty(getPolicyKey()) || !TextUtils.isEmpty(getBrightcoveAuthorizationToken()))) {
            // The watermarking token reaches the receiver only through this CatalogParams
            // overload, so it is dropped whenever catalog parameters are not built.
            if (!TextUtils.isEmpty(getWatermarkingToken())) {
                catalogParams = new CatalogParams(getPolicyKey(), video.getId(),
                        CatalogParams.AssetType.VIDEO, getBrightcoveAuthorizationToken(), getAdConfigId(), getWatermarkingToken());
            } else {
                catalogParams = new CatalogParams(getPolicyKey(), video.getId(), 
                        CatalogParams.AssetType.VIDEO, getBrightcoveAuthorizationToken(), getAdConfigId());
            }
        }

        // With no explicit user id, the device's Android ID is used. This reads through mContext,
        // which the Builder fills from the application context.
        String userId = getUserId();
        if (userId == null) {
            // Get the Android ID.
            userId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        AnalyticsParams analyticsParams =
                new AnalyticsParams(userId, getApplicationId());

        Map<String, String> tracks = new HashMap<>();
        
        // These property values are cast to String, so a non-String value under either key fails
        // the cast. A key present with a null value puts a null entry in the map.
        if (video.getProperties().containsKey("selectedTextTrackLabel")) {
            tracks.put("text", (String) video.getProperties().get("selectedTextTrackLabel"));
        }
        
        if (video.getProperties().containsKey("selectedAudioTrack")) {
            tracks.put("audio", (String) video.getProperties().get("selectedAudioTrack"));
        }
        
        // Overwrites whatever map was given to the Builder, so getTracks and any Builder copied
        // from this instance afterwards see the last video's selection.
        mTracks = tracks;
        
        if (catalogParams != null) {
            castVideo = new CastVideo(getAccountId(), catalogParams, analyticsParams, getTracks());
        } else {
            // The DRM license URL is only sent when the receiver cannot look the video up itself.
            castVideo = new CastVideo(getAccountId(), null, analyticsParams, getTracks());
            drmCallbackUrl = buildDrmCallbackUrlJson(video);
        }
        
        // keySystems and playerUrl are added after serialization, so they sit at the top level of
        // the JSON beside CastVideo's own fields.
        JSONObject jsonObject = new JSONObject(GsonInstrumentation.toJson(GSON_PARSER, castVideo));
        
        if (drmCallbackUrl != null) {
            jsonObject.putOpt(JSON_KEY_KEY_SYSTEMS, drmCallbackUrl);
        }

        // An empty or null player URL leaves the key out entirely.
        if (!TextUtils.isEmpty(getPlayerUrl())) {
            jsonObject.putOpt(JSON_PLAYER_URL, getPlayerUrl());
        }

        return jsonObject;
    }

    /**
     * Every setter returns the same Builder, so calls can be chained before build(). Unset fields
     * stay null.
     */
    public static class Builder {

        private Context context;

        private String accountId;

        private String policyKey;

        private String userId;

        private String applicationId;

        private String brightcoveAuthorizationToken;

        private Map<String, String> selectedTextAndAudioLanguages;

        private String adConfigId;

        private String playerUrl;

        private String watermarkingToken;

        /**
         * Keeps the application context rather than the caller's, so an Activity passed in is not
         * held by the built object.
         */
        public Builder(Context context) {
            Objects.requireNonNull(context, "Context cannot be null");
            this.context = context.getApplicationContext();
        }

        /**
         * Copies every field from an existing instance, including the track map reference itself
         * rather than a copy of the map.
         */
        public Builder(BrightcoveCastCustomData brightcoveCastCustomData) {
            this.context = brightcoveCastCustomData.getContext();
            this.accountId = brightcoveCastCustomData.getAccountId();
            this.policyKey = brightcoveCastCustomData.getPolicyKey();
            this.userId = brightcoveCastCustomData.getUserId();
            this.applicationId = brightcoveCastCustomData.getApplicationId();
            this.brightcoveAuthorizationToken = brightcoveCastCustomData.getBrightcoveAuthorizationToken();
            this.selectedTextAndAudioLanguages = brightcoveCastCustomData.getTracks();
            this.adConfigId = brightcoveCastCustomData.getAdConfigId();
            this.playerUrl = brightcoveCastCustomData.getPlayerUrl();
            this.watermarkingToken = brightcoveCastCustomData.getWatermarkingToken();
        }
        
        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setPolicyKey(String policyKey) {
            this.policyKey = policyKey;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }
        
        public Builder setBrightcoveAuthorizationToken(String brightcoveAuthorizationToken) {
            this.brightcoveAuthorizationToken = brightcoveAuthorizationToken;
            return this;
        }

        public Builder setAdConfigId(String adConfigId) {
            this.adConfigId = adConfigId;
            return this;
        }

        public Builder setSelectedTextAndAudioLanguages(Map<String, String> selectedTextAndAudioLanguages) {
            this.selectedTextAndAudioLanguages = selectedTextAndAudioLanguages;
            return this;
        }
        
        public Builder setPlayerUrl(String playerUrl) {
            this.playerUrl = playerUrl;
            return this;
        }

        public Builder setWatermarkingToken(String watermarkingToken) {
            this.watermarkingToken = watermarkingToken;
            return this;
        }

        public BrightcoveCastCustomData build() {
            return new BrightcoveCastCustomData(this);
        }

    }

}
