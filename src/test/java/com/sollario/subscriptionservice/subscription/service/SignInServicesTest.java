/*
 * Signs in with each subscription service against the shared BackendServer, once with the
 * account's password and once with a wrong one. Each test checks the outcome the service reports
 * and the state it keeps. Most services report through the Outcome listener, which await polls
 * while idling the main looper so that callbacks posted there run. The Piano SDK and OAuth tests
 * first fetch the web page's answer or the authorisation code with OkHttp, as a web view would.
 * The Infinity manager reports through its own listener.
 */
package com.sollario.subscriptionservice.subscription.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.sollario.subscriptionsdk.managers.login.PS_LoginManager;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.object.thirdparty.PaywayUser;
import com.sollario.subscriptionservice.subscription.object.thirdparty.webcirix.WebCirixLoginResult;
import com.sollario.subscriptionservice.subscription.service.thirdparty.acs.ACS_Service;
import com.sollario.subscriptionservice.subscription.service.thirdparty.amember.AmemberProService;
import com.sollario.subscriptionservice.subscription.service.thirdparty.google.payments.Infinity_LoginManager;
import com.sollario.subscriptionservice.subscription.service.thirdparty.ifj.IFJService;
import com.sollario.subscriptionservice.subscription.service.thirdparty.piano.PianoOauthHandler;
import com.sollario.subscriptionservice.subscription.service.thirdparty.pianosdk.PianoSdkLoginResponse;
import com.sollario.subscriptionservice.subscription.service.thirdparty.pianosdk.PianoSdkService;
import com.sollario.subscriptionservice.subscription.service.thirdparty.tulo.PaywayService;
import com.sollario.subscriptionservice.subscription.service.thirdparty.webcirix.WebCirixService;
import com.sollario.testing.BackendServer;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each service signs in against the backend stand-in, which signs the test accounts in but grants no subscription. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInServicesTest {
    /**
     * A class rule, so one server serves every test in the class rather than being restarted for
     * each test.
     */
    @ClassRule
    public static BackendServer server = new BackendServer();

    /**
     * The account the server signs in; every refusal below uses the password wrong with the same
     * user.
     */
    private static final String USER = "reader@localhost", PASSWORD = "reader-pass-1", PUBLICATION = "9e8d7c6b-5a49-4382-a1b0-c9d8e7f6a5b4";
    /**
     * Plain http on the server's port, for the endpoints that the tests set themselves.
     */
    private static final String BASE = "http://localhost:" + BackendServer.PORT;

    /**
     * Keeps the last answer of one login: either callback sets done, only successful sets success,
     * and only failed sets failure and message.
     */
    static class Outcome implements Listeners.Listener_SubscriptionLogin {
        boolean done, success;
        SubscriptionService.LOGIN_FAILURE failure;
        String message;

        @Override
        public void successful() {
            done = success = true;
        }

        @Override
        public void failed(SubscriptionService.LOGIN_FAILURE reason, String message) {
            done = true;
            failure = reason;
            this.message = message;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Up to 400 rounds of 25 ms, about 10 s, each idling the main looper so that answers posted
     * there reach the listener; it then fails with no answer in time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("no answer in time", condition.getAsBoolean());
    }

    /**
     * A fresh Outcome for each call, so an earlier answer never satisfies the wait.
     */
    private static Outcome login(SubscriptionService service, String user, String password) throws InterruptedException {
        Outcome outcome = new Outcome();
        service.login(user, password, outcome);
        await(() -> outcome.done);
        return outcome;
    }

    @Test
    public void acsLogsInThroughTheSessionLocationAndReportsARefusal() throws Exception {
        ACS_Service acs = new ACS_Service(app(), new AppConfig_SubscriptionModule());
        Outcome ok = login(acs, USER, PASSWORD);
        assertTrue(ok.success);
        assertTrue(acs.isLoggedIn);

        // A new service is used for the refusal, so the first one's signed-in state cannot carry
        // over.
        ACS_Service refused = new ACS_Service(app(), new AppConfig_SubscriptionModule());
        // Only a 201 carries on; any other answer is a wrong user name or password.
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, login(refused, USER, "wrong").failure);
        assertFalse(refused.isLoggedIn);
    }

    @Test
    public void amemberReportsTheServersMessage() throws Exception {
        // FAILED_CUSTOM carries the server's text as the message, here for an account with no
        // subscription.
        AmemberProService amember = new AmemberProService(app(), new AppConfig_SubscriptionModule(), null);
        Outcome noSubscription = login(amember, USER, PASSWORD);
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_CUSTOM, noSubscription.failure);
        assertEquals("No active subscription", noSubscription.message);
        assertFalse(amember.isLoggedIn);

        Outcome wrong = login(new AmemberProService(app(), new AppConfig_SubscriptionModule(), null), USER, "wrong");
        assertEquals("Invalid username or password", wrong.message);
    }

    @Test
    public void ifjGrantsNoAccessWithoutAFullOrEarlySubscription() throws Exception {
        // The known account without a full or early subscription gets FAILED_BAD_USERPASS, the
        // same failure as the wrong password below, with access left at NONE.
        IFJService ifj = new IFJService(app(), new AppConfig_SubscriptionModule(), null);
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, login(ifj, USER, PASSWORD).failure);
        assertEquals(IFJService.LoginState.NONE, ifj.access);
        assertFalse(ifj.isLoggedIn);

        IFJService refused = new IFJService(app(), new AppConfig_SubscriptionModule(), null);
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, login(refused, USER, "wrong").failure);
    }

    @Test
    public void paywayReadsTheAccountButFindsNoRequiredProduct() throws Exception {
        PaywayService payway = new PaywayService(app(), new AppConfig_SubscriptionModule(), "client", "secret", "oid");
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION, login(payway, USER, PASSWORD).failure);
        // The account is read and kept, its email matching USER, even though the login fails for
        // want of a product.
        assertEquals(USER, ((PaywayUser) payway.getUser()).mEmail);
        assertFalse(payway.isLoggedIn);

        PaywayService refused = new PaywayService(app(), new AppConfig_SubscriptionModule(), "client", "secret", "oid");
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, login(refused, USER, "wrong").failure);
        // A refused login keeps no user.
        assertNull(refused.getUser());
    }

    @Test
    public void webCirixLogsInWithoutPaidContent() throws Exception {
        WebCirixService webCirix = new WebCirixService(app(), new AppConfig_SubscriptionModule());
        assertTrue(login(webCirix, USER, PASSWORD).success);
        WebCirixLoginResult result = (WebCirixLoginResult) webCirix.getLoginResponse();
        // The user id comes from the server's login answer, and hasUnlocks is false for reader
        // because the account has no paid content.
        assertEquals(1001, result.mUserId);
        assertFalse(webCirix.hasUnlocks("reader"));

        WebCirixService refused = new WebCirixService(app(), new AppConfig_SubscriptionModule());
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, login(refused, USER, "wrong").failure);
        assertFalse(refused.isLoggedIn);
    }

    @Test
    public void pianoSdkTakesTheWebAnswerAndRefreshesItWhenExpired() throws Exception {
        // The sign-in page's answer, as the web view would hand it over.
        String page;
        // The JSON credentials are posted to the gateway endpoint named in the module's string
        // resources, and the answer's body is the page text handed to parseWebResponse.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(app().getString(com.sollario.subscriptionservice.R.string.urls_subscriptions_piano_gateway_endpoint))
                .post(RequestBody.create("{\"email\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}", MediaType.parse("application/json"))).build()).execute()) {
            page = response.body().string();
        }
        PianoSdkService piano = new PianoSdkService(app(), new AppConfig_SubscriptionModule(), null);
        Outcome signedIn = new Outcome();
        // The listener is set before parsing, and the assertion follows without waiting, so
        // parseWebResponse reports the sign-in before it returns.
        piano.mExternalListener = signedIn;
        piano.parseWebResponse(page);
        assertTrue(signedIn.success);
        assertFalse(piano.hasAuthorisationExpired());

        PianoSdkLoginResponse first = (PianoSdkLoginResponse) piano.getLoginResponse();
        // A timestamp of 0 makes the stored login look expired, so verifyLogin asks the server
        // again, and the new answer carries a different jwt.
        first.timestamp = 0;
        Outcome refreshed = new Outcome();
        piano.mExternalListener = refreshed;
        piano.verifyLogin(PUBLICATION);
        await(() -> refreshed.done);
        assertTrue(refreshed.success);
        assertNotEquals(first.jwt, ((PianoSdkLoginResponse) piano.getLoginResponse()).jwt);

        ((PianoSdkLoginResponse) piano.getLoginResponse()).timestamp = 0;
        Outcome unknown = new Outcome();
        piano.mExternalListener = unknown;
        // Refreshing for a publication the server doesn't know ends in FAILED_RELOG_REQUIRED
        // rather than a bad password.
        piano.verifyLogin("no-such-publication");
        await(() -> unknown.done);
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_RELOG_REQUIRED, unknown.failure);
    }

    @Test
    public void infinityLetsTheAccountInButFindsNoPublicationItHolds() throws Exception {
        // The URL is passed with its placeholders as they are; the email and password go to login
        // separately.
        String url = BASE + "/infinity/login?email={CREDENTIAL_1}&password={CREDENTIAL_2}&pin={CREDENTIAL_3}";
        String[] message = new String[1];
        PS_LoginManager.LoginListener listener = new PS_LoginManager.LoginListener() {
            @Override
            public void success() {
                message[0] = "success";
            }

            @Override
            public void failure(String text) {
                message[0] = text;
            }
        };
        Infinity_LoginManager infinity = new Infinity_LoginManager();
        infinity.initialise(app());
        infinity.login(url, USER, PASSWORD, listener);
        await(() -> message[0] != null);
        // A known account without a subscription fails with no message; wrong credentials say so.
        assertEquals("", message[0]);
        // isEmpty is still true after the known account's login.
        assertTrue(infinity.isEmpty());

        // Cleared so that the wait below ends only on the second login's answer.
        message[0] = null;
        infinity.login(url, USER, "wrong", listener);
        await(() -> message[0] != null);
        assertEquals("Login was unsuccessful.", message[0]);
    }

    @Test
    public void pianoOauthTradesTheCodeAndTheRefreshTokenForTokensButIsGrantedNoAccess() throws Exception {
        PianoOauthHandler piano = new PianoOauthHandler(app());
        // The redirect scheme and host, the endpoints, the client and the resource are set
        // directly, pointing every request at the server.
        piano.mRedirectScheme = "reader";
        piano.mRedirectHost = "piano";
        piano.mCodeEndpoint = BASE + "/piano/oauth/authorize";
        piano.mTokenEndpoint = BASE + "/piano/oauth/token";
        piano.mAccessCheckEndpoint = BASE + "/piano/access/check";
        piano.mClientId = "reader-app";
        piano.mClientSecret = "reader-secret";
        piano.mResourceId = "edition";
        // The sign-in page at the code URL, submitted as a web view would; its redirect carries the code.
        String code;
        // Redirects are not followed, so the 302's Location header, which carries the code, can be
        // read; the user is URL-encoded and the password is sent as it stands.
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(piano.getCodeEndpointUrl())
                .post(RequestBody.create("username=" + Uri.encode(USER) + "&password=" + PASSWORD, MediaType.parse("application/x-www-form-urlencoded"))).build()).execute()) {
            code = Uri.parse(page.header("Location")).getQueryParameter("code");
        }
        Outcome signedIn = new Outcome();
        // A code with no refresh token trades the code for tokens. The tokens are stored in the
        // oauthTokens preferences even though the login ends in FAILED_NO_SUBSCRIPTION.
        piano.requestAccessToken(code, null, signedIn);
        await(() -> signedIn.done);
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION, signedIn.failure);
        String access = app().getSharedPreferences("oauthTokens", Context.MODE_PRIVATE).getString("accessToken", null);
        String refresh = app().getSharedPreferences("oauthTokens", Context.MODE_PRIVATE).getString("refreshToken", null);
        assertNotNull(access);

        Outcome refreshed = new Outcome();
        // No code plus the stored refresh token asks for new tokens, and the access token stored
        // afterwards differs from the first one.
        piano.requestAccessToken(null, refresh, refreshed);
        await(() -> refreshed.done);
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION, refreshed.failure);
        assertNotEquals(access, app().getSharedPreferences("oauthTokens", Context.MODE_PRIVATE).getString("accessToken", null));

        Outcome reused = new Outcome();
        // The same code a second time is refused as FAILED_INVALID, because the server accepts
        // each code only once.
        piano.requestAccessToken(code, null, reused);
        await(() -> reused.done);
        assertEquals(SubscriptionService.LOGIN_FAILURE.FAILED_INVALID, reused.failure);
    }
}
