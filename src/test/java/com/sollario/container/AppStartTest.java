/*
 * Launches the app through AppDriver and accepts the consent message on the splash activity. It
 * then polls until the reader fragment has a page collection. It checks the config's app GUID,
 * that the reader activity is the published-edition one, and that the opened edition is
 * NEWEST_EDITION.
 */
package com.sollario.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.container.activity.SplashscreenActivity;
import com.sollario.container.activity.reader.ContainerPublishedEditionReaderActivity;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.testing.AppDriver;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.SdkManagerInstance;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.ni.times.R;

/** The app from its launcher, with the backend stand-in: splash, consent message, then the reader. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @ClassRule
    public static BackendServer server = new BackendServer();

    private static final String NEWEST_EDITION = "5d0c3a1e-0003-4c2b-9a7e-3f1b2c3d4e03";

    @Test
    public void acceptingConsentOpensTheReaderOnTheNewestPublishedEdition() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        // Kept so its consent flag can be read after the tap moves the app on.
        SplashscreenActivity splash = (SplashscreenActivity) app.current();

        app.step("tap Accept all");
        assertTrue(splash.getObtainedConsent());
        IReader<?> reader = null;
        // Up to 60 rounds of 0.5 s, about 30 s of settled time. The lookup is repeated each round
        // because the current activity changes from splash to reader.
        for (int i = 0; i < 60 && (reader == null || reader.getPageCollection() == null); i++) {
            app.settle(0.5);
            reader = (IReader<?>) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target);
        }

        // The config model was downloaded for the same app GUID that ConfigInstanceTest uses.
        assertEquals("3f9b2c64-8d1e-4a7f-b5c2-6e0a9d1f7b38", SdkManagerInstance.getInstance().getConfigModel().getApp().getGuid());
        assertTrue(app.current() instanceof ContainerPublishedEditionReaderActivity);
        assertEquals(NEWEST_EDITION, reader.getPageCollection().getId());
    }
}
