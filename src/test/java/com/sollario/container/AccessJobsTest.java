/*
 * Drives the app through AppDriver from launch to the reader, then exercises the paywall, sign-in,
 * log out, account deletion, the purchase screen and receipt postback against BackendServer. Each
 * test calls openReader first, which also registers an observer that records every Action into
 * actions; seen() searches that list. The paywall and other overlays are found by fragment tag on
 * the current activity. texts() flattens the shown TextViews of a view tree in depth-first order,
 * so a whole screen's content can be compared as one list.
 */
package com.sollario.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.google.gson.Gson;
import com.sollario.configlib.model.SubscriptionsConfig;
import com.sollario.container.manager.IContainerSecurityManager;
import com.sollario.container.manager.logins.IVerificationListener;
import com.sollario.container.manager.logins.model.VerificationResponse;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.fragment.reader.PSReader;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.testing.AppDriver;
import com.sollario.testing.BackendServer;
import com.sollario.utilities.Listeners;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.ni.times.R;

/**
 * Access, sign-in and purchases, from the launcher with the backend stand-in, which grants no subscription;
 * a tall screen, so that every row of the paywall is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AccessJobsTest {
    /**
     * As a ClassRule, one server is shared by every test in the class.
     */
    @ClassRule
    public static BackendServer server = new BackendServer();

    private AppDriver app;
    private PSReader<?> reader;
    /**
     * Filled by the observer that openReader registers, and cleared by a test that repeats its
     * flow.
     */
    private final List<Action> actions = new ArrayList<>();

    @Test
    public void aLockedPageStopsAtThePaywallAndASectionPageOpens() throws Exception {
        openReader();
        // Index 3 is a section page, which opens without the paywall. openPaywall uses index 1,
        // the locked page.
        reader.goToIndex(3);
        app.settle(1);
        assertEquals("templateSection", ((TemplatePage) reader.getCurrentPage()).getOriginalTemplateName());
        assertNull(paywall());

        View screen = openPaywall();
        assertTrue(screen.findViewById(R.id.paywall_hero).isShown());
        // Compares the shown texts in depth-first order, so a reordered row or an extra shown
        // label fails the check.
        assertEquals(List.of("Log in", "or", "Subscribe", "Restore purchases"), texts(screen.findViewById(R.id.paywall_list)));
    }

    @Test
    public void auth0SignInRefusesAWrongEntryOnItsPageAndTheAccessCheckRefusesTheAccount() throws Exception {
        openReader();
        openPaywall();
        // The device's browser (the driver's) opens Auth0's sign-in page.
        app.step("tap Log in");
        // Waits until the driver records an intent started outside the app, here the sign-in page.
        app.waitFor(15, () -> app.openedOutside() != null);
        Uri authorize = app.openedOutside().getData();
        // The query is stripped, so only scheme, host, port and path are compared.
        assertEquals("https://localhost:8471/authorize", authorize.buildUpon().clearQuery().build().toString());

        // The stand-in's sign-in page, as a browser posts it: an empty or wrong entry is refused with its message.
        assertEquals("Wrong email or password.", app.signIn("", ""));
        assertEquals("Wrong email or password.", app.signIn("reader@localhost", "wrong"));
        app.step("sign in reader@localhost reader-pass-1");

        // Signed in, the account's access check finds no subscription: the paywall says access expired.
        app.waitFor(15, () -> paywall() != null && paywall().getView().findViewById(R.id.accessExpired_okButton) != null);
        // The observer recorded the failed access check, and the security manager reports no
        // signed-in user afterwards.
        assertTrue(seen(Action.ActionName.ACCESS_CHECK_USER_FAILED));
        assertFalse(ReaderManagerInstance.getInstance().getSecurityManager().isLoggedIn());

        // The refused account's credentials are cleared, and a new sign-in opens the sign-in page again.
        Intent refused = app.openedOutside();
        // Sends ACCESS_CHECK_USER with value "login" straight to the action manager instead of
        // tapping a row.
        notify(new Action(Action.ActionName.ACCESS_CHECK_USER, "test", Action.ActionParam.VALUE, "login"));
        app.waitFor(15, () -> app.openedOutside() != refused);
    }

    @Test
    public void anAuth0SignInLeftInTheBrowserOrWithNoBrowserTakesItsWorkingOverlayAway() throws Exception {
        openReader();
        // The first pass has a browser. The second removes it, so nothing can resolve the sign-in
        // link.
        for (boolean browser : new boolean[] {true, false}) {
            if (!browser) {
                // With this component gone from the shadow package manager, no activity resolves
                // the view intent.
                shadowOf(app.current().getPackageManager()).removeActivity(new ComponentName("org.example.browser", "org.example.browser.Browser"));
            }
            // Cleared so that LOGIN_FAILED from the first pass cannot satisfy the second pass's
            // wait.
            actions.clear();
            app.step("tap Settings");
            app.step("tap Account");
            app.step("tap Log in");
            if (browser) {
                // The person comes back from the sign-in page without signing in.
                app.waitFor(15, () -> app.openedOutside() != null);
                app.step("back");
            }
            // Both must hold: a LOGIN_FAILED action was seen, and the working overlay's title is
            // gone from the current activity.
            app.waitFor(15, () -> seen(Action.ActionName.LOGIN_FAILED) && app.current().findViewById(R.id.working_title) == null);
        }
    }

    @Test
    public void psSignInIsVerifiedByTheAccessCheckWhichRefusesIt() throws Exception {
        openReader();
        // The stand-in's config names Auth0: the login manager is set up as on a config that names the PS login.
        SubscriptionsConfig config = new Gson().fromJson("{\"login\": {\"apploginsdk\": \"pslogin\", \"appid\": 7}}", SubscriptionsConfig.class);
        // A one-element array lets the anonymous listener set a flag the test can read.
        boolean[] ready = new boolean[1];
        security().getLoginManager().setup(config, new Listeners.CompleteFailedListener() {
            @Override public void complete() { ready[0] = true; }
            @Override public void failed() { }
        });
        // setup must call complete() before returning, since the flag is asserted at once with no
        // wait.
        assertTrue(ready[0]);
        openPaywall();

        app.step("tap Log in");
        app.waitFor(15, () -> seen(Action.ActionName.LOGIN_FAILED));
        // Lets the paywall finish removing its working overlay before the checks.
        app.settle(1);
        assertFalse(security().getLoginManager().isLoggedIn());
        // No fragment in the paywall's working target means the working overlay was taken away.
        assertNull(paywall().getChildFragmentManager().findFragmentById(R.id.paywall_workingTarget));
    }

    @Test
    public void logOutAndAccountDeletionNeedASignedInAccount() throws Exception {
        openReader();
        // The settings drawer's account group offers no log out and folds its deletion row away without a signed-in account:
        // only the actions those rows would send are left to try, and they are refused.
        app.step("tap Settings");
        app.step("tap Account");
        // The found text's parent is the deletion row, and a height of 0 means the row is folded
        // away.
        View deletion = (View) app.await("Request Account Deletion", false).getParent();
        assertEquals(0, deletion.getHeight());
        // The group's first row reads Log in, so no log-out row is offered.
        assertEquals("Log in", ((TextView) ((ViewGroup) deletion.getParent()).getChildAt(0).findViewById(R.id.menu_title_tv)).getText().toString());
        // Cleared so the wait below only matches log entries written after the two actions sent
        // next.
        ShadowLog.clear();
        notify(new Action(Action.ActionName.ACCESS_CHECK_USER, "test", Action.ActionParam.VALUE, "logout"));
        notify(new Action(Action.ActionName.DELETE_ACCOUNT, "test"));
        // The refusal is observed through the log: the wait ends when any log message contains
        // INVALID_ACCOUNT.
        app.waitFor(15, () -> ShadowLog.getLogs().stream().anyMatch(log -> String.valueOf(log.msg).contains("INVALID_ACCOUNT")));

        // A refused log out must not go on to send LOGIN_LOGOUT.
        assertFalse(seen(Action.ActionName.LOGIN_LOGOUT));
        assertFalse(ReaderManagerInstance.getInstance().getSecurityManager().isLoggedIn());
    }

    @Test
    public void purchaseScreenListsTheStoresPricesForTheEndpointsProductsAndTheStoreAnswersUnpaid() throws Exception {
        // An Amazon device, whose store (the stand-in) lists the monthly product; it holds no receipt.
        ShadowBuild.setManufacturer("Amazon");
        PurchasingService.PRODUCTS.put("reader.monthly.kindle", new Product("reader.monthly.kindle", ProductType.SUBSCRIPTION, "Monthly", "£9.99"));
        try {
            openReader();
            openPaywall();
            app.step("tap Subscribe");
            // Waits for both the subscribe overlay and its price row, so the product list has
            // arrived before the texts are compared.
            app.waitFor(15, () -> screen("subscribe") != null && screen("subscribe").findViewById(R.id.card_iap_price) != null);
            View iap = screen("subscribe");
            // "Monthly" and "£9.99" are the title and price of the product put into PRODUCTS
            // above.
            assertEquals(List.of("Close", "Subscribe", "Read every edition in full.", "Monthly", "£9.99", "Restore purchases", "Terms apply",
                    "Terms and conditions", "Privacy policy"), texts(iap));

            // The store answers the purchase unpaid and restores nothing: the screen stays, with no subscription.
            app.step("tap Monthly");
            app.step("tap Restore purchases");
            // Nothing was bought or restored: there is no subscription and there are no purchase
            // IDs, and the overlay is still present.
            assertFalse(security().getPaymentsManager().hasSubscription("App"));
            assertNull(security().getPaymentsManager().getPurchaseIDs());
            assertNotNull(screen("subscribe"));

            app.step("tap Terms and conditions");
            // Each legal link opens outside the app at its path on the local server. back returns
            // before the second tap.
            assertEquals("http://localhost:8471/legal/terms", app.openedOutside().getDataString());
            app.step("back");
            app.step("tap Privacy policy");
            assertEquals("http://localhost:8471/legal/privacy", app.openedOutside().getDataString());
        } finally {
            // PRODUCTS is static, so it is cleared even when an assertion fails, which keeps the
            // product out of other tests.
            PurchasingService.PRODUCTS.clear();
        }
    }

    @Test
    public void onADeviceWithoutAPlayStoreThePurchaseScreenListsNothingForSale() throws Exception {
        openReader();
        openPaywall();
        app.step("tap Subscribe");
        // Waits until the subscribe overlay exists and its empty-list text is shown.
        app.waitFor(15, () -> screen("subscribe") != null && screen("subscribe").findViewById(R.id.iap_emptyText).isShown());
        // The billing manager in use is the Google one, yet the screen lists nothing for sale.
        assertTrue(security().getPaymentsManager().getBillingManager() instanceof PS_GoogleBillingManager);
        assertEquals(List.of("Close", "Subscribe", "Read every edition in full.", "No subscriptions are on sale just now.", "Terms apply",
                "Terms and conditions", "Privacy policy"), texts(screen("subscribe")));
        assertFalse(security().getPaymentsManager().hasSubscription("App"));
    }

    @Test
    public void receiptPostbackIsAnsweredUnregisteredAndSetsNoSessionCookies() throws Exception {
        openReader();
        PS_PurchaseReceipt receipt = new PS_PurchaseReceipt();
        receipt.productId = "reader.monthly";
        receipt.token = "purchase-token-1";
        // A one-element array carries the exception out of the anonymous listener. response() is
        // left empty because only a refusal is expected.
        ContentException[] refused = new ContentException[1];
        security().sendReceiptPostback(receipt, new IVerificationListener() {
            @Override public void response(VerificationResponse response, HashMap<String, String> params) { }
            @Override public void failed(ContentException exception) { refused[0] = exception; }
        });
        // Only failed() ends this wait. A response() call would leave refused null and time out.
        app.waitFor(15, () -> refused[0] != null);

        // An unregistered receipt leaves no customer ID, no secure cookie, and no cookie for
        // localhost in the WebView cookie store.
        assertTrue(TextUtils.isEmpty(security().getCustomerId()));
        assertNull(security().getSecureCookie());
        assertNull(CookieManager.getInstance().getCookie("http://localhost"));
    }

    private View openPaywall() throws InterruptedException {
        // Index 1 is the locked page. The wait also needs the paywall fragment's view, which is
        // returned.
        reader.goToIndex(1);
        app.waitFor(15, () -> paywall() != null && paywall().getView() != null);
        return paywall().getView();
    }

    private static IContainerSecurityManager security() {
        // Casts the reader SDK's security manager to the container's interface, which has the
        // login, payments and receipt calls used here.
        return (IContainerSecurityManager) ReaderManagerInstance.getInstance().getSecurityManager();
    }

    private static void notify(Action action) {
        // Sends an action straight to the action manager, with no tap in the UI.
        ReaderManagerInstance.getInstance().getActionManager().notify(action);
    }

    /** The view of the overlay screen with this tag, or null. */
    private View screen(String tag) {
        // Looked up only on the current activity, by fragment tag.
        Fragment screen = ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentByTag(tag);
        return screen != null ? screen.getView() : null;
    }

    private boolean seen(Action.ActionName name) {
        return actions.stream().anyMatch(action -> action.getName() == name);
    }

    /** As the reader opens it. */
    private void openReader() throws Exception {
        app = new AppDriver();
        app.launch();
        app.step("tap Accept all");
        // The reader fragment must have both a page collection and a current page before the test
        // goes on.
        app.waitFor(15, () -> reader() != null && reader().getPageCollection() != null && reader().getCurrentPage() != null);
        reader = reader();
        // Records every action, and the trailing && false makes the observer always return false.
        IActionListener observer = action -> actions.add(action) && false;
        ReaderManagerInstance.getInstance().getActionManager().addObserver(observer);
        ReaderManagerInstance.getInstance().getActionManager().enableObserver(observer);
        app.settle(1);
    }

    private PSReader<?> reader() {
        // Null when the current activity is not an AppCompatActivity.
        return app.current() instanceof AppCompatActivity
                ? (PSReader<?>) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target) : null;
    }

    private Fragment paywall() {
        // Casts without a check, so it is only called once an AppCompatActivity is current.
        return ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentByTag("paywall");
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view's own text counts only when shown. isShown is false below any hidden parent, so a
        // hidden group's children add nothing.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
