/*
 * Sends a CacheEntryRequest through the app's shared Volley queue to a local MockWebServer and
 * checks both ends. The listener should receive the URL and a Cache.Entry holding the body, the
 * ETag and expiry times measured from the send, while the server should see the request's custom
 * headers. Volley delivers its answers on the main looper, so the test sleeps and idles that
 * looper until a result or an error arrives.
 */
package com.sollario.downloads.cache;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sollario.downloads.RequestQueueSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheEntryRequestTest {

    @Test
    public void feedThroughTheAppQueueArrivesAsCacheEntry() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"editions\":[]}").setHeader("ETag", "\"v1\""));
            server.start();
            String url = server.url("/feed.json").toString();
            // Slot 0 holds the URL passed back, slot 1 the entry and slot 2 any error.
            Object[] result = new Object[3];
            CacheEntryRequest request = new CacheEntryRequest(url, true, "session=abc",
                    (u, entry) -> { result[0] = u; result[1] = entry; },
                    new CacheEntryRequest.CacheEntryFailureListener() {
                        @Override
                        public void onErrorSFResponse(String u, CacheEntryRequest r, VolleyError error) { result[2] = error; }

                        @Override
                        public void onErrorResponse(VolleyError error) { result[2] = error; }
                    });
            // Taken before queuing, so the expiry times below are measured from just before the
            // send.
            long start = System.currentTimeMillis();
            RequestQueueSingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request);
            // Volley answers on the main looper.
            for (int i = 0; i < 200 && result[1] == null && result[2] == null; i++) {
                Thread.sleep(25);
                shadowOf(getMainLooper()).idle();
            }

            assertNull(result[2]);
            assertEquals(url, result[0]);
            Cache.Entry entry = (Cache.Entry) result[1];
            assertNotNull(entry);
            assertEquals("{\"editions\":[]}", new String(entry.data, StandardCharsets.UTF_8));
            assertEquals("\"v1\"", entry.etag);
            // softTtl and ttl are absolute times, so subtracting start gives how long each lasts.
            long softTtl = entry.softTtl - start, ttl = entry.ttl - start;
            // About 30 minutes: from 1,800,000 ms up to, but not including, 1,860,000 ms.
            assertTrue(softTtl >= 30 * 60 * 1000L && softTtl < 31 * 60 * 1000L);
            // About 7 days, 604,800,000 ms, with under 60 seconds of slack.
            assertTrue(ttl >= 7 * 24 * 3600 * 1000L && ttl < 7 * 24 * 3600 * 1000L + 60 * 1000L);

            RecordedRequest sent = server.takeRequest();
            assertEquals("3.0", sent.getHeader("feed-version"));
            assertEquals("android-phone", sent.getHeader("Device-Type"));
            // The cookie string given to the constructor arrives in a header named Cookies.
            assertEquals("session=abc", sent.getHeader("Cookies"));
        }
    }
}
