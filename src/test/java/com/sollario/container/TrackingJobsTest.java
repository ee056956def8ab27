/*
 * Starts the app from its launcher and checks what it reports and sends out: the tracking messages
 * it logs, the share and mail intents, the push notification and where tapping it leads, the
 * rating prompt and the forced-update check. Log text is read through Robolectric's ShadowLog, and
 * intents that leave the app through AppDriver.openedOutside. Remote Config values go to the
 * server's desk endpoint before launch, and the @After hook publishes an empty map so no value
 * carries into a later test. startReader always accepts consent and waits for the reader's
 * edition.
 */
package com.sollario.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.sollario.container.activity.SplashscreenActivity;
import com.sollario.container.manager.ContainerSharingManager;
import com.sollario.container.notification.MyFirebaseMessagingService;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.testing.AppDriver;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.SdkManagerInstance;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import uk.co.ni.times.R;

/** Tracking, sharing, push, app rating and forced update, from the app's launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {
    /**
     * Static and a class rule, so one server runs for every test in the class.
     */
    @ClassRule
    public static BackendServer server = new BackendServer();

    /**
     * JUnit makes a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void publishNothing() throws Exception {
        // An empty map replaces whatever a test published, so later launches see no Remote Config
        // values.
        publishRemoteConfig(Collections.emptyMap());
    }

    /** The backend stand-in's desk publishes these Remote Config values in place of those before. */
    private static void publishRemoteConfig(Map<String, String> values) throws Exception {
        // Setting output and then writing the body makes HttpURLConnection send a POST.
        HttpURLConnection desk = (HttpURLConnection) new URL("http://localhost:" + BackendServer.PORT + "/desk/remoteconfig").openConnection();
        desk.setDoOutput(true);
        // The map becomes a JSON object; the single-entry maps below send one key whose value is
        // itself a JSON string.
        desk.getOutputStream().write(new JSONObject(values).toString().getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request, and anything but 200 fails the test.
        assertEquals(200, desk.getResponseCode());
    }

    /** Launches, accepts consent and waits for the reader's edition. */
    private IReader<?> startReader() throws Exception {
        app.launch();
        app.step("tap Accept all");
        IReader<?> reader = null;
        // Polls up to 60 times at 0.5 seconds, 30 seconds in all; the reader returned may be null
        // or empty if the edition never arrives.
        for (int i = 0; i < 60 && (reader == null || reader.getPageCollection() == null); i++) {
            app.settle(0.5);
            reader = (IReader<?>) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target);
        }
        return reader;
    }

    /**
     * The first message under the tag that starts with the prefix, or null if none does.
     */
    private static String logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void trackersGetTheReadersScreenViewsWithTheirValuesFilled() throws Exception {
        IReader<?> reader = startReader();
        String home = logged("TealiumTrackingSystem", "Tealium View Tracked: screen.Home");
        // No "%" left in the message means every placeholder was replaced with a value.
        assertTrue(home, home.contains("app_version=7.2.8") && home.contains("platform=android") && home.contains("page=1") && !home.contains("%"));

        // Page 2 is the article, so the next screen view carries its headline and section.
        reader.goToPage(2);
        app.settle(1);
        String article = logged("TealiumTrackingSystem", "Tealium View Tracked: screen.article");
        assertTrue(article, article.contains("headline=Market hall to open on Sundays") && article.contains("section=News"));
        // The message under the Marlo tag keeps %ARTICLE_ID% unfilled, unlike the values above.
        assertTrue(logged("Marlo", "Branch Tracked: screen.article").contains("%ARTICLE_ID%"));
    }

    @Test
    public void theUserIdReachesAnalyticsCrashlyticsAndNewRelic() {
        // Needs no launch: setting the id on the app instance is enough for each log tag below to
        // record it.
        ContainerApp.Companion.getInstance().setUserId("CPN1001");
        for (String tag : new String[] {"FirebaseAnalytics", "FirebaseCrashlytics", "NewRelic"}) {
            // Each of the three tags must log exactly this message.
            assertEquals(tag, "setUserId: CPN1001", logged(tag, "setUserId"));
        }
    }

    @Test
    public void anArticleIsSharedWithItsLinkAndFeedbackMailsTheAppsDetails() throws Exception {
        startReader();
        ContainerSharingManager sharing = (ContainerSharingManager) ReaderManagerInstance.getInstance().getSharingManager();
        // An empty second argument, with the URL passed separately.
        sharing.share(app.current(), "Headline", "", "http://localhost:8471/articles/a1", app.current().getWindow().getDecorView());
        app.settle(1);
        // The opened intent wraps the real share intent under EXTRA_INTENT.
        Intent shared = app.openedOutside().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the headline, a blank line, the app line, another blank line, then the link.
        assertEquals("Headline\n\nShared from the Edition Reader app.\n\nhttp://localhost:8471/articles/a1", shared.getStringExtra(Intent.EXTRA_TEXT));

        sharing.email(app.current(), "support@localhost", null, null, null);
        app.settle(0.5);
        Intent mail = app.openedOutside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the subject's ending is fixed; the text must carry the app version on its own line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" feedback"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version - 7.2.8\n"));
    }

    @Test
    public void branchStartsItsSessionAndALinksDataReachesTheApp() throws Exception {
        startReader();
        // Polls up to 40 times at 0.25 seconds, 10 seconds in all, for the session to start.
        for (int i = 0; i < 40 && logged("BranchSDK_Tester", "branch init") == null; i++) {
            app.settle(0.25);
        }
        assertEquals("branch init complete!", logged("BranchSDK_Tester", "branch init"));
        // The force-new-session extra makes the delivered link open a new session that logs its
        // data.
        app.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost:8471/links/a2?$og_title=Sunday+trading&~channel=sms")).putExtra("branch_force_new_session", true));
        // The link data is logged as JSON, so its message starts with "{".
        app.waitFor(10, () -> logged("BranchSDK_Tester", "{") != null);
        String reopened = logged("BranchSDK_Tester", "{");
        assertTrue(reopened, reopened.contains("\"$og_title\":\"Sunday trading\"") && reopened.contains("\"~channel\":\"sms\""));
        // The second link goes straight to the splash activity, so the title and channel it logs
        // come from that start.
        app.current().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost:8471/links/a1?$og_title=Market+hall&$canonical_identifier=article%2Fa1&~channel=email"))
                .setClassName(app.current(), SplashscreenActivity.class.getName()).putExtra("branch_force_new_session", true));
        app.settle(3);
        assertEquals("title Market hall", logged("BranchSDK_Tester", "title"));
        assertEquals("Channel email", logged("BranchSDK_Tester", "Channel"));
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheEditionAndPageItNames() throws Exception {
        startReader();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A new token is handed on to the SDK.
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", SdkManagerInstance.getInstance().getFcmToken());

        Map<String, String> data = new HashMap<>();
        // The data names the edition to open and, under pnum, its page.
        data.put("editionGuid", "5d0c3a1e-0002-4c2b-9a7e-3f1b2c3d4e02");
        data.put("pnum", "2");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Yesterday's edition", "Read it now")));
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted; its title comes from the message's notification part.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Yesterday's edition", shown.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent stands for the person's tap.
        shown.contentIntent.send();
        IReader<?> reader = null;
        // Polls up to 40 times at 0.5 seconds until the reader shows the named edition, not just
        // any edition.
        for (int i = 0; i < 40 && (reader == null || reader.getPageCollection() == null || !"5d0c3a1e-0002-4c2b-9a7e-3f1b2c3d4e02".equals(reader.getPageCollection().getId())); i++) {
            app.settle(0.5);
            reader = (IReader<?>) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target);
        }
        assertEquals("5d0c3a1e-0002-4c2b-9a7e-3f1b2c3d4e02", reader.getPageCollection().getId());
        // Page 2, as pnum asked.
        assertEquals(2, reader.getCurrentPage().getPageNum());
    }

    @Test
    public void theRatingCardLeadsAPositiveReaderToTheStoreAndIsNotShownAgain() throws Exception {
        // The rating prompt state is set before launch: opened 4 times, first opened 8 days ago.
        // commit writes it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit()
                .putInt("appRating_opened", 4).putLong("appRating_firstOpened", System.currentTimeMillis() - 8 * 86400000L).commit();
        startReader();
        app.settle(1);
        app.step("tap Yes");
        app.step("tap OK, sure");
        // The positive path opens the store link from the config.
        assertEquals("http://localhost:8471/store/app", app.openedOutside().getDataString());
        assertEquals("positive", ReaderPreferences.getUserPrefs().getString("appRating_choice", null));
        // The recorded positive choice stops any further prompt.
        assertFalse(SdkManagerInstance.getInstance().shouldPromptForAppRating());
    }

    @Test
    public void aHigherMinimumVersionMakesTheSplashPromptForTheStore() throws Exception {
        // A minimum of 7.3.0 is above the app's 7.2.8.
        publishRemoteConfig(Collections.singletonMap("app_version_android",
                "{\"minimum_version\": \"7.3.0\", \"store_link\": \"market://details?id=uk.co.ni.times\"}"));
        // No consent step: the update prompt comes first on the splash screen.
        app.launch();
        Activity splash = app.current();
        app.step("tap Update");
        assertEquals("market://details?id=uk.co.ni.times", app.openedOutside().getDataString());
        // The splash screen finishes once the store is opened.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anOlderMinimumVersionLetsTheAppStartWithoutAPrompt() throws Exception {
        // A minimum of 7.2.0 is below 7.2.8, so the app starts with no prompt and opens nothing
        // outside.
        publishRemoteConfig(Collections.singletonMap("app_version_android",
                "{\"minimum_version\": \"7.2.0\", \"store_link\": \"market://details?id=uk.co.ni.times\"}"));
        assertNotNull(startReader().getPageCollection());
        assertNull(app.openedOutside());
    }
}
