/*
 * Tests two content paths against a MockWebServer. The first fetches the config cache key from the
 * network and then from its cache. The second checks that an edition keeps its downloaded flag
 * when a slower fetch and a repeated listing insert land after the downloaded copy is stored.
 * Listener results go into one-slot arrays that await polls. The main looper is idled only when a
 * Volley answer may be waiting there, so the test decides when a network reply is delivered.
 */
package com.sollario.reader_sdk.component.content;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sollario.configlib.ConfigInstance;
import com.sollario.configlib.model.CacheKeyModel;
import com.sollario.configlib.util.CacheKeyListener;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PSContentManagerTest {

    @Test
    public void configCacheKeyComesFromTheServerThenFromTheCache() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Only one answer is queued, and the request count checked at the end shows that the
            // second key read never reached the server.
            server.enqueue(new MockResponse().setBody("{\"application\":{\"cache\":\"abc123\"}}"));
            server.start();
            String url = server.url("/sdk/apps/app-1/cachekey").toString();
            ReaderManager readerManager = new ReaderManager(RuntimeEnvironment.getApplication());
            // The manager instance is registered before the config and content managers are taken
            // from it.
            ReaderManagerInstance.init(readerManager, "reader", null);
            ConfigInstance config = new ConfigInstance(readerManager);

            assertEquals("abc123", cacheKey(config, url).getApplicationCache());
            // Wi-Fi only on Robolectric's mobile network: the config asks for the cached copy only.
            config.setMDownloadOnWifiOnly(true);
            assertEquals("abc123", cacheKey(config, url).getApplicationCache());
            assertEquals(1, server.getRequestCount());
        }
    }

    @Test
    public void aDownloadedEditionStaysDownloadedWhenAFetchOfItEndsLaterOrItsListingIsStoredAgain() throws Exception {
        String id = "5d0c3a1e-0001-4c2b-9a7e-3f1b2c3d4e01";
        // The same JSON is served by the server and parsed locally below, so the fetched and
        // stored editions describe one edition; the path is relative to the test's working
        // directory.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/content/editions", id, "edition.json")), StandardCharsets.UTF_8);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(json));
            server.start();
            ReaderManager readerManager = new ReaderManager(RuntimeEnvironment.getApplication());
            ReaderManagerInstance.init(readerManager, "reader", null);
            IContentManager content = readerManager.getContentManager();
            // As the published list stores an edition it lists.
            TemplateEdition listed = new TemplateEdition();
            listed.setId(id);
            listed.setUrl(server.url("/edition.json").toString());
            store(content, listed);

            // Read while it has no pages, the edition is fetched; its download ends before the fetch's answer is taken.
            Object[] read = {null};
            content.getEdition(id, "template", into(read));
            // takeRequest blocks until the fetch has reached the server, so the downloaded copy is
            // stored while the fetch's answer is still pending. Nothing idles the main looper
            // before the final await, so that answer cannot be delivered earlier.
            server.takeRequest();
            TemplateEdition downloaded = readerManager.getParserManager().parse(readerManager.getParserManager().getTemplateEditionParser(), json, null);
            downloaded.setIsDownloaded(true);
            store(content, downloaded);
            // The published list, refreshed meanwhile, stores its listing again.
            store(content, listed);

            // Idling the main looper here finally delivers the fetch's answer, and the edition
            // handed to the listener must still carry the flag set on the stored copy.
            assertTrue(((PageCollection) await(read, true)).isDownloaded());
        }
    }

    private static void store(IContentManager content, PageCollection edition) throws Exception {
        Object[] stored = {null};
        content.insertEdition(edition, into(stored));
        // The main looper is not idled during this wait, so a pending Volley answer stays queued
        // behind each insert.
        await(stored, false);
    }

    /**
     * Both callbacks write into slot 0, so await sees either the content or the exception,
     * whichever arrives.
     */
    private static IContentManager.IContentListener<PageCollection> into(Object[] result) {
        return new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection content) { result[0] = content; }

            @Override
            public void failed(ContentException ex) { result[0] = ex; }
        };
    }

    /** The result, with Volley's answers on the main looper taken meanwhile or not. */
    private static Object await(Object[] result, boolean answers) throws Exception {
        // At most 400 polls 25 ms apart, about 10 s, before the null check fails the test.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(25);
            if (answers) {
                shadowOf(getMainLooper()).idle();
            }
        }
        assertNotNull(result[0]);
        // A failure is rethrown rather than returned, so a ContentException surfaces as the test's
        // error and callers can cast the result safely.
        if (result[0] instanceof ContentException) {
            throw (ContentException) result[0];
        }
        return result[0];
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
        return (CacheKeyModel) await(result, true);
    }
}
