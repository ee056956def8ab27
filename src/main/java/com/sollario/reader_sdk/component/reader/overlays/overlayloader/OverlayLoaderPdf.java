/*
 * Places media overlays onto the pages of a PDFNet document shown in a PDFViewCtrl. Callers hand
 * in a list of MediaObjects per page through add or load. processList marks objects that need no
 * image ready at once and fetches images or thumbnails for the rest, counting readiness with one
 * shared counter until the page's queue can move onto a global render queue. tryRenderObject
 * drains that queue one object per 100 ms handler tick under the document's try-lock, and
 * renderObject converts percentage positions to PDF points and adds link, stamp, square or WebView
 * overlays. Rendering needs doc and viewCtrl set and isFinished false; cancel and onDestroy stop
 * the loop and drop the document.
 */
package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.images.PSImageManager;
import com.sollario.reader_sdk.component.listener.RenderingFinishedListener;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.threading.ITask;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;
import com.pdftron.common.Matrix2D;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Action;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.Element;
import com.pdftron.pdf.ElementBuilder;
import com.pdftron.pdf.ElementWriter;
import com.pdftron.pdf.Image;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.annots.Link;
import com.pdftron.pdf.annots.RubberStamp;
import com.pdftron.pdf.annots.Square;
import com.pdftron.pdf.tools.CustomRelativeLayout;
import com.pdftron.sdf.Obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all loader state in instance fields that the network callbacks, the handler loop and
 * UI-thread tasks share; the only locking is the synchronized blocks on objectMap, objectQueues,
 * objectRenderQueue and adServeList, plus the synchronized tryRenderObject.
 */
public class OverlayLoaderPdf implements IOverlayLoader {
    private static final String TAG = "PS_" + OverlayLoaderPdf.class.getSimpleName();

    /**
     * Maps a page number to the objects that reached the end of renderObject, whether or not
     * anything was drawn for them; it is guarded by its own monitor, and neither cancel nor
     * onDestroy clears it.
     */
    protected final SparseArray<ArrayList<MediaObject>> adServeList = new SparseArray<>();
    /**
     * Maps a page number to the exact list instance passed to add or load. pageOf finds a
     * callback's page by that instance's identity, so if a page's list is replaced, older
     * callbacks for it fall back to pnum.
     */
    protected final SparseArray<List<MediaObject>> objectMap = new SparseArray<>();
    /**
     * Holds per-page pending queues that processList builds and renderPage empties; a new
     * processList run for a page replaces that page's queue with a fresh one.
     */
    protected final SparseArray<LinkedList<MediaObject>> objectQueues = new SparseArray<>();
    /**
     * Single FIFO for all pages; renderPage feeds it and tryRenderObject takes one object from it
     * per call.
     */
    protected final LinkedList<MediaObject> objectRenderQueue = new LinkedList<>();
    /**
     * Tasks that cancel passes to PSThreadManager for cancellation before it clears this list.
     */
    protected final List<ITask> mRunnables = new ArrayList<>();

    public String customColour = "#000000";
    public String customTransparency = "";
    public SparseArray<String> titleList = new SparseArray<>();

    /**
     * Checked before each stage of loading and rendering; onResume resets it to false so that work
     * can go ahead.
     */
    public boolean isFinished = false;

    /**
     * Page of the most recent load call, starting at 1; processList works on this page, and pageOf
     * falls back to it.
     */
    protected int pnum = 1;

    /**
     * Set only when the reader's image manager is a PSImageManager, and null otherwise.
     */
    protected PSImageManager mImageManager;
    /**
     * Holds decoded bitmaps keyed by the URL the content manager reports for each download, which
     * is the same key updateObject stores on the MediaObject; cancel's finally block clears it.
     */
    protected HashMap<String, Bitmap> mBitmaps;
    /**
     * Maps an object's hashCode to whether its overlay has been drawn; tryRenderObject skips
     * objects already flagged true, and only onDestroy clears the map.
     */
    protected HashMap<Integer, Boolean> renderFlags = new HashMap<>();
    /**
     * WebViews whose script injection has completed; onPause calls pauseVideos() in each, the
     * close button removes its own entry, and cancel clears the list.
     */
    protected List<WebView> mLiveAdverts;
    /**
     * Set when tryRenderObject works on a non-empty queue; the next call that finds the queue
     * empty uses it to schedule exactly one view refresh and then resets it.
     */
    protected boolean renderInProgress = false;

    protected float mScreenDensity;
    /**
     * When true, getColor returns the same dark red for every colour, so every link square shows
     * in that colour.
     */
    protected boolean useRedLinks = false;
    /**
     * When false, IMAGE objects are recorded as served but nothing is drawn for them.
     */
    protected boolean renderImages = true;
    /**
     * When false, image stamps take their size from the bitmap's pixels instead of from the
     * object's percentage box.
     */
    protected boolean constrainImages = true;
    /**
     * When true, pure white pixels of OLINK images are made transparent before drawing.
     */
    protected boolean removeOLinkBackgrounds = true;

    protected Context context;

    /**
     * The caller must set doc and viewCtrl before rendering: processList and renderPage need doc,
     * and tryRenderObject and renderObject need both.
     */
    public PDFDoc doc;
    public PDFViewCtrl viewCtrl;
    /**
     * Passed to the endpoint manager when each media file URI is built.
     */
    public long lastModified;
    /**
     * Drives the render loop; without a handler, tryRenderObject handles only one object per call
     * and never reschedules itself.
     */
    public Handler handler;
    /**
     * Notified every time tryRenderObject finds the render queue empty, which can happen more than
     * once for a page.
     */
    public RenderingFinishedListener renderingFinishedListener;

    /**
     * Countdown shared by the whole loader: processList sets it to the current page's object
     * count, and each isReadyToRender call lowers it by one.
     */
    protected int semiphoreCheck = 0;

    /**
     * Reads the feature flags from boolean resources and caches the image manager, the density and
     * empty collections. With a null context the red-link flag is skipped, but the resource reads
     * further down throw and the catch reports it, so any flag not yet read keeps its field
     * default.
     */
    public OverlayLoaderPdf(Context context) {
        try {
            this.context = context;
            if(context != null) {
                useRedLinks = context.getResources().getBoolean(R.bool.mediaObjects_useRedLinks);
            }
            IImageManager imageManager = ReaderManagerInstance.getInstance().getImageManager();
            if(imageManager instanceof PSImageManager){
                this.mImageManager = (PSImageManager)imageManager;
            }
            this.mScreenDensity = DeviceUtils.getScreenDensityScale(context);
            this.mLiveAdverts = new ArrayList<>();
            this.mBitmaps = new HashMap<>();
            this.renderImages = context.getResources().getBoolean(R.bool.mediaObjects_renderImages);
            this.removeOLinkBackgrounds = context.getResources().getBoolean(R.bool.mediaObjects_removeOLinkBackgrounds);
            this.constrainImages = context.getResources().getBoolean(R.bool.mediaObjects_constrainImages);
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Wraps a PDFNet Image in a form XObject that can serve as an annotation appearance. The image
     * is written with an identity matrix at full fill opacity, and the form's BBox is taken from
     * the written element's bounds. Returns null when pdfdoc is null or any step throws; the
     * nested try stops a failure during reporting from escaping.
     */
    protected static Obj createImageAppearance(PDFDoc pdfdoc, Image image) {
        if (pdfdoc != null) {
            try {
                ElementBuilder eb = new ElementBuilder();
                ElementWriter ew = new ElementWriter();

                ew.begin(pdfdoc);

                // In PDF an image fills the unit square of its matrix, so with the identity matrix
                // the bounds read next are that unit square, and the stamp's rect scales it to its
                // final size.
                Element element = eb.createImage(image, new Matrix2D());
                Rect rect = element.getBBox();


                element.getGState()
                        .setFillOpacity(1);

                ew.writeElement(element);


                // save form
                Obj formObj = ew.end();
                // The writer and builder are released only after end() has produced the form
                // object, which outlives them.
                ew.destroy();
                eb.destroy();

                // set form bounding box
                formObj.putRect("BBox",
                        rect.getX1(), rect.getY1(), rect.getX2(), rect.getY2());
                formObj.putName("Subtype", "Form");

                // create stamp appearance stream
                return formObj;
            } catch (Throwable t) {
                try {
                    ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                    ex.setInternalException(t);
                    ReaderManager.reportError(ex);
                } catch (Throwable e) {
                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                    ce.setInternalException(e);
                    ReaderManager.reportError(ce);
                }
            }
        }

        return null;
    }

    /**
     * Returns a mutable ARGB_8888 copy of src in which every pixel exactly equal to color is fully
     * transparent; src itself is only read. Matching is exact, so with Color.WHITE a pixel of
     * 0xFFFEFEFE stays as it is. Returns null after a report if src is null or the copy fails.
     */
    protected static Bitmap eraseBG(Bitmap src, int color) {
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
            // Keeps an alpha channel on the copy so the transparent pixels written below are not
            // drawn as opaque.
            b.setHasAlpha(true);

            // Needs one int per pixel: a 1000 x 800 bitmap takes 800,000 ints, about 3.2 MB, on
            // top of the copy.
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);

            int length = pixels.length;
            for (int i = 0; i < length; i++) {
                if (pixels[i] == color) {
                    pixels[i] = Color.TRANSPARENT;
                }
            }

            // The changed pixels go into the copy b, not into src.
            b.setPixels(pixels, 0, width, 0, 0, width, height);
            return b;
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    @Override
    public void onResume() {
        try {
            isFinished = false;
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,TAG, t));
        }
    }

    @Override
    public void onPause() {
        try {
            // Reaches only WebViews whose injection has completed, because only those are in
            // mLiveAdverts.
            if(mLiveAdverts != null) {
                for (WebView wv : mLiveAdverts) {
                    wv.loadUrl("javascript:pauseVideos();");
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,TAG, t));
        }
    }

    @Override
    public void cancel() {
        try {
            if (!isFinished) {
                renderInProgress = false;
                if (handler != null) {
                    // Removing every callback and message stops the 100 ms tryRenderObject loop
                    // along with any other pending posts on this handler.
                    handler.removeCallbacksAndMessages(null);
                }

                if (PSThreadManager.getInstance() != null) {
                    for (ITask task : mRunnables) {
                        PSThreadManager.getInstance().cancelTask(task);
                    }
                    mRunnables.clear();
                }

                // Clears only the tracking list; the live advert views stay attached to the view
                // control.
                mLiveAdverts.clear();
                objectMap.clear();
                objectQueues.clear();
                objectRenderQueue.clear();

                if (doc != null) {
                    // Releases the document lock; if PDFNet reports the failure as coming from
                    // unlock, the catch below drops the doc reference.
                    doc.unlock();
                }
            }
        } catch (PDFNetException pdfne) {
            // getFunction names the PDFNet call that failed; any other PDFNetException ends here
            // without a report.
            if(pdfne.getFunction().equals("unlock")){
                doc = null;
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        } finally {
            if(doc != null){
                doc = null;
            }

            if(viewCtrl != null){
                viewCtrl = null;
            }

            if(mBitmaps != null) {
                mBitmaps.clear();
            }
        }
    }

    @Override
    public void onDestroy(){
        cancel();
        try {
            if(renderFlags != null){
                renderFlags.clear();
            }
            if(context != null){
                context = null;
            }
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Processes every stored page in ascending key order by calling load(key, list) for each
     * entry. Each call puts the same key again, which replaces the value without changing the
     * map's size, so the index loop stays valid; pnum ends at the last key.
     */
    public void load(){
        try {
            for (int i = 0; i < objectMap.size(); i++) {
                int key = objectMap.keyAt(i);
                load(key, objectMap.get(key));
            }
        } catch (Exception e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG, e);
            ReaderManagerInstance.getInstance();
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void add(int pageNumber, List<MediaObject> list) {
        try {
            objectMap.put(pageNumber, list);
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void load(int pnum, List<MediaObject> list) {
        try {
            objectMap.put(pnum, list);
            // pnum is shared state. Callbacks that finish after another page is loaded find their
            // own page through pageOf.
            this.pnum = pnum;
            processList();
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Prepares the current page: objects that need no download are marked ready at once, and the
     * others fetch their image first. Each object is queued in list order before its readiness is
     * checked, so when the last check succeeds, renderPage moves the whole queue at once. Nothing
     * happens while isFinished is true or doc is null, and the list stays in objectMap.
     */
    protected void processList() {
        try {
            if (!isFinished && doc != null) {
                synchronized (objectMap) {
                    if (objectMap.get(pnum) != null) {
                        final List<MediaObject> objects = objectMap.get(pnum);
                        // An empty list has nothing to wait for, so the page goes straight to
                        // renderPage, which then only runs tryRenderObject and can notify the
                        // listener.
                        if (objects.size() == 0) {
                            renderPage(pnum);
                        } else {
                            objectQueues.put(pnum, new LinkedList<MediaObject>());
                            // Worked example: objects A (LINK), B (IMAGE) and C (LINK) set the
                            // counter to 3. A is ready at once and takes it to 2, but B is not
                            // ready, so nothing renders. B starts a download. C takes it to 1,
                            // still no render. When B's download returns, markReady takes it to 0
                            // with every flag true, and the page renders.
                            semiphoreCheck = objects.size();
                            LinkedList<MediaObject> queue = objectQueues.get(pnum);

                            for (final MediaObject object : objects) {
                                queue.add(object);
                                // AUDIO counts as an image type in objectHasImage but is not
                                // downloaded here; it keeps whatever bitmap file it already has,
                                // and without one renderObject falls back to renderLink and still
                                // draws the play icon.
                                if (!objectHasImage(object) || "AUDIO".equalsIgnoreCase(object.getMediaType())) {
                                    // Objects that skip the download get their page here;
                                    // downloaded objects get it in updateObject.
                                    object.setPageNumber(pnum);
                                    object.setReadyToRender(true);
                                    if (isReadyToRender(objects)) {
                                        renderPage(pnum);
                                    }
                                } else {
                                    String bitmapFile;
                                    // By default the image comes from the media file endpoint
                                    // built from this object and lastModified; the VIDEO branch
                                    // below replaces it.
                                    Uri bitmapUri = ReaderManagerInstance.getInstance().getEndpointManager().getMediaFileEndpoint(object, lastModified);
                                    bitmapFile = bitmapUri != null ? bitmapUri.toString() : null;
                                    if (!isFinished) {
                                        if ("VIDEO".equalsIgnoreCase(object.getMediaType())) {
                                            // A VIDEO target that is set and is not "none" becomes
                                            // a YouTube thumbnail URL built from the id PSUtils
                                            // extracts, and the id stays empty when the target
                                            // does not contain "youtube". Any other VIDEO requests
                                            // the fixed key videoPlaceHolderImage.
                                            String youtubeUrl = object.getTarget();
                                            // Sets the expected file type to jpg for the
                                            // thumbnail.
                                            object.setFileExt("jpg");
                                            if (!TextUtils.isEmpty(youtubeUrl) && !"none".equalsIgnoreCase(youtubeUrl)) {
                                                String videoId = "";
                                                if (youtubeUrl.contains("youtube")) {
                                                    videoId = PSUtils.getVideoIdFromYoutubeLink(object.getTarget());
                                                }
                                                bitmapFile = "https://img.youtube.com/vi/" + videoId + "/0.jpg";
                                            } else {
                                                bitmapFile = "videoPlaceHolderImage";
                                            }
                                        } else if("VIMEO".equalsIgnoreCase(object.getMediaType())){
                                            // Flagging the object as downloaded asynchronously
                                            // stops the downloadBitmap call below, because the
                                            // thumbnail URL is known only once the Vimeo feed
                                            // arrives.
                                            object.setDownloadedAsync(true);
                                            String vimeoPath = "https://vimeo.com/api/v2/video/" + object.getTarget() + ".json";
                                            // Fetches the Vimeo API JSON for the target id; the
                                            // thumbnail_large field of the first array entry gives
                                            // the image URL.
                                            ReaderManagerInstance.getInstance().getContentManager().getFeed(vimeoPath, new IContentManager.IContentListener<Feed>() {
                                                @Override
                                                public void deliverContent(Feed content) {
                                                    try {
                                                        if(content != null) {
                                                            String jsonString = FileManipUtils.loadFileAsString(context, content.getFullPath());
                                                            if (!TextUtils.isEmpty(jsonString)) {
                                                                JSONArray array = new JSONArray(jsonString);
                                                                JSONObject jsonObject = array.optJSONObject(0);
                                                                String imgUrl = jsonObject.optString("thumbnail_large");
                                                                downloadBitmap(imgUrl, object, objects);
                                                                // Returning here leaves readiness to
                                                                // downloadBitmap's callbacks. Every other path
                                                                // through this listener, including a missing file,
                                                                // an empty array or a parse error, falls through to
                                                                // markReady so the page is not held back.
                                                                return;
                                                            }
                                                        }
                                                    } catch(Throwable t) {
                                                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                        ex.setInternalException(t);
                                                        ReaderManager.reportError(ex);
                                                    }
                                                    markReady(object, objects);
                                                }

                                                @Override
                                                public void failed(ContentException error) {
                                                    ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                    ex.setInternalException(error);
                                                    ReaderManager.reportError(ex);
                                                    markReady(object, objects);
                                                }
                                            });
                                        }
                                        // Objects not flagged for asynchronous download fetch
                                        // bitmapFile now, using either the endpoint URI or the
                                        // video URL chosen above; a null endpoint URI passes null
                                        // to getImage.
                                        if (!object.isDownloadedAsync()) {
                                            downloadBitmap(bitmapFile, object, objects);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Requests the image through the content manager. On delivery the bytes are decoded and cached
     * under the URL the content reports, and that URL becomes the object's bitmap key. On failure
     * the object is still marked ready so its page's countdown can finish. If isFinished is true
     * at delivery, nothing is recorded and the object is not marked ready.
     */
    protected void downloadBitmap(String bitmapFile, final MediaObject object, final List<MediaObject> objects){
        try {
            IContentManager contentManager = ReaderManagerInstance.getInstance().getContentManager();
            contentManager.getImage(bitmapFile, new IContentManager.IContentListener<ByteContent>() {
                @Override
                public void deliverContent(final ByteContent content) {
                    try {
                        if (!isFinished && object != null) {
                            // The decoded bitmap is not passed on; renderObject later looks it up
                            // by the same URL in mBitmaps or in the image manager's memory cache.
                            attemptBitmapDecode(content.getContent(), content.getUrl());
                            updateObject(object, objects, content.getUrl());
                        }
                    } catch (Throwable t) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ex.setInternalException(t);
                        ReaderManager.reportError(ex);
                    }
                }

                @Override
                public void failed(final ContentException error) {
                    try {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ex.setInternalException(error);
                        ReaderManager.reportError(ex);

                        markReady(object, objects);
                    } catch (Throwable t) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ex.setInternalException(t);
                        ReaderManager.reportError(ex);
                    }
                }
            });
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Success path for a download. It sets the decoded file key and page, then renders once every
     * object is ready.
     */
    protected void updateObject(MediaObject object, List<MediaObject> objects, String bitmapFile){
        // While isFinished is true the object is left unchanged and not marked ready, so this
        // callback does not render its page.
        if (!isFinished) {
            object.setBitmapFile(bitmapFile);
            object.setPageNumber(pageOf(objects));
            markReady(object, objects);
        }
    }

    /**
     * SparseArray.indexOfValue compares by reference, so the lookup finds the key that holds this
     * very list. Example: page 3 loads list L3, then page 5 loads and pnum becomes 5; a late
     * callback for L3 still resolves to 3. If cancel cleared L3 or it was replaced, the result is
     * pnum.
     */
    private int pageOf(List<MediaObject> objects) {
        int index = objectMap.indexOfValue(objects);
        return index >= 0 ? objectMap.keyAt(index) : pnum;
    }

    /**
     * Marks the object ready and lowers the counter; once every object of its list is ready, the
     * list's own page is rendered.
     */
    private void markReady(MediaObject object, List<MediaObject> objects) {
        object.setReadyToRender(true);
        if (isReadyToRender(objects)) {
            renderPage(pageOf(objects));
        }
    }

    /**
     * Decodes the bytes once per key and caches the result in both the image manager's memory
     * cache and mBitmaps; a key already in mBitmaps returns the cached bitmap without decoding. A
     * failed decode caches nothing, so the same key is decoded again next time. Null bytes or any
     * error return null after a report.
     */
    protected Bitmap attemptBitmapDecode(byte[] bitmapBytes, String bitmapFile){
        try {
            if(!mBitmaps.containsKey(bitmapFile)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inScaled false keeps the bitmap at its encoded pixel size instead of scaling it
                // by screen density, and renderObject uses that size when constrainImages is off.
                options.inScaled = false;
                options.inDither = true;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // Decodes through the instrumented wrapper around BitmapFactory.decodeByteArray
                // with the same arguments.
                Bitmap bmp = BitmapFactoryInstrumentation.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
                if (bmp != null) {
                    mImageManager.addToMemCache(bitmapFile, bmp);
                    mBitmaps.put(bitmapFile, bmp);
                }
                return bmp;
            } else {
                return mBitmaps.get(bitmapFile);
            }
        } catch(Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    /**
     * Lowers the shared counter on every call, even when it returns false, so each object must
     * reach it exactly once per page load. It returns true only when the counter is exactly zero
     * and every object in the list is flagged ready; once the counter drops below zero, no call
     * returns true until processList resets it.
     */
    protected boolean isReadyToRender(List<MediaObject> objects){
        semiphoreCheck--;
        boolean isReady = true;
        try {
            for (MediaObject object : objects) {
                if (!object.isReadyToRender()) {
                    isReady = false;
                    break;
                }
            }
            if (semiphoreCheck != 0) {
                return false;
            }
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return isReady;
    }

    @Override
    public void renderPage(int page) {
        try {
            if (!isFinished && doc != null) {
                synchronized (objectQueues) {
                    LinkedList<MediaObject> queue = objectQueues.get(page);
                    synchronized (objectRenderQueue) {
                        while ((queue != null) && queue.size() > 0) {
                            if (!isFinished) {
                                objectRenderQueue.add(queue.removeFirst());
                            }
                        }
                        tryRenderObject();
                    }
                }
            }
        }  catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Takes at most one object per call. It draws only when the document try-lock succeeds, then
     * reschedules itself 100 ms later through the handler whether or not the lock was free, so a
     * busy document only delays the object. When the queue is empty, it schedules one viewCtrl
     * refresh on the UI thread if objects were handled since the last refresh, then notifies the
     * listener. Example: four queued objects with a free lock take four ticks, and the fifth call,
     * about 400 ms after the first, refreshes and notifies.
     */
    protected synchronized void tryRenderObject(){
        try {
            if(!isFinished && doc != null && viewCtrl != null) {
                if (objectRenderQueue.size() > 0) {
                    renderInProgress = true;
                    // tryLock does not block, so this call never waits on the document; the object
                    // stays at the head of the queue until a later tick gets the lock.
                    if (doc.tryLock()) {
                        MediaObject renderObject = objectRenderQueue.removeFirst();
                        // Objects whose hashCode is already flagged as rendered are removed from
                        // the queue without being drawn again.
                        Boolean isRendered = renderFlags.get(renderObject.hashCode());
                        if ((isRendered == null) || !isRendered) {
                            renderObject(renderObject);
                        }
                        doc.unlock();
                    }
                    if (handler != null) {
                        handler.postDelayed(this::tryRenderObject, 100);
                    }
                } else {
                    if (renderInProgress) {
                        // The refresh runs on the UI thread, where update(true) redraws the view
                        // control and waitForRendering waits for it to finish; this method only
                        // schedules it.
                        Runnable r = () -> {
                            try {
                                if (!isFinished && viewCtrl != null) {
                                    viewCtrl.update(true);
                                    viewCtrl.waitForRendering();
                                }
                            } catch (Throwable t) {
                                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                                ex.setInternalException(t);
                                ReaderManager.reportError(ex);
                            }
                        };
                        PSThreadManager.getInstance().submitOnUiThread(r);
                        renderInProgress = false;
                    }
                    // Called on every pass that finds the queue empty, including passes where
                    // nothing was rendered, such as for an empty page.
                    if (renderingFinishedListener != null) {
                        renderingFinishedListener.renderingFinished();
                    }
                }
            }
        }  catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void renderObject(final MediaObject object) {
        try {
            if (isFinished || doc == null || viewCtrl == null || context == null) {
                return;
            }
            // The page comes from the object, not from the pnum field, which this local hides.
            int pnum = object.getPageNumber();

            Page page = doc.getPage(pnum);
            if ((page == null) || !page.isValid()) {
                return;
            }

            // With image rendering off, IMAGE objects are marked rendered and recorded as served
            // so they are not retried, but nothing is drawn for them.
            if(!renderImages && "IMAGE".equalsIgnoreCase(object.getMediaType())){
                renderFlags.put(object.hashCode(), true);
                if(!isFinished) {
                    synchronized (adServeList) {
                        ArrayList<MediaObject> mediaObjects = adServeList.get(object.getPageNumber());
                        if (mediaObjects == null) {
                            mediaObjects = new ArrayList<>();
                            adServeList.put(object.getPageNumber(), mediaObjects);
                        }
                        mediaObjects.add(object);
                        onMediaObjectServed(context, object);
                    }
                }
                return;
            }

            double pageWidth = page.getPageWidth();
            double pageHeight = page.getPageHeight();
            double x = object.getX();
            // Object positions are percentages from the top; PDF space starts at the bottom
            double y = 100 - (object.getY() + object.getHeight());
            // Worked example on a 612 x 792 page for x 10, y 20, width 30, height 10: y becomes
            // 70, so the rect runs from (61.2, 554.4) to (244.8, 633.6), and its top edge sits 20%
            // below the top of the page.
            double relativeX1 = x * (pageWidth / 100);
            double relativeY1 = y * (pageHeight / 100);
            double width = pageWidth / 100 * object.getWidth();
            double height = pageHeight / 100 * object.getHeight();
            double relativeX2 = relativeX1 + width;
            double relativeY2 = relativeY1 + height;

            Rect rect = new Rect(relativeX1, relativeY1, relativeX2, relativeY2);

            // The link's URI action carries the whole object serialized by toString, so that
            // serialized form is what the link exposes when used.
            Action action = Action.createURI(doc, object.toString());
            if (action.isValid() && doc != null) {
                Link link = Link.create(doc, rect, action);

                if (link.isValid()) {
                    // No highlighting here, and a zero border width below, keep the link itself
                    // invisible; only the stamps and squares added for the object are seen.
                    link.setHighlightingMode(Link.e_none);

                    Link closeLink = null;
                    if (objectHasImage(object)) {
                        String bitmapFile = object.getBitmapFile();
                        if(!TextUtils.isEmpty(bitmapFile)) {
                            Bitmap bitmap = mBitmaps.get(bitmapFile);
                            if(bitmap == null) {
                                bitmap = mImageManager.getBitmapFromMemCache(bitmapFile);
                            }
                            if (bitmap != null) {
                                // Unconstrained size converts bitmap pixels at 200 per inch into
                                // PDF points at 72 per inch, anchored at the box's bottom-left
                                // corner: a 400 x 300 bitmap becomes 144 x 108 points. The link
                                // keeps the original percentage rect.
                                if(!constrainImages) {
                                    width = ((double) bitmap.getWidth() / 200 * 72);
                                    height = ((double) bitmap.getHeight() / 200 * 72);
                                    relativeX2 = relativeX1 + width;
                                    relativeY2 = relativeY1 + height;
                                    rect = new Rect(relativeX1, relativeY1, relativeX2, relativeY2);
                                }

                                // OLINK images lose their pure white pixels; if that copy fails,
                                // the object falls back to a styled link.
                                if ("OLINK".equalsIgnoreCase(object.getMediaType()) && removeOLinkBackgrounds) {
                                    bitmap = eraseBG(bitmap, Color.WHITE);
                                }

                                if (bitmap != null) {
                                    drawBitmapOnPDF(bitmap, rect, page, object.getTarget());
                                } else {
                                    renderLink(object, page, rect);
                                }

                            } else {
                                renderLink(object, page, rect);
                            }
                        } else {
                            renderLink(object, page, rect);
                        }

                        Bitmap playIcon = null;
                        Bitmap closeIcon = null;

                        // A target containing "youtube" gets the YouTube play icon plus a close
                        // icon; otherwise the icon depends on the media type, and OLINK, IMAGE and
                        // OGALLERY get none. The switch is case-sensitive, unlike the
                        // equalsIgnoreCase checks elsewhere in this method.
                        if (object.getTarget() != null && object.getTarget().contains("youtube")) {
                            playIcon = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.youtube_play);
                            closeIcon = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.video_close);
                        } else {
                            switch (object.getMediaType()){
                                case "AUDIO":
                                    playIcon = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_reader_play);
                                    break;
                                case "OVIDEO":
                                    playIcon = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_reader_play);
                                    break;
                                case "VIDEO":
                                    playIcon = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_reader_play);
                                    break;
                                case "VIMEO":
                                    playIcon = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.vimeo_play);
                                    break;
                            }
                        }

                        if(playIcon != null){
                            // The icon's pixel size divided by the display density gives a size in
                            // dp, used directly as PDF points. Example: a 144 x 144 pixel icon at
                            // density 3 is 48 points and is centred in the 183.6 x 79.2 box from
                            // the earlier example at (129.0, 570.0).
                            double objectDensity = context.getResources().getDisplayMetrics().density;
                            double videoPlayWidth = ((double)playIcon.getWidth() / objectDensity);
                            double videoPlayHeight = ((double)playIcon.getHeight() / objectDensity);

                            double playLeft = relativeX1 + ((width - videoPlayWidth) / 2);
                            double playBottom = relativeY1 + ((height - videoPlayHeight) / 2);

                            Rect bounds = new Rect(playLeft, playBottom, playLeft + videoPlayWidth, playBottom + videoPlayHeight);

                            drawBitmapOnPDF(playIcon, bounds, page, object.getTarget());

                            if(closeIcon != null){
                                // The close icon is a third of the play icon's width and 1/2.5 of
                                // its height, placed at the box's top-left corner with its rect
                                // running down from the top edge; with the 48-point icon above it
                                // measures 16 x 19.2 points.
                                videoPlayWidth = ((double)playIcon.getWidth() / objectDensity) / 3;
                                videoPlayHeight = ((double)playIcon.getHeight() / objectDensity) / 2.5;

                                bounds = new Rect(relativeX1, relativeY2, relativeX1 + videoPlayWidth, relativeY2 - videoPlayHeight);

                                drawBitmapOnPDF(closeIcon, bounds, page, object.getTarget());

                                // A copy of the object, made by converting it to a string with
                                // toString and back with fromString, is retyped VIDEOCLOSE and
                                // given the box in PDF points rather than percentages, then
                                // serialized into the close link's action.
                                MediaObject mediaObject = MediaObject.fromString(object.toString());
                                if(mediaObject != null){
                                    mediaObject.setMediaType("VIDEOCLOSE");
                                    mediaObject.setX(relativeX1);
                                    mediaObject.setY(relativeY1);
                                    mediaObject.setWidth(width);
                                    mediaObject.setHeight(height);

                                    Action closeAction = Action.createURI(doc, mediaObject.toString());

                                    closeLink = Link.create(doc, bounds, closeAction);

                                    // The close link and every stamp drawn for the object use the
                                    // object's target as their unique ID.
                                    closeLink.setUniqueID(object.getTarget());

                                    page.annotPushBack(closeLink);
                                }
                            }
                        }

                    } else {
                        // For objects without an image, a LINK target containing liveadvert=yes
                        // gets a WebView overlay, other LINKs and ARTICLEs get styled squares, and
                        // any other type gets only the invisible link.
                        if ("LINK".equalsIgnoreCase(object.getMediaType())) {
                            if(object.getTarget() != null && object.getTarget().contains("liveadvert=yes")) {
                                renderLiveAdvert(object, page, rect);
                            } else {
                                renderLink(object, page, rect);
                            }
                        } else if ("ARTICLE".equalsIgnoreCase(object.getMediaType())) {
                            renderArticle(object, page, rect);
                        }
                    }

                    Annot.BorderStyle borderStyle = link.getBorderStyle();
                    borderStyle.setWidth(0);
                    link.setBorderStyle(borderStyle);

                    // The link is added after the stamps and squares above, so it comes later in
                    // the page's annotation list.
                    if (page.isValid() && doc != null && viewCtrl != null) {
                        page.annotPushBack(link);
                        if(closeLink != null){
                            page.annotPushBack(closeLink);
                        }
                    }
                }
                // Marks the object rendered whenever the action was valid, even if the link itself
                // was not.
                renderFlags.put(object.hashCode(), true);
            }
            // Each object that gets here is recorded per page in adServeList and reported through
            // onMediaObjectServed, including objects whose action was invalid.
            if(!isFinished) {
                synchronized (adServeList) {
                    ArrayList<MediaObject> mediaObjects = adServeList.get(object.getPageNumber());
                    if (mediaObjects == null) {
                        mediaObjects = new ArrayList<>();
                        adServeList.put(object.getPageNumber(), mediaObjects);
                    }
                    mediaObjects.add(object);
                    onMediaObjectServed(context, object);
                }
            }
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Builds a WebView overlay on the UI thread and places it over rect on the object's page.
     * After each page load the asset script is read on a background thread and injected back on
     * the UI thread, and only then is the WebView added to mLiveAdverts. Nothing happens if
     * context or viewCtrl is null when the task runs.
     */
    protected void renderLiveAdvert(final MediaObject object, final Page page, final Rect rect){
        PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context != null && viewCtrl != null) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if(inflater != null){
                            // Inflated with viewCtrl as parent for layout parameters but not
                            // attached; it joins the view control through addView below, after
                            // setRect.
                            final CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout) inflater.inflate(R.layout.view_reader_webview, viewCtrl, false);
                            WebView webView = customRelativeLayout.findViewById(R.id.reader_webview);
                            if(webView != null) {
                                webView.setWebChromeClient(new WebChromeClient());
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(final WebView view, String url) {
                                        try {
                                            PSThreadManager.getInstance().submit(() -> {
                                                try {
                                                    final String javascript = FileManipUtils.loadAssetTextAsString(context, "liveadvert-injct.js");
                                                    if (!TextUtils.isEmpty(javascript)) {
                                                        PSThreadManager.getInstance().submitOnUiThread(() -> {
                                                            // The asset text is spliced in unquoted as the value
                                                            // assigned to innerHTML, so it must itself be a
                                                            // JavaScript expression that yields the script
                                                            // source, such as a quoted string.
                                                            final String encodedJs = "javascript:(function() {" +
                                                                    "var parent = document.getElementsByTagName('head').item(0);" +
                                                                    "var script = document.createElement('script');" +
                                                                    "script.type = 'text/javascript';" +
                                                                    "script.innerHTML = " + javascript +
                                                                    ";parent.appendChild(script)" +
                                                                    "})()";

                                                            // The WebView is recorded only once the injected
                                                            // script has been evaluated.
                                                            view.evaluateJavascript(encodedJs, value -> mLiveAdverts.add(view));
                                                        });
                                                    }
                                                } catch (Throwable t){
                                                    t.printStackTrace();
                                                }
                                            });
                                        } catch (Throwable t){
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,TAG, t));
                                        }
                                        // The base onPageFinished runs right away; the injection
                                        // above finishes later on other threads.
                                        super.onPageFinished(view, url);
                                    }
                                });
                                context.getCacheDir().getCanonicalPath();

                                WebSettings webSettings = webView.getSettings();
                                // Allows JavaScript, storage and automatic windows for the advert,
                                // turns file access off and uses cached content before the
                                // network.
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                                webSettings.setDatabaseEnabled(true);
                                webSettings.setDomStorageEnabled(true);
                                webSettings.setLoadsImagesAutomatically(true);
                                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                                webSettings.setAllowFileAccess(false);
                                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                                // Places the overlay at the PDF rectangle on the object's own page
                                // number.
                                customRelativeLayout.setRect(viewCtrl, rect, object.getPageNumber());
                                viewCtrl.addView(customRelativeLayout);

                                // Loading starts only after the view is attached, and the target
                                // is the full URL, including its liveadvert flag.
                                webView.loadUrl(object.getTarget());
                            }

                            ImageView closeButton = customRelativeLayout.findViewById(R.id.reader_webview_close);
                            if(closeButton != null) {
                                // A target containing hideclose=true hides the close button;
                                // otherwise tapping it detaches the overlay and takes its WebView
                                // out of the list that onPause reaches.
                                if (object.getTarget().contains("hideclose=true")) {
                                    closeButton.setVisibility(View.GONE);
                                } else {
                                    closeButton.setOnClickListener(v -> {
                                        if(viewCtrl != null) {
                                            viewCtrl.removeView(customRelativeLayout);
                                        }
                                        mLiveAdverts.remove(webView);
                                    });
                                    closeButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (Throwable t){
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        });
    }

    /**
     * Articles are drawn exactly like links here; subclasses can override this protected method.
     */
    protected void renderArticle(MediaObject object, Page page, Rect rect) {
        renderLink(object, page, rect);
    }


    /**
     * Draws the object's background and border as Square annotations from its colour and alpha
     * strings. When the two alphas differ, fill and border become separate squares, each needing a
     * colour and an alpha above zero, and the border also needing hasBorder. When they are equal,
     * one square carries both colours at that alpha, with no hasBorder check. Example: bg 0.3 and
     * border 1 with both colours and a border give two squares; 0.5 and 0.5 give one; 0 and 0 give
     * none.
     */
    protected void renderLink(MediaObject object, Page page, Rect rect) {
        try {
            double borderAlpha = 0;
            if(!TextUtils.isEmpty(object.getBorderAlpha())) {
                // A non-numeric alpha throws NumberFormatException, which the catch reports, and
                // nothing is drawn.
                borderAlpha = Double.parseDouble(object.getBorderAlpha());
            }
            double bgAlpha = 0;
            if(!TextUtils.isEmpty(object.getBgAlpha())) {
                bgAlpha = Double.parseDouble(object.getBgAlpha());
            }

            ColorPt bgColour = null;
            if(!TextUtils.isEmpty(object.getBgColour())){
                bgColour = getColor(object.getBgColour());
            }

            ColorPt borderColour = null;
            if(!TextUtils.isEmpty(object.getBorderColour())){
                borderColour = getColor(object.getBorderColour());
            }
            if (bgAlpha != borderAlpha) {
                if ((bgColour != null) && (bgAlpha > 0)) {
                    if(doc != null && viewCtrl != null) {
                        Square square = Square.create(doc, rect);
                        if (square.isValid()) {
                            // The 3 is the number of colour components, matching the RGB ColorPt
                            // that getColor builds.
                            square.setInteriorColor(bgColour, 3);
                            square.setOpacity(bgAlpha);
                            if (page.isValid()) {
                                page.annotPushBack(square);
                            }
                        }
                    }
                }
                if ((borderColour != null) && (borderAlpha > 0) && object.hasBorder()) {
                    if(doc != null && viewCtrl != null) {
                        Square square = Square.create(doc, rect);
                        if (square.isValid()) {
                            square.setColor(borderColour, 3);
                            square.setOpacity(borderAlpha);
                            if (page.isValid()) {
                                page.annotPushBack(square);
                            }
                        }
                    }
                }
            } else {
                if (bgAlpha > 0) {
                    if(doc != null && viewCtrl != null) {
                        Square square = Square.create(doc, rect);
                        if (square.isValid()) {
                            if (bgColour != null) {
                                square.setInteriorColor(bgColour, 3);
                            }
                            if (borderColour != null) {
                                square.setColor(borderColour, 3);
                            }
                            square.setOpacity(bgAlpha);
                            if (page.isValid()) {
                                page.annotPushBack(square);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Turns the bitmap into a PDF image, wraps it in the form appearance from
     * createImageAppearance and stamps it as a RubberStamp with rect, so the image is scaled to
     * fill rect. The identifier becomes the stamp's unique ID. Nothing is added when doc is null
     * or the appearance could not be built.
     */
    protected void drawBitmapOnPDF(Bitmap bitmap, Rect rect, Page page, String identifier){
        try {
            if(doc != null) {
                Image image = Image.create(doc, bitmap);
                if (image != null) {
                    Obj appearanceObj = createImageAppearance(doc, image);
                    if (appearanceObj != null) {
                        RubberStamp stamp = RubberStamp.create(doc, rect);
                        stamp.setAppearance(appearanceObj);
                        stamp.setUniqueID(identifier);
                        page.annotPushBack(stamp);
                    }
                }
            }
        } catch (Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Converts a hex colour string to an RGB ColorPt with components from 0 to 1. Strings under
     * six characters get leading zeros, so "FF" becomes "0000FF", which is (0, 0, 1), and "FF8000"
     * gives (1, about 0.502, 0). The alpha byte of an eight-digit value is ignored. With
     * useRedLinks on, every call returns (0.7, 0, 0); otherwise null input or a string
     * Color.parseColor rejects returns null.
     */
    protected ColorPt getColor(String colourHex) {
        try {
            if (context != null && useRedLinks) {
                return new ColorPt(0.7,0,0);
            }

            if (colourHex != null) {
                StringBuilder colourBuilder = new StringBuilder(colourHex);
                while (colourBuilder.length() < 6) {
                    colourBuilder.insert(0, "0");
                }
                colourHex = colourBuilder.toString();
                // Color.parseColor needs a leading '#', which is added when it is missing.
                int colour = Color.parseColor((colourHex.startsWith("#") ? "" : "#") + colourHex);
                double redColour = Color.red(colour);
                double greenColour = Color.green(colour);
                double blueColour = Color.blue(colour);

                return new ColorPt(redColour / 255, greenColour / 255, blueColour / 255);
            }
        }catch(Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    /**
     * Lists the media types that may carry an image or thumbnail. Matching is exact and
     * case-sensitive, so "video" does not count; a null media type makes the switch throw
     * NullPointerException, which is left to the caller's catch.
     */
    protected boolean objectHasImage(MediaObject object) {
        String mediaType = object.getMediaType();
        switch (mediaType) {
            case "OLINK":
            case "IMAGE":
            case "VIDEO":
            case "VIMEO":
            case "OVIDEO":
            case "AUDIO":
            case "OGALLERY": {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Called once for each object added to adServeList, while that list's lock is held; its body
     * is empty here, and because it is static, the call is bound at compile time.
     */
    public static void onMediaObjectServed(Context context, MediaObject mediaObject){}

}
