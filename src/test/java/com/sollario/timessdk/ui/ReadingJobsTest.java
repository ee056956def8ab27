/*
 * Drives the whole app through AppDriver from its launcher: consent, the first-run tutorial, then
 * the reader on the newest edition. From there it checks navigation bars, template pages, link and
 * image taps, column snapping, text size, sharing, helper screens, popovers, video and PDF pages.
 * No script runs in the web engine here. Taps inside a page are therefore sent by calling the
 * JavaScript bridge's articleSelected method, and page-load and link events are raised by calling
 * the shadow's WebViewClient directly. PDF checks read private fields of the PDFTron classes by
 * reflection. Every test begins with open() or start(), and the helpers look up the reader
 * fragment from app.current() on each call, because the current activity changes as the app moves
 * on.
 */
package com.sollario.timessdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.observablewebview.PSObservableWebView;
import com.sollario.reader_sdk.widget.DotProgressBar;
import com.sollario.testing.AppDriver;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.ui.fragment.reader.TemplateReader;
import com.sollario.timessdk.SdkManagerInstance;
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentOldArticle;
import com.sollario.timessdk.ui.widget.PSBrightcoveVideoView;
import com.sollario.timessdk.ui.widget.SnappingWebView;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.annots.Link;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.ni.times.R;

/** Reading an edition in the app started from its launcher, with the backend stand-in: consent accepted, the newest edition open. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
    /**
     * A JUnit class rule, so one server is shared by every test in this class.
     */
    @ClassRule
    public static BackendServer server = new BackendServer();

    /**
     * Launches the app, runs named steps such as "tap Home", and waits and settles between them.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void navigationBarsFollowThePageTemplateAndSwipesAndSectionJumpsTurnPages() throws Exception {
        open();
        // On the first page, the template's header bar shows the Editions item.
        assertTrue(shows(R.id.navigationBar, "Editions"));
        // The masthead logo, the picture at the config's headerlogo address (not a placeholder shape).
        ImageView logo = app.current().findViewById(R.id.navigationBar).findViewById(R.id.imageView);
        // The logo is loaded asynchronously; a BitmapDrawable means a real picture arrived.
        app.waitFor(40, () -> logo.getDrawable() instanceof BitmapDrawable);
        assertTrue(shows(R.id.footerNavigationBar, "Wednesday 5 March 2025"));

        ViewPager pager = reader().requireView().findViewById(R.id.readerPager);
        // A fake drag leftward of 70% of the pager's width, past the halfway point, turns to the
        // next page.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        app.waitFor(40, () -> reader().getCurrentPageIndex() == 1 && shows(R.id.navigationBar, "News"));
        // On page 1 the first page's header item and footer date are no longer shown, so the bars
        // follow each page's template.
        assertTrue(!shows(R.id.navigationBar, "Editions") && !shows(R.id.footerNavigationBar, "Wednesday 5 March 2025"));

        app.step("tap Home");
        app.waitFor(40, () -> reader().getCurrentPageIndex() == 0 && shows(R.id.navigationBar, "Editions"));

        // Sends "2" through the bridge as the page's script would, which turns to index 2; that
        // page's bar offers BackToSection.
        tapInPage(0, "2");
        app.waitFor(40, () -> reader().getCurrentPageIndex() == 2 && shows(R.id.navigationBar, "BackToSection"));
        app.step("tap BackToSection");
        app.waitFor(40, () -> reader().getCurrentPageIndex() == 0);

        // The edition being read, at its Sport pull-out, from the editions browser: the pull-out's first page, with its bars.
        app.step("tap Editions");
        app.step("tap Sport");
        app.waitFor(40, () -> reader().getCurrentPageIndex() == 3 && shows(R.id.navigationBar, "Editions"));
    }

    @Test
    public void templatePageIsBuiltFromTheEditionAndItsTapsOpenArticleLinkAndImage() throws Exception {
        open();
        // The section page's HTML is built from the edition: headline, masthead text, font family
        // and story reference.
        String section = shown(0).data;
        assertTrue(section, section.contains("<h2>Market hall to open on Sundays</h2>") && section.contains("THE DAILY EDITION")
                && section.contains("TimesModern-Bold") && section.contains("story1"));

        // Sends "1" through the bridge, which opens the first story's article page at index 1.
        tapInPage(0, "1");
        app.waitFor(40, () -> reader().getCurrentPageIndex() == 1 && shown(1) != null);
        String article = shown(1).data;
        assertTrue(article, article.contains("Market hall to open on Sundays") && article.contains("TimesModern-Regular"));

        WebView web = webView(1);
        // Raises a link tap as the engine would; the app then loads the URL in a web view
        // somewhere in the window, which loadedUrls finds.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, linkTo("https://www.example.com/story"));
        app.waitFor(40, () -> loadedUrls(app.current().getWindow().getDecorView()).contains("https://www.example.com/story"));
        // Goes back from the link view to the reader.
        app.step("back");

        // The image tap opens a gallery popover whose pager is polled until its first image view
        // exists.
        tapInPage(1, "clickedImage");
        ViewPager gallery = popover().findViewById(R.id.contentContainer);
        app.waitFor(40, () -> gallery.getAdapter() != null && gallery.findViewById(R.id.layout_imageview) != null);
        // The image view carries its source URL as a tag, which contains the story's reference.
        assertTrue(String.valueOf(gallery.findViewById(R.id.layout_imageview).getTag(com.sollario.reader_sdk.R.id.tag_imageUrl)).contains("story1"));
    }

    @Test
    public void anArticlesColumnsSnapPageByPageAndItsDotsTurnThem() throws Exception {
        open();
        // Turns straight to the article page without a tap.
        reader().goToIndex(1);
        // The engine tells the web view showing the page that its HTML has loaded (again, should the reader give the page new HTML).
        app.waitFor(40, () -> {
            WebView shownWeb = webView(1);
            // Done once the last script evaluated is initPage, which the page runs after
            // onPageFinished. Until then, each round fires onPageFinished again, because the
            // reader may have reloaded the page with new HTML.
            if (shown(1) == null || String.valueOf(shadowOf(shownWeb).getLastEvaluatedJavascript()).startsWith("javascript:initPage(")) {
                return shown(1) != null;
            }
            shadowOf(shownWeb).getWebViewClient().onPageFinished(shownWeb, shown(1).baseUrl);
            return false;
        });
        SnappingWebView web = (SnappingWebView) webView(1);
        // The script lays the article out in columns; the web engine reports the content three pages wide.
        int width = ((View) web.getParent()).getWidth();
        // The private callback field is set by the web view; calling it reports a content width of
        // three pages, so the page's dot bar gets three dots.
        Field recalculated = PSObservableWebView.class.getDeclaredField("mRecalculatedScrollCallback");
        recalculated.setAccessible(true);
        ((PSObservableWebView.OnRecalculatedScrollCallback) recalculated.get(web)).onRecalculatedScroll(3 * width);
        DotProgressBar dots = page(1).requireView().findViewById(R.id.dotProgressBar);
        app.waitFor(40, () -> dots.isShown() && dots.getChildCount() == 3);

        // A finger drags the columns half a page on: they snap to the next column page.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 2f, 10, 0));
        web.scrollTo(width / 2, 0);
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
        app.waitFor(40, () -> web.getScrollX() == width);
        // Lets the snap finish before the dot is tapped.
        app.settle(1);
        // The third dot scrolls to the third column page, 2 × width.
        dots.getChildAt(2).performClick();
        app.waitFor(40, () -> web.getScrollX() == 2 * width);
    }

    @Test
    public void changingTheTextSizeRendersThePageAgain() throws Exception {
        open();
        String before = shown(0).data;
        // An UPDATE_SETTING action with a new font size, as the settings drawer sends it.
        ReaderManagerInstance.getInstance().getActionManager().notify(new Action(Action.ActionName.UPDATE_SETTING, "test",
                Action.ActionParam.FONT_SIZE, "textSizeXLarge"));
        // Waits until the page is given HTML different from before, showing it was rendered again.
        app.waitFor(40, () -> !shown(0).data.equals(before));
        // The new HTML carries a CSS zoom equal to the SDK's conversion of the size key.
        assertTrue(shown(0).data.contains("zoom: " + SdkManagerInstance.getInstance().convertToTextSize("textSizeXLarge")));
    }

    @Test
    public void sharingSendsTheArticleShown() throws Exception {
        open();
        reader().goToIndex(1);
        app.waitFor(40, () -> shown(1) != null);
        app.step("tap SharePage");
        // The share leaves the app as a chooser intent, which wraps the send intent in
        // EXTRA_INTENT.
        Intent chooser = app.openedOutside();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text includes the article's headline.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Market hall"));
    }

    @Test
    public void helperScreensShowOnceAndPageThroughToTheirExit() throws Exception {
        // start() rather than open(), so the tutorial's helper screens stay up.
        start();
        ViewPager screens = app.current().findViewById(R.id.contentContainer);
        assertEquals(2, screens.getAdapter().getCount());
        screens.beginFakeDrag();
        // A leftward fake drag of 70% of the width moves to the second and last screen.
        screens.fakeDragBy(-screens.getWidth() * 0.7f);
        screens.endFakeDrag();
        app.settle(1);
        assertEquals(1, screens.getCurrentItem());
        // The exit button sits on the last screen and closes the popover.
        app.step("tap helperScreen_exitButton");
        assertEquals(0, ((ViewGroup) app.current().findViewById(R.id.popoverContainer)).getChildCount());

        // After a relaunch, the reader opens with an empty popover container: the helper screens
        // show only on first run.
        app.launch();
        app.waitFor(40, () -> reader() != null && reader().getPageCollection() != null && shown(0) != null);
        assertEquals(0, ((ViewGroup) app.current().findViewById(R.id.popoverContainer)).getChildCount());
    }

    @Test
    public void oldArticlePopoverAndErrorCardShowAndClose() throws Exception {
        open();
        reader().goToIndex(1);
        app.waitFor(40, () -> shown(1) != null);
        // As the edition-updated popover's Continue asks for it (showCurrentPageAsStandalone).
        Action oldContent = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, "test", Action.ActionParam.CUSTOM_VIEW, "oldContent");
        // The current page's GUID and its edition's GUID tell the popover which page to show.
        oldContent.addParam(Action.ActionParam.PAGE_GUID, reader().getCurrentPage().getId());
        oldContent.addParam(Action.ActionParam.EDITION_GUID, reader().getPageCollection().getEditionGuid());
        ReaderManagerInstance.getInstance().getActionManager().notify(oldContent);
        ViewGroup popover = popover();
        // The fragment in the popover container is the old-article screen.
        FragmentOldArticle old = (FragmentOldArticle) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.popoverContainer);
        // The popover shows the same page the reader is on.
        app.waitFor(40, () -> old.getCurrentPage() != null && old.getCurrentPage().getId().equals(reader().getCurrentPage().getId()));
        app.step("tap oldContent_closeButton");
        assertEquals(0, popover.getChildCount());

        // Deleting the Sport page's content file makes its load fail, so the reader shows an error
        // card there; the assert checks the file existed.
        BaseReaderPage sport = (BaseReaderPage) reader().getPageCollection().getPages().get(3);
        assertTrue(new File(sport.getContentDir(), sport.getUrl()).delete());
        reader().goToIndex(3);
        app.waitFor(40, () -> page(3) != null && page(3).getView() != null && page(3).requireView().findViewById(R.id.popup_error_refreshbtn) != null);
        // Tapping the card's backdrop closes it, which removes its refresh button.
        page(3).requireView().findViewById(R.id.popup_error_foundation).performClick();
        assertNull(page(3).requireView().findViewById(R.id.popup_error_refreshbtn));
    }

    @Test
    public void anArticleVideoPlaysAndPausesInTheVideoPopover() throws Exception {
        open();
        // The observer is registered before the video is opened, so every video event is recorded.
        List<Action> actions = observeActions();
        reader().goToIndex(1);
        app.waitFor(40, () -> shown(1) != null);
        tapInPage(1, "clickedImage");
        ViewPager gallery = popover().findViewById(R.id.contentContainer);
        // The gallery holds the image and, at position 1, the article's video.
        app.waitFor(40, () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
        gallery.setCurrentItem(1);
        app.waitFor(40, () -> gallery.findViewById(R.id.brightcove_video_view) != null && gallery.findViewById(R.id.brightcove_video_view).isShown());
        PSBrightcoveVideoView video = gallery.findViewById(R.id.brightcove_video_view);
        video.start();
        video.pause();
        app.settle(0.5);
        // The video view reports load, play and pause as custom actions named by
        // CUSTOM_ACTION_NAME.
        assertTrue(customActions(actions).toString(), customActions(actions).containsAll(Arrays.asList("video.loaded", "video.play", "video.pause")));
    }

    @Test
    public void anImageAdvertOpensItsLinkAndPdfPagesOpen() throws Exception {
        open();
        reader().goToIndex(5);
        // Waits until the advert image is tagged with its meta item, which its click reads to find
        // the link.
        app.waitFor(40, () -> page(5) != null && page(5).getView() != null
                && page(5).requireView().findViewById(R.id.layout_imageview).getTag(com.sollario.reader_sdk.R.id.tag_metaItem) != null);
        page(5).requireView().findViewById(R.id.layout_imageview).performClick();
        // The advert's link opens in a web view in the current window.
        app.waitFor(40, () -> loadedUrls(app.current().getWindow().getDecorView()).contains("https://www.example.com/spring-sale"));

        // Pages 6 and 7 are PDF pages; each is open once its viewer holds a document.
        for (int index : new int[] {6, 7}) {
            reader().goToIndex(index);
            app.waitFor(40, () -> page(index) != null && page(index).getView() != null && pdfOf(page(index).requireView().findViewById(R.id.pdfviewctrl)) != null);
        }
    }

    @Test
    public void aPdfPagesHyperlinkIsALinkWhereItsMediaObjectSays() throws Exception {
        open();
        reader().goToIndex(7);
        // Link annotations are added after the PDF opens, so this waits until the first page has
        // any.
        app.waitFor(40, () -> pdfPage(7) != null && !((List<?>) field(pdfPage(7), Page.class, "annots")).isEmpty());
        Page pdf = pdfPage(7);
        Link link = (Link) ((List<?>) field(pdf, Page.class, "annots")).get(0);
        MediaObject object = ((ReaderPage) reader().getPageCollection().getPages().get(7)).getMediaObjects().get(0);
        // Percentages of the page from its top left; the PDF's points run up from its bottom left.
        double x = object.getX() * pdf.getPageWidth() / 100, y = (100 - object.getY() - object.getHeight()) * pdf.getPageHeight() / 100;
        Rect rect = (Rect) field(link, Annot.class, "rect");
        assertArrayEquals(new double[] {x, y, x + object.getWidth() * pdf.getPageWidth() / 100, y + object.getHeight() * pdf.getPageHeight() / 100},
                new double[] {rect.getX1(), rect.getY1(), rect.getX2(), rect.getY2()}, 0.001);
        Object action = field(link, Link.class, "action");
        // The link's URI is a serialised media object; parsing it gives back the object's target
        // URL.
        assertEquals("https://www.example.com/sport/fixtures", MediaObject.fromString((String) field(action, action.getClass(), "uri")).getTarget());
    }

    /** The reader on the newest edition, its first-run tutorial closed. */
    private void open() throws Exception {
        // Starts the app, then closes the tutorial popover that covers the first page.
        start();
        app.step("tap close_btn");
        assertEquals(0, ((ViewGroup) app.current().findViewById(R.id.popoverContainer)).getChildCount());
    }

    private void start() throws Exception {
        app.launch();
        // Consent is accepted on first launch; the reader then opens on the first page of the
        // newest edition.
        app.step("tap Accept all");
        app.waitFor(40, () -> reader() != null && reader().getPageCollection() != null && shown(0) != null);
    }

    private TemplateReader reader() {
        // Null while the current activity is not an AppCompatActivity, or before the reader
        // fragment is attached.
        return app.current() instanceof AppCompatActivity
                ? (TemplateReader) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target) : null;
    }

    private Fragment page(int index) {
        ViewPager pager = reader().requireView().findViewById(R.id.readerPager);
        // Null for pages the adapter has not created yet.
        return ((PagesAdapter) pager.getAdapter()).getExistingFragment(index);
    }

    private WebView webView(int index) {
        Fragment page = page(index);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.reader_webview);
    }

    /** The HTML the page's web view was given. */
    private ShadowWebView.LoadDataWithBaseURL shown(int index) {
        // Null until the page's web view exists and has been given HTML.
        WebView web = webView(index);
        return web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL();
    }

    /** What the page's script sends the app on a tap (the web engine runs no script here). */
    private void tapInPage(int index, String value) throws Exception {
        // The bridge's class is not known at compile time, so articleSelected is looked up and
        // invoked by reflection; settling afterwards lets the tap's effect run.
        Object bridge = shadowOf(webView(index)).getJavascriptInterface("AndroidInterface");
        bridge.getClass().getMethod("articleSelected", String.class).invoke(bridge, value);
        app.settle(1);
    }

    private List<Action> observeActions() {
        List<Action> actions = new ArrayList<>();
        // Records each action and returns false, since add(...) && false is always false.
        IActionListener observer = action -> actions.add(action) && false;
        ReaderManagerInstance.getInstance().getActionManager().addObserver(observer);
        ReaderManagerInstance.getInstance().getActionManager().enableObserver(observer);
        return actions;
    }

    private static List<String> customActions(List<Action> actions) {
        List<String> names = new ArrayList<>();
        for (Action action : actions) {
            if (action.getName() == Action.ActionName.CUSTOM_ACTION) {
                // String.valueOf turns a missing name into "null" rather than failing.
                names.add(String.valueOf(action.getParams().get(Action.ActionParam.CUSTOM_ACTION_NAME)));
            }
        }
        return names;
    }

    private ViewGroup popover() throws Exception {
        // Waits until the popover container exists and holds a child, then returns the container.
        app.waitFor(40, () -> app.current().findViewById(R.id.popoverContainer) != null
                && ((ViewGroup) app.current().findViewById(R.id.popoverContainer)).getChildCount() > 0);
        return app.current().findViewById(R.id.popoverContainer);
    }

    /** The document the PDF viewer stand-in was given. */
    private static Object pdfOf(View viewer) {
        // Reads the private doc field declared on the viewer's own class.
        return field(viewer, viewer.getClass(), "doc");
    }

    /** The first page of the PDF shown at that index, once it is open. */
    private Page pdfPage(int index) {
        Fragment page = page(index);
        PDFDoc doc = page == null || page.getView() == null ? null : (PDFDoc) pdfOf(page.getView().findViewById(R.id.pdfviewctrl));
        // PDF page numbers start at 1, so this is the document's first page.
        return doc == null ? null : doc.getPage(1);
    }

    /** What a PDFTron stand-in object keeps, which the app never reads back. */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            // getDeclaredField finds fields declared on that exact class only, so callers pass the
            // class that declares each field, such as Annot for rect.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap on a link in a page, as the web engine reports it. */
    private static WebResourceRequest linkTo(String url) {
        // A main-frame GET with a user gesture and no headers, as a finger tap on a link gives.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * Collects every WebView in the tree, depth first, including the view itself.
     */
    private static List<WebView> webViews(View view) {
        List<WebView> found = new ArrayList<>();
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(webViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> loadedUrls(View view) {
        List<String> urls = new ArrayList<>();
        for (WebView web : webViews(view)) {
            // The last URL each web view loaded; the list may hold null for views that loaded
            // none.
            urls.add(shadowOf(web).getLastLoadedUrl());
        }
        return urls;
    }

    private boolean shows(int barId, String text) {
        View bar = app.current().findViewById(barId);
        // True only if the bar is on screen and some shown text inside it matches.
        return bar != null && bar.isShown() && hasText(bar, text);
    }

    private static boolean hasText(View view, String text) {
        // Matching ignores case and skips text views that are not shown.
        if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
