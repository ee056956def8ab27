package com.sollario.reader_sdk.component.content;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sollario.configlib.ConfigInstance;
import com.sollario.configlib.model.CacheKeyModel;
import com.sollario.configlib.util.CacheKeyListener;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PSContentManagerTest {

    @Test
    public void configCacheKeyComesFromTheServerThenFromTheCache() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"application\":{\"cache\":\"abc123\"}}"));
            server.start();
            String url = server.url("/sdk/apps/app-1/cachekey").toString();
            ReaderManager readerManager = new ReaderManager(RuntimeEnvironment.getApplication());
            ReaderManagerInstance.init(readerManager, "reader", null);
            ConfigInstance config = new ConfigInstance(readerManager);

            assertEquals("abc123", cacheKey(config, url).getApplicationCache());
            // Wi-Fi only on Robolectric's mobile network: the config asks for the cached copy only.
            config.setMDownloadOnWifiOnly(true);
            assertEquals("abc123", cacheKey(config, url).getApplicationCache());
            assertEquals(1, server.getRequestCount());
        }
    }

    private static CacheKeyModel cacheKey(ConfigInstance config, String url) throws Exception {
        Object[] result = new Object[1];
        config.downloadConfigCacheKey(url, "app-1", new CacheKeyListener() {
            @Override
            public void cacheKeyObtained(CacheKeyModel cacheKeyModel) { result[0] = cacheKeyModel; }

            @Override
            public void failed(ContentException exception) { result[0] = exception; }
        });
        // Volley answers on the main looper, the content manager on its worker threads.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        if (result[0] instanceof ContentException) {
            throw (ContentException) result[0];
        }
        return (CacheKeyModel) result[0];
    }
}
