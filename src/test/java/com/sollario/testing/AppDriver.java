package com.sollario.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.reader_sdk.component.object.db.CacheDatabase;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.EditionDatabase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import io.branch.referral.Branch;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's host for a person's steps: starts the activity that the manifest marks as the launcher and
 * follows the activities it starts. Steps come from the file named by -Dsteps, one a line:
 * tap NAME|TEXT, type NAME|HINT TEXT, back, away, wait SECONDS, shot FILE.png; after each it prints what the
 * screen shows. Run by start.sh; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {
    @ClassRule
    public static BackendServer server = new BackendServer();

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private Intent outside;

    @Test
    public void run() throws Exception {
        launch();
        show("start");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                step(line.trim());
                show(line.trim());
            }
        }
    }

    /** Starts the activity that the manifest marks as the launcher and lets its first screen draw. */
    public void launch() throws Exception {
        forgetDatabases();
        pointBranchAtTheBackend();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        start(main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name));
        settle(0);
    }

    /** Branch's API is the backend stand-in's, over https with its self-signed certificate, which is all the JVM trusts. */
    private static void pointBranchAtTheBackend() throws Exception {
        // Branch's singleton outlives Robolectric's application: each launch is a new Branch, following
        // this app's activities, as in a new process.
        Method shutDown = Branch.class.getDeclaredMethod("shutDown");
        shutDown.setAccessible(true);
        shutDown.invoke(null);
        Branch.getAutoInstance(RuntimeEnvironment.getApplication());
        Branch.setAPIUrl("https://localhost:" + BackendServer.PORT + "/branch/");
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream in = new FileInputStream(Paths.get(System.getProperty("java.io.tmpdir"), "edition-reader-server", "cert.pem").toFile())) {
            trusted.setCertificateEntry("backend", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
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
            Field database = type.getDeclaredField("instance");
            database.setAccessible(true);
            database.set(null, null);
        }
    }

    /** The activity on top. */
    public Activity current() {
        return activities.peek().get();
    }

    /** The last intent the app opened outside itself (a browser's link, say), or null. */
    public Intent openedOutside() {
        return outside;
    }

    /** Hands an intent to the activity on top, as Android does when a link brings it back (a sign-in's redirect, say). */
    public void deliver(Intent intent) throws InterruptedException {
        activities.peek().pause().newIntent(intent).resume();
        settle(1);
    }

    /** Runs one step. */
    public void step(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                View view = await(line.substring(4).trim(), false);
                // A finger on a label inside a clickable row or card taps the row.
                for (View up = view; !view.isClickable() && up.getParent() instanceof View && !(up.getParent() instanceof AdapterView); ) {
                    up = (View) up.getParent();
                    if (up.isClickable()) {
                        view = up;
                    }
                }
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                settle(1);
                break;
            case "type":
                ((EditText) await(words[1], true)).setText(words.length > 2 ? words[2] : "");
                settle(0);
                break;
            case "back":
                activities.peek().get().onBackPressed();
                settle(1);
                break;
            case "away":
                // The person leaves the app and comes back to it.
                activities.peek().pause().stop();
                settle(0);
                activities.peek().restart().start().resume();
                settle(1);
                break;
            case "wait":
                settle(Double.parseDouble(words[1]));
                break;
            case "shot":
                View root = roots().get(roots().size() - 1);
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Lets the app's main thread and its background work run for the given seconds, following started and finished activities. */
    public void settle(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            // Time passes for the app as for a person, and frames are drawn, so that animations (a drawer sliding in) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View root : roots()) {
                root.draw(new Canvas());
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("opened outside the app: " + next.getAction() + " " + next.getData());
                outside = next;
            } else if (next != null) {
                start(next);
            }
            while (activities.size() > 1 && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                activities.peek().restart().start().resume();
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private void start(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !activities.isEmpty()
                && current().getClass().getName().equals(intent.getComponent().getClassName())) {
            activities.peek().newIntent(intent);
            return;
        }
        if (!activities.isEmpty()) {
            activities.peek().pause().stop();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        activities.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** The windows on screen, the top activity's first and the newest (a dialog, say) last. */
    private List<View> roots() {
        List<View> hidden = new ArrayList<>();
        for (ActivityController<? extends Activity> below : activities) {
            if (below != activities.peek()) {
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
            settle(0.05);
        }
        if (!done.getAsBoolean()) {
            show("not in time");
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The view find gives, once it is on screen: like a person, the driver waits up to 10 seconds for it. */
    public View await(String key, boolean editable) throws InterruptedException {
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

    /** A shown view whose id's name is the given one, or else whose text (or hint) is or starts with it; the newest window first. */
    private View find(String key, boolean editable) {
        List<View> roots = roots();
        for (boolean byText : new boolean[] {false, true}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = find(roots.get(i), key, byText, editable);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new IllegalArgumentException("nothing on screen is called " + key);
    }

    private View find(View view, String key, boolean byText, boolean editable) {
        if (!view.isShown()) {
            return null;
        }
        boolean kind = !editable || view instanceof EditText;
        if (kind && !byText && view.getId() > 0 && key.equals(idName(view))) {
            return view;
        }
        if (kind && byText && view instanceof TextView) {
            String text = ((TextView) view).getText() + "";
            String hint = ((TextView) view).getHint() + "";
            if (text.equalsIgnoreCase(key) || hint.equalsIgnoreCase(key) || (!key.isEmpty() && text.toLowerCase().startsWith(key.toLowerCase()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key, byText, editable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return null;
        }
    }

    /** Prints what the screen shows: the activity, then each window's shown texts, fields, buttons and pages. */
    public void show(String step) {
        StringBuilder out = new StringBuilder("== after: ").append(step).append('\n');
        out.append("activity: ").append(activities.peek().get().getClass().getSimpleName()).append('\n');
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
        if (view instanceof EditText) {
            line = "field " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = (view.isClickable() ? "button " : "text ") + ((TextView) view).getText().toString().replace('\n', ' ');
        } else if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            Matcher heading = Pattern.compile("<h[12][^>]*>(.*?)</h[12]>").matcher(html == null ? "" : html.data);
            line = "page " + (heading.find() ? heading.group(1) : ((WebView) view).getUrl());
        } else if (view.isClickable() && id != null) {
            line = "control";
        }
        if (line != null) {
            out.append(indent).append(line).append(id != null ? "  [" + id + "]" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
