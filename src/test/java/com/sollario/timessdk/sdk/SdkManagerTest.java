package com.sollario.timessdk.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.util.ConfigListener;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.testing.AppDriver;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.R;
import com.sollario.timessdk.SdkManagerInstance;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.data.model.PublishedEditionContentModel;
import com.sollario.timessdk.data.model.PublishedEditionsModel;
import com.sollario.timessdk.sdk.published.IPublishedEditionsManager;
import com.sollario.timessdk.util.IPublishedEditionListener;
import com.sollario.timessdk.util.PublishedEditionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The published-editions jobs SdkManager runs without a screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkManagerTest {
    @ClassRule
    public static BackendServer server = new BackendServer();

    private Application app;
    private SdkManager sdk;
    /**
     * JUnit builds a new instance per test, so this starts null in each test.
     */
    private ContentException failure;

    @Before
    public void startAsTheSplashscreenDoes() throws ReflectiveOperationException {
        AppDriver.forgetDatabases();
        app = RuntimeEnvironment.getApplication();
        sdk = new SdkManager();
        // The shared instance is set to this sdk before initSdk runs.
        SdkManagerInstance.init(sdk);
        // One-element arrays let the callbacks below store results, since captured locals must be
        // effectively final.
        boolean[] started = {false};
        // A false verdict leaves started[0] false, so await fails with "not done in time".
        sdk.initSdk(app, "reader", verdict -> started[0] = verdict);
        await(() -> started[0]);
        ConfigModel[] config = {null};
        // The boolean only says the request was made; the config itself arrives later through
        // configObtained.
        assertTrue(sdk.updateConfig(app.getString(R.string.applicationGuid), null, null, null, new ConfigListener() {
            @Override public void configObtained(ConfigModel model) { config[0] = model; }
            @Override public void failed(ContentException ex) { failure = ex; }
        }));
        await(() -> config[0] != null);
    }

    @Test
    public void listsThePublishedEditions() {
        List<PublishedEdition> editions = editions(sdk.getPublishedEditionsManager());

        assertEquals(3, editions.size());
        PublishedEdition newest = editions.get(0);
        assertEquals("5d0c3a1e-0003-4c2b-9a7e-3f1b2c3d4e03", newest.getEditionGUID());
        // Links point at localhost:8471, the same port as BackendServer.PORT.
        assertEquals("http://localhost:8471/published/" + newest.getEditionGUID() + "/hashmaps.json", newest.getHashmapsLink());
        assertEquals(sdk.getPublishedEditions("any"), editions);
        // Nothing is downloaded yet, so the lookup gives null.
        assertNull(sdk.getPublishedEditionsManager().isEditionDownloaded(newest.getEditionGUID()));
    }

    @Test
    public void downloadsAnEditionInTwoStagesUnpacksItAndLoadsIt() {
        IPublishedEditionsManager published = sdk.getPublishedEditionsManager();
        PublishedEdition edition = editions(published).get(0);
        List<String> stages = new ArrayList<>();
        TemplateEdition[] parsed = {null};
        published.downloadPublishedEdition(edition, new IPublishedEditionListener() {
            @Override public void firstStageComplete(PublishedEditionContentModel content) { stages.add("first"); }
            @Override public void secondStageComplete() { stages.add("second"); }
            @Override public void downloadedFileList(PublishedEditionContentModel fileList) { }
            @Override public void progressUpdate(String editionGuid, int current, int total) { }
            @Override public void failed(ContentException ex) { failure = ex; }
        }, templateEdition -> { parsed[0] = templateEdition; return Unit.INSTANCE; });
        await(() -> stages.size() == 2);
        // Both stages must arrive, first before second.
        assertEquals(List.of("first", "second"), stages);
        assertEquals(edition.getEditionGUID(), parsed[0].getId());
        assertNotNull(published.isEditionDownloaded(edition.getEditionGUID()));
        assertFalse(published.getDownloadsManager().isDownloadInProgress());
        IReaderManager reader = sdk.getReaderManager();
        // Downloaded files are looked up under the persistent directory the path manager gives for
        // this publication, edition and published GUID.
        File dir = new File(reader.getPathManager().getPersistentDirFor(edition.getPublicationGUID(), edition.getEditionGUID(), edition.getPublishedGUID()));
        PublishedEditionContentModel model = published.getPublishedEditionsContentModel(edition.getEditionGUID());
        model.forEach(item -> {
            // Template zips are unpacked into a folder named after them; other files keep their hashed url.
            String name = item.getUrl().endsWith(".zip") ? item.getHash() + "/index.html" : reader.getCacheManager().getHashedName(item.getUrl());
            assertTrue(name, new File(dir, name).exists());
        });

        TemplateEdition[] loaded = {null};
        // A separate load from disk, after the download, must rebuild the same edition.
        published.loadDownloadedPublishedEdition(edition, templateEdition -> { loaded[0] = templateEdition; return Unit.INSTANCE; });
        await(() -> loaded[0] != null);

        assertTrue(loaded[0].isDownloaded());
        assertEquals(8, loaded[0].getPages().size());
        // Page urls lose their templates prefix and name the unpacked template; image hashes become urls.
        TemplatePage front = (TemplatePage) loaded[0].getPages().get(0);
        assertTrue(front.isDownloaded());
        // The page url resolves against the edition directory, so it names a file that exists
        // there.
        assertTrue(new File(dir, front.getUrl()).exists());
        assertEquals("http://localhost:8471/published/" + edition.getEditionGUID() + "/images/story1_small.png", front.getThumbnailUrl());
    }

    @Test
    public void storesASettingAndReadsItBack() {
        Action action = new Action(Action.ActionName.UPDATE_SETTING, "test");
        action.addParam(Action.ActionParam.FLAG, "downloadOnWifiOnly");
        action.addParam(Action.ActionParam.VALUE, true);
        sdk.getReaderManager().getActionManager().notify(action);
        // The setting reaches the sdk asynchronously through the action manager, so the test waits
        // for it.
        await(sdk::shouldDownloadOnWifiOnly);

        SdkManager restarted = new SdkManager();
        // A fresh SdkManager only sees true if the value was stored, not just held in memory by
        // the first one.
        restarted.loadSettings();
        assertTrue(restarted.shouldDownloadOnWifiOnly());
    }

    private List<PublishedEdition> editions(IPublishedEditionsManager published) {
        PublishedEditionsModel[] model = {null};
        // The account and application GUIDs come from the app's res strings; the first argument is
        // passed as null.
        published.downloadPublishedEditions(null, app.getString(R.string.accountGuid), app.getString(R.string.applicationGuid), new PublishedEditionsListener() {
            @Override public void publishedEditionsObtained(PublishedEditionsModel editions) { model[0] = editions; }
            @Override public void failed(ContentException ex) { failure = ex; }
        });
        await(() -> model[0] != null);
        // The model groups editions; the flattened list is what the tests index.
        return model[0].getFlattenedList();
    }

    // Volley answers on the main looper, the content manager and the downloads on worker threads.
    private void await(BooleanSupplier done) {
        // Up to 600 rounds of 25 ms, about 15 s of sleep, ending early once done is true or a
        // failure is set; sleeping gives worker threads time to run.
        for (int i = 0; i < 600 && !done.getAsBoolean() && failure == null; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling the main looper runs the callbacks posted to it, which otherwise never run
            // under Robolectric.
            shadowOf(getMainLooper()).idle();
        }
        // Failure is checked first so a reported ContentException is what the test shows, not the
        // timeout message.
        assertNull(failure);
        assertTrue("not done in time", done.getAsBoolean());
    }
}
