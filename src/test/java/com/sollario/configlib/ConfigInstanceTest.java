/*
 * Runs ConfigInstance.updateConfig against the local BackendServer under Robolectric. It checks
 * that the cache key arrives, that the config follows, and that the reader's config manager then
 * holds the same edition rules. The listeners record into fields, and the test polls those fields
 * while draining the main looper. Then it asserts on what they captured: the key length, the app
 * GUID, the consent account and the reader's PSConfig.
 */
package com.sollario.configlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sollario.configlib.model.CacheKeyModel;
import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.util.CacheKeyListener;
import com.sollario.configlib.util.ConfigListener;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.testing.BackendServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The config download as SdkManager starts it: the cache key first, then the config it busts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigInstanceTest {
    @ClassRule
    public static BackendServer server = new BackendServer();

    private static final String APP_GUID = "3f9b2c64-8d1e-4a7f-b5c2-6e0a9d1f7b38";

    private CacheKeyModel cacheKey;
    private ConfigModel config;
    private ContentException failure;

    @Test
    public void downloadsTheConfigAndTheReaderHoldsIt() throws InterruptedException {
        // The reader manager singleton must be initialised before getInstance can hand it to
        // ConfigInstance. The init callback is ignored.
        ReaderManagerInstance.init(new ReaderManager(RuntimeEnvironment.getApplication()), "reader", success -> { });
        IReaderManager reader = ReaderManagerInstance.getInstance();
        ConfigInstance instance = new ConfigInstance(reader);

        // updateConfig must return true for the download to start. Both listeners write the same
        // failure field, so a failure in either step ends the wait below.
        assertTrue(instance.updateConfig(APP_GUID, null, null, new CacheKeyListener() {
            @Override public void cacheKeyObtained(CacheKeyModel model) { cacheKey = model; }
            @Override public void failed(ContentException ex) { failure = ex; }
        }, new ConfigListener() {
            @Override public void configObtained(ConfigModel model) { config = model; }
            @Override public void failed(ContentException ex) { failure = ex; }
        }));
        // Polls at most 400 times 25 ms, about 10 s, idling the main looper each round so
        // callbacks posted there run. The loop ends early once a config or a failure is recorded.
        for (int i = 0; i < 400 && config == null && failure == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }

        assertNull(failure);
        assertNotNull("no config in time", config);
        assertEquals(16, cacheKey.getApplicationCache().length());
        // The instance keeps the very cache key object it passed to the listener, not an equal
        // copy.
        assertSame(cacheKey, instance.getMCacheKeys());
        assertEquals(APP_GUID, config.getApp().getGuid());
        assertEquals("1001", config.getApp().getCmpConsent().getAccountId());
        PSConfig held = reader.getConfigManager().getConfig();
        // assertSame shows the config's edition rules object itself was handed to the reader's
        // PSConfig.
        assertSame(config.getEditionRules(), held.editionRules);
        assertEquals("http://localhost:8471/images/placeholder.png", held.editionRules.placeholderImage);
        assertTrue(held.forceSinglePageMode);
    }
}
