package com.sollario.downloads.cache;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.utilities.Consts;
import com.sollario.utilities.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that hands callers a Cache.Entry instead of the raw body; the byte[] payload
 * itself is never passed to the success listener.
 */
public class CacheEntryRequest extends Request<byte[]> {

    private CacheEntrySuccessListener mSuccess;
    private CacheEntryFailureListener mFailure;

    private Priority mPriority = Priority.NORMAL;

    //Webservice requirements
    private String mUrl;
    private boolean mAddHeaders;
    private String mCookies;

    //Package fields for download purposes
    private boolean mSkipCacheCheck;
    private String mCustomTag;


    private Cache.Entry mCacheEntry;

    /**
     * The failure listener doubles as Volley's base ErrorListener, so it must not be null if the
     * base class reports errors through it.
     */
    public CacheEntryRequest(int method, String url, boolean addHeaders, String cookies, CacheEntrySuccessListener success, CacheEntryFailureListener failure) {
        super(method, url, failure);

        this.mUrl = url;
        this.mAddHeaders = addHeaders;
        this.mSuccess = success;
        this.mFailure = failure;
        this.mCookies = cookies;
    }

    public CacheEntryRequest(String url, boolean addHeaders, CacheEntrySuccessListener success, CacheEntryFailureListener failure) {
        this(Method.GET, url, addHeaders, null, success, failure);
    }

    public CacheEntryRequest(String url, boolean addHeaders, String cookies, CacheEntrySuccessListener success, CacheEntryFailureListener failure) {
        this(Method.GET, url, addHeaders, cookies, success, failure);
    }

    /**
     * @return A map of the HTTP headers that should be sent with this request. Override
     * to provide header support.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Without the flag no custom headers are sent at all, including cookies passed to the
        // constructor.
        if (!mAddHeaders) {
            return super.getHeaders();
        } else {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("feed-version", "3.0");
            headers.put("Device-Type", RequestQueueSingleton.DEVICE_TYPE);
            // The cookie value is sent under the header name "Cookies" and is omitted when null or
            // empty.
            if (!TextUtils.isEmpty(mCookies)) {
                headers.put("Cookies", mCookies);
            }
            return headers;
        }
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Delivers the entry captured during parsing, not the byte array argument.
        if (mSuccess != null) {
            mSuccess.onSuccess(mUrl, mCacheEntry);
        }
    }

    /**
     * Subclasses can override this method to parse 'networkError' and return a more specific error.
     * <p/>
     * <p>The default implementation just returns the passed 'networkError'.</p>
     *
     * @param volleyError the error retrieved from the network
     * @return an NetworkError augmented with additional information
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (Consts.isDebug) {
            Log.e("Simon","Network error");
            volleyError.printStackTrace();
        }
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        try {
            // Parsing runs off the main thread; the check guards against it being invoked from the
            // UI thread.
            ThreadUtils.checkForUiThread();
            Response<byte[]> fResponse = Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            mCacheEntry = fResponse.cacheEntry;
            // HttpHeaderParser gives no entry when the response forbids caching, so one is built
            // here so the listener still receives data, headers and ETag.
            if (mCacheEntry == null) {
                mCacheEntry = new Cache.Entry();
                mCacheEntry.data = response.data;
                mCacheEntry.responseHeaders = response.headers;
                if (response.headers != null) {
                    mCacheEntry.etag = response.headers.get("ETag");
                }
            }
            // TTLs are forced regardless of server headers: soft expiry 30 minutes (1,800,000 ms),
            // hard expiry 7 days.
            mCacheEntry.softTtl = System.currentTimeMillis() + (30 * 60 * 1000);
            // 7*24*60*60*1000 = 604,800,000 fits in an int, so the product does not overflow
            // before being added to the long time.
            mCacheEntry.ttl = System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000);

            return fResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (Consts.isDebug) {
            Log.e("Simon","Error detected");
            error.printStackTrace();
        }
        // Errors are routed to onErrorSFResponse with this request so a caller can rebuild or
        // retry it.
        if (mFailure != null) {
            mFailure.onErrorSFResponse(getUrl(), this, error);
        }
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Priority priority) {
        this.mPriority = priority;
    }

    public String getCookies() {
        return mCookies;
    }

    public CacheEntrySuccessListener getSuccessListener() {
        return mSuccess;
    }

    public CacheEntryFailureListener getFailureListener() {
        return mFailure;
    }


    public boolean shouldAddHeaders() {
        return mAddHeaders;
    }

    /**
     *
     * Sets the skip cache check and custom tag to be checked when this is reconstructed into a Request again.
     *
     * @param skipCacheCheck whether the cache check is skipped
     * @param tag the custom tag
     */
    public void setPackageItems(boolean skipCacheCheck, String tag) {
        this.mSkipCacheCheck = skipCacheCheck;
        this.mCustomTag = tag;
    }

    /**
     *
     * Returns an object array containing the skip cache check boolean, add header flags and custom tag for download conversion
     *
     * @return the packaged items
     */
    public Object[] getPackageItems() {
        Object[] obj = null;
        try {
            obj = new Object[3];
            obj[0] = this.mSkipCacheCheck;
            obj[1] = this.mAddHeaders;
            obj[2] = this.mCustomTag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public interface CacheEntrySuccessListener {
        public void onSuccess(String url, Cache.Entry entry);
    }

    public interface CacheEntryFailureListener extends Response.ErrorListener {
        public void onErrorSFResponse(String url, CacheEntryRequest request, VolleyError error);
    }
}
