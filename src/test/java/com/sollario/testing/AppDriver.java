package com.sollario.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.reader_sdk.component.object.db.CacheDatabase;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.EditionDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import androidx.browser.customtabs.CustomTabsService;

import io.branch.referral.Branch;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's host for a person's steps: starts the activity that the manifest marks as the launcher and
 * follows the activities it starts. Steps come from the file named by -Dsteps, one a line:
 * tap NAME|TEXT, taps COUNT NAME|TEXT, switch TITLE, type NAME|HINT TEXT, enter, sign in EMAIL PASSWORD,
 * swipe left|right, back, away, wait SECONDS, shot FILE.png; after each it prints what the screen shows. Run by start.sh, on a common phone's screen;
 * it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppDriver {
    @ClassRule
    public static BackendServer server = new BackendServer();

    /**
     * The top activity is at the head: push adds it there and peek reads it.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private Intent outside;
    private boolean outsideOnTop;
    /**
     * Ordered so that comparisons work: STOPPED < PAUSED < RESUMED, as move and arrange rely on.
     */
    private static final int STOPPED = 0, PAUSED = 1, RESUMED = 2;
    private final Map<Activity, Integer> states = new HashMap<>();
    private Canvas screen;
    private EditText typed;

    @Test
    public void run() throws Exception {
        launch();
        show("start");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            // Blank lines and lines starting with # are skipped, and so is every step after the
            // app has closed.
            if (!line.trim().isEmpty() && !line.trim().startsWith("#") && !activities.isEmpty()) {
                step(line.trim());
                show(line.trim());
            }
        }
    }

    /** Starts the activity that the manifest marks as the launcher and lets its first screen draw. */
    public void launch() throws Exception {
        forgetDatabases();
        trustTheBackend();
        pointBranchAtTheBackend();
        // The phone's browser, which opens web links and sign-in pages; it offers no Custom Tabs service.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("http");
        links.addDataScheme("https");
        // The browser takes http and https view intents, so such links resolve outside the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, links);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first launcher activity. With none in the manifest, get(0) throws.
        start(main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name));
        // Even 0 seconds runs one pass, which draws the first frame.
        settle(0);
    }

    /** Branch's API is the backend stand-in's. */
    private static void pointBranchAtTheBackend() throws Exception {
        // Branch's singleton outlives Robolectric's application: each launch is a new Branch, following
        // this app's activities, as in a new process.
        Method shutDown = Branch.class.getDeclaredMethod("shutDown");
        // shutDown is not accessible from here, so it is reached by reflection.
        shutDown.setAccessible(true);
        shutDown.invoke(null);
        Branch.getAutoInstance(RuntimeEnvironment.getApplication());
        Branch.setAPIUrl("https://localhost:" + BackendServer.PORT + "/branch/");
    }

    /**
     * The phone trusts the backend stand-in's self-signed certificate, and only it: Branch's API and Auth0 (whose
     * library speaks only https) are the stand-in's.
     */
    private static void trustTheBackend() throws Exception {
        // The key store holds only the server's certificate, so no other authority is trusted.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        // The certificate file must exist before launch, or the stream throws
        // FileNotFoundException.
        try (InputStream in = new FileInputStream(Paths.get(System.getProperty("java.io.tmpdir"), "edition-reader-server", "cert.pem").toFile())) {
            trusted.setCertificateEntry("backend", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        // Written to a file for code that builds its TLS setup from the javax.net.ssl properties.
        // HttpsURLConnection gets the socket factory set below.
        File file = File.createTempFile("stand-in", ".p12");
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, "stand-in".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /**
     * A fresh process: the databases the reader SDK holds open (an earlier test's app, in this JVM) are
     * let go, so they are opened again from the app's own files.
     */
    public static void forgetDatabases() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[] {ContentDatabase.class, CacheDatabase.class, EditionDatabase.class}) {
            // Each class keeps its open database in a static field named instance. Null makes the
            // next use open it afresh, so this must run before the app touches a database.
            Field database = type.getDeclaredField("instance");
            database.setAccessible(true);
            database.set(null, null);
        }
    }

    /** The activity on top. */
    public Activity current() {
        // Only while an activity is open: on an empty stack peek gives null.
        return activities.peek().get();
    }

    /** The last intent the app opened outside itself (a browser's link, say), or null. */
    public Intent openedOutside() {
        return outside;
    }

    /** Hands an intent to the activity on top, as Android does when a link brings it back (a sign-in's redirect, say). */
    public void deliver(Intent intent) throws InterruptedException {
        outsideOnTop = false;
        // Android hands onNewIntent to a paused activity; arrange then resumes it.
        move(activities.peek(), PAUSED);
        activities.peek().newIntent(intent);
        arrange();
        settle(1);
    }

    /** Runs one step. */
    public void step(String line) throws Exception {
        // At most three words, so the last keeps its spaces: "type email a b" types "a b".
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                // The rest of the line is the name, so names may hold spaces.
                tap(await(line.substring(4).trim(), false));
                settle(1);
                break;
            case "taps":
                // Taps in quick succession, a tenth of a second apart.
                View tapped = await(words[2], false);
                // "taps 3 Next" taps three times, 0.1 s apart, then settles for 1 s.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    tap(tapped);
                    settle(0.1);
                }
                settle(1);
                break;
            case "switch":
                // The switch in the row of the given title.
                String title = line.substring(7).trim();
                View row = await(title, false);
                CompoundButton toggle;
                // Climbs from the matched view through its ancestors until one holds a shown
                // switch, and throws at the window's root.
                while ((toggle = switchIn(row)) == null) {
                    if (!(row.getParent() instanceof View)) {
                        throw new IllegalArgumentException("no switch is shown with " + title);
                    }
                    row = (View) row.getParent();
                }
                tap(toggle);
                settle(1);
                break;
            case "swipe":
                // A finger drags across the middle of the screen, three fifths of its width, in a sixth of a second.
                View window = roots().get(roots().size() - 1);
                // For left on the 822 px width (411dp at xhdpi), the finger goes from 657.6 to
                // 164.4, which is 493.2 px.
                float from = window.getWidth() * ("left".equals(words[1]) ? 0.8f : 0.2f), to = window.getWidth() - from, y = window.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                // Eleven events, ten 16 ms frames apart, take 160 ms. The looper's clock advances
                // with each.
                for (int i = 0; i <= 10; i++) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, from + (to - from) * i / 10, y, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                }
                settle(1);
                break;
            case "type":
                typed = (EditText) await(words[1], true);
                // "type NAME" with no text clears the field.
                typed.setText(words.length > 2 ? words[2] : "");
                settle(0);
                break;
            case "enter":
                // The keyboard's action key (Go, Search, Done) in the field last typed into.
                typed.onEditorAction(typed.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                // Needs an earlier "type" step; otherwise typed is null.
                settle(1);
                break;
            case "sign":
                // "sign in EMAIL PASSWORD" puts them at words 2 and 3. A missing one is sent
                // empty.
                String[] entry = line.split("\\s+");
                String refused = signIn(entry.length > 2 ? entry[2] : "", entry.length > 3 ? entry[3] : "");
                if (refused != null) {
                    System.out.println("the sign-in page says: " + refused);
                }
                break;
            case "back":
                // Back leaves the app on top (a browser, say) for this one, or goes to the window on top: a dialog, or the activity.
                if (outsideOnTop) {
                    outsideOnTop = false;
                    arrange();
                } else {
                    View focused = roots().get(roots().size() - 1);
                    if (focused == current().getWindow().getDecorView()) {
                        current().onBackPressed();
                    } else {
                        // Only a shown dialog whose window is on top gets Back. Other windows get
                        // nothing.
                        ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.getWindow().getDecorView() == focused).forEach(Dialog::onBackPressed);
                    }
                }
                settle(1);
                break;
            case "away":
                // The person leaves the app and comes back to it.
                outsideOnTop = true;
                // With another app on top, arrange stops every activity. Coming back resumes the
                // top one and pauses those seen through it.
                arrange();
                settle(0);
                outsideOnTop = false;
                arrange();
                settle(1);
                break;
            case "wait":
                settle(Double.parseDouble(words[1]));
                break;
            case "shot":
                View root = roots().get(roots().size() - 1);
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                // Areas the views leave transparent come out white.
                bitmap.eraseColor(Color.WHITE);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            default:
                // Any other first word stops the run.
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /**
     * The person signs in on the page that the phone's browser shows, whose form is posted as the browser posts it:
     * the redirect it answers is handed back to the app, or else the page's message is given.
     */
    public String signIn(String email, String password) throws Exception {
        // Needs a link the app opened outside itself. Every query parameter of that URL goes into
        // the form, and the form is posted to the URL without its query.
        Uri page = outside.getData();
        StringBuilder form = new StringBuilder("username=" + Uri.encode(email) + "&password=" + Uri.encode(password));
        for (String name : page.getQueryParameterNames()) {
            form.append('&').append(name).append('=').append(Uri.encode(page.getQueryParameter(name)));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(page.buildUpon().clearQuery().build().toString()).openConnection();
        // A redirect is not followed: its Location is handed to the app as a view intent.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        if (post.getResponseCode() == 302) {
            deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getHeaderField("Location"))));
            return null;
        }
        // The message is the first <p> of the refusal's body, or "" when it has none.
        Matcher message = Pattern.compile("<p>(.*?)</p>").matcher(new String(post.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        return message.find() ? message.group(1) : "";
    }

    /**
     * A finger's tap on the view, which is pressed while its click runs, as a touch down and up does; on a label
     * inside a clickable row or card it taps the row.
     */
    public static void tap(View view) {
        // Climbs to the nearest clickable ancestor only when the view itself isn't clickable. It
        // stops below an AdapterView, whose items are clicked through the list.
        for (View up = view; !view.isClickable() && up.getParent() instanceof View && !(up.getParent() instanceof AdapterView); ) {
            up = (View) up.getParent();
            if (up.isClickable()) {
                view = up;
            }
        }
        // performItemClick reaches the list's item listener, which a click on the row itself would
        // not.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.setPressed(true);
            view.performClick();
            view.setPressed(false);
        }
    }

    /** Lets the app's main thread and its background work run for the given seconds, following started and finished activities. */
    public void settle(double seconds) throws InterruptedException {
        // The bound is wall-clock time. Each pass advances the main looper 50 ms and sleeps 50 ms
        // for background threads, so 1 second is at most about 10 passes. The body runs at least
        // once, even for 0.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            // Time passes for the app as for a person, and frames are drawn on the screen, so that animations (a drawer sliding in) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Made once at the screen's size (822 × 1782 px here) and reused for every frame.
            if (screen == null) {
                DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
                screen = new Canvas(Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888));
            }
            for (View root : roots()) {
                root.draw(screen);
            }
            // One started activity is taken each pass; a second waits for the next pass.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only an intent naming its component starts an activity here. One without a component
            // is taken to leave the app.
            if (next != null && next.getComponent() == null) {
                System.out.println("opened outside the app: " + next.getAction() + " " + next.getData());
                outside = next;
                // The other app covers this one until Back brings the person back.
                outsideOnTop = true;
                arrange();
            } else if (next != null) {
                start(next);
            }
            // A finished activity leaves the stack wherever it is; the one then on top comes back.
            boolean finished = false;
            for (Iterator<ActivityController<? extends Activity>> stack = activities.iterator(); stack.hasNext(); ) {
                ActivityController<? extends Activity> activity = stack.next();
                if (activity.get().isFinishing()) {
                    stack.remove();
                    // Stopped before it is destroyed, so a resumed activity is paused and stopped
                    // first.
                    move(activity, STOPPED);
                    activity.destroy();
                    states.remove(activity.get());
                    finished = true;
                }
            }
            if (activities.isEmpty()) {
                System.out.println("the app has closed");
                // Returns at once, without waiting out the seconds left.
                return;
            } else if (finished) {
                arrange();
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private void start(Intent intent) {
        // SINGLE_TOP aimed at the class already on top reuses it through onNewIntent: no new
        // instance and no lifecycle change.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !activities.isEmpty()
                && current().getClass().getName().equals(intent.getComponent().getClassName())) {
            activities.peek().newIntent(intent);
            return;
        }
        if (!activities.isEmpty()) {
            move(activities.peek(), PAUSED);
        }
        outsideOnTop = false;
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup takes the new activity through create, start and resume.
        activities.push(Robolectric.buildActivity(type, intent).setup());
        // Recorded before arrange, which reads every activity's state.
        states.put(current(), RESUMED);
        arrange();
    }

    /**
     * Brings each activity where a phone would: the top one resumed, those seen through a translucent one above
     * it paused, the rest stopped, all of them while another app is on top. The covered go first, from the top.
     */
    private void arrange() {
        // Index 0 is the top, as the deque iterates from its head.
        List<ActivityController<? extends Activity>> stack = new ArrayList<>(activities);
        int[] want = new int[stack.size()];
        boolean seen = !outsideOnTop;
        for (int i = 0; i < stack.size(); i++) {
            // Example: a stack of (translucent T, A, B) gives T resumed, A paused and B stopped.
            // With another app on top, all are stopped.
            want[i] = !seen ? STOPPED : i == 0 ? RESUMED : PAUSED;
            TypedArray theme = stack.get(i).get().getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
            seen = seen && theme.getBoolean(0, false);
            theme.recycle();
        }
        for (int i = 0; i < stack.size(); i++) {
            // The first pass only lowers states, from the top down, so activities pause or stop
            // before any resumes.
            if (want[i] < states.get(stack.get(i).get())) {
                move(stack.get(i), want[i]);
            }
        }
        // The second pass goes bottom up, so the top resumes last. Activities already in their
        // wanted state cause no calls.
        for (int i = stack.size() - 1; i >= 0; i--) {
            move(stack.get(i), want[i]);
        }
    }

    /** Takes an activity through Android's lifecycle to the given state. */
    private void move(ActivityController<? extends Activity> activity, int to) {
        // The activity's state must be recorded. Steps run in lifecycle order, so going from
        // stopped to resumed passes through restart and start. The same state causes no calls.
        int from = states.get(activity.get());
        if (from == RESUMED && to < RESUMED) {
            activity.pause();
        }
        if (from > STOPPED && to == STOPPED) {
            activity.stop();
        }
        if (from == STOPPED && to > STOPPED) {
            activity.restart().start();
        }
        if (from < RESUMED && to == RESUMED) {
            activity.resume();
        }
        states.put(activity.get(), to);
    }

    /** The windows on screen, the activities' first and the newest (a dialog, say) last; none while another app is on top. */
    private List<View> roots() {
        List<View> hidden = new ArrayList<>();
        for (ActivityController<? extends Activity> below : activities) {
            // Stopped activities' windows are left out even when they report being shown.
            if (states.get(below.get()) == STOPPED) {
                hidden.add(below.get().getWindow().getDecorView());
            }
        }
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.isShown() && !hidden.contains(root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** Lets the app run until done holds, failing (and showing the screen) when the given seconds pass first. */
    public void waitFor(double seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Polls every 0.05 s of app time. The screen is printed before the assertion fails, so
            // the state at the timeout is seen.
            settle(0.05);
        }
        if (!done.getAsBoolean()) {
            show("not in time");
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The view find gives, once it is on screen: like a person, the driver waits up to 10 seconds for it. */
    public View await(String key, boolean editable) throws InterruptedException {
        // 100 retries of 0.1 s, about 10 seconds plus the time each settle takes. After the last
        // retry the final miss is rethrown.
        for (int tries = 0; ; tries++) {
            try {
                return find(key, editable);
            } catch (IllegalArgumentException notYet) {
                if (tries == 100) {
                    throw notYet;
                }
                settle(0.1);
            }
        }
    }

    /** A shown view whose id's name is the given one, or else whose text (or hint) is it, in its case first, or else whose text (or hint) starts with it; the newest window first. */
    private View find(String key, boolean editable) {
        List<View> roots = roots();
        // Each kind of match is tried in every window before the next kind, so an id in an older
        // window beats a text match in the newest.
        for (int by : new int[] {ID, CASE, TEXT, START}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = find(roots.get(i), key, by, editable);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new IllegalArgumentException("nothing on screen is called " + key);
    }

    /**
     * Kinds of match, strictest first.
     */
    private static final int ID = 0, CASE = 1, TEXT = 2, START = 3;

    private View find(View view, String key, int by, boolean editable) {
        if (!view.isShown()) {
            return null;
        }
        // editable limits matches to EditText, but the search still goes through every group.
        boolean kind = !editable || view instanceof EditText;
        // Views without an id (View.NO_ID is -1) are never matched by name.
        if (kind && by == ID && view.getId() > 0 && key.equals(idName(view))) {
            return view;
        }
        if (kind && by != ID && view instanceof TextView) {
            String text = ((TextView) view).getText() + "";
            String hint = ((TextView) view).getHint() + "";
            if (by == CASE ? text.equals(key) || hint.equals(key)
                    : by == TEXT ? text.equalsIgnoreCase(key) || hint.equalsIgnoreCase(key)
                    : !key.isEmpty() && (text.toLowerCase().startsWith(key.toLowerCase()) || hint.toLowerCase().startsWith(key.toLowerCase()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key, by, editable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth first: the first shown CompoundButton in the tree.
     */
    private static CompoundButton switchIn(View view) {
        if (view instanceof CompoundButton && view.isShown()) {
            return (CompoundButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = switchIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        // Ids made in code have no entry name. getResourceEntryName then throws
        // Resources.NotFoundException, and null is returned.
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return null;
        }
    }

    /** Prints what the screen shows: the activity, then each window's shown texts, fields, buttons and pages. */
    public void show(String step) {
        StringBuilder out = new StringBuilder("== after: ").append(step).append('\n');
        out.append("activity: ").append(activities.isEmpty() ? "none" : activities.peek().get().getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            describe(root, out, "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    private void describe(View view, StringBuilder out, String indent) {
        // A template page's web view stays hidden until its script runs, which Robolectric doesn't do.
        if (!view.isShown() && !(view instanceof WebView && ((View) view.getParent()).isShown())) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : null;
        String line = null;
        // EditText and CompoundButton are TextViews, so they are checked before plain text.
        if (view instanceof EditText) {
            line = "field " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")";
        } else if (view instanceof CompoundButton) {
            line = ((CompoundButton) view).isChecked() ? "switch on" : "switch off";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are left out. Clickable texts print as buttons.
            line = (view.isClickable() ? "button " : "text ") + ((TextView) view).getText().toString().replace('\n', ' ');
        } else if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            // The title is the first h1 or h2 of the HTML last loaded with a base URL, or else the
            // URL.
            Matcher heading = Pattern.compile("<h[12][^>]*>(.*?)</h[12]>").matcher(html == null ? "" : html.data);
            line = "page " + (heading.find() ? heading.group(1) : ((WebView) view).getUrl());
        } else if (view.isClickable() && id != null) {
            line = "control";
        }
        if (line != null) {
            out.append(indent).append(line).append(id != null ? "  [" + id + "]" : "").append('\n');
        }
        // Children keep the same indent, so each window prints as a flat list.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
