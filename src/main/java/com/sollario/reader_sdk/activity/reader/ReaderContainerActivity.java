package com.sollario.reader_sdk.activity.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.BaseActivity;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSReader;

/**
 * Activity hosting a reader fragment. The intent names the reader fragment class (EXTRA_READER)
 * and may request an edition, page and article ("editionGuid", "pnum", "articleGuid") and a page
 * type ("pageType").
 * <p>
 * onCreate: setContentView(getLayout()), setupViews(), setupComponents(); onPostCreate:
 * loadContent(), which loads the requested edition, else the last one viewed. Each load goes
 * through loadContent(edition, options, listener): the reader is made (setReader) when there is
 * none, and handed the edition. mLoadListener's success ends in mContentLoadCallback, whose
 * loaded calls onContentLoaded.
 */
public class ReaderContainerActivity extends BaseActivity {
    /**
     * Source name for actions and error reports.
     */
    public static final String TAG = "PS_ReaderContainer";
    /** Intent extra: the class name of the reader fragment (an IReader) to show. */
    public static final String EXTRA_READER = "readerClass";

    protected IReader<?> mReaderFragment;
    protected ReaderEdition mCurrentEdition;
    protected ContentOptions mInitialContentOptions = new ContentOptions();
    protected ReaderLoadListener mLoadListener;
    protected LoadingCallback mContentLoadCallback;
    protected Handler mUiHandler;
    protected String mRequestedEditionGuid;
    /**
     * -1 means no page requested; loadContent applies only values above -1.
     */
    protected int mRequestedPnum = -1;
    protected String mRequestedArticleGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiHandler = new Handler(Looper.getMainLooper());
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        // Without a manager the activity finishes before any layout is set; onPostCreate then
        // skips loading.
        if (readerManager == null) {
            onReaderManagerMissing();
            return;
        }
        readerManager.setParent(this);
        mContentLoadCallback = new LoadingCallback() {
            @Override
            public void loaded(boolean updated) {
                onContentLoaded();
            }

            @Override
            public void failed(ContentException ex) {
                ReaderManager.reportError(ex);
            }
        };
        mLoadListener = new ReaderLoadListener() {
            @Override
            public void loaded() {
                // A reader load always reports updated as true.
                mContentLoadCallback.loaded(true);
            }

            @Override
            public void failed(ContentException ex) {
                mContentLoadCallback.failed(ex);
            }
        };
        // The intent is read first; a saved editionGuid then overrides it. The saved bundle holds
        // no page or article, so that second read clears them, while pageType from the intent
        // stays.
        readRequest(getIntent().getExtras());
        if (savedInstanceState != null && savedInstanceState.containsKey("editionGuid")) {
            // Recreated: the edition shown before is loaded again.
            readRequest(savedInstanceState);
        }
        setContentView(getLayout());
        setupViews();
        setupComponents();
        // After recreation the fragment manager brings the old reader back; adopting it keeps
        // loadContent from making a second one.
        Fragment restored = getSupportFragmentManager().findFragmentById(getReaderFragmentTarget());
        if (restored instanceof IReader) {
            setReader((IReader<?>) restored);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            loadContent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A request (a notification's, say) names no reader: the activity keeps its own.
        if (!intent.hasExtra(EXTRA_READER)) {
            // The copied extra is itself null when the first intent named no reader.
            intent.putExtra(EXTRA_READER, getIntent().getStringExtra(EXTRA_READER));
        }
        setIntent(intent);
        // An intent without extras leaves no request, so the last viewed edition is loaded.
        readRequest(intent.getExtras());
        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the edition id is kept; the page and article are not.
        if (mCurrentEdition != null) {
            outState.putString("editionGuid", mCurrentEdition.getId());
        }
    }

    private void readRequest(Bundle extras) {
        if (extras == null) {
            return;
        }
        // Each request overwrites both guids, with null when absent.
        mRequestedEditionGuid = extras.getString("editionGuid");
        mRequestedArticleGuid = extras.getString("articleGuid");
        // pnum may come as an Integer or a numeric string: " 12 " gives 12, while "abc" is
        // reported and leaves -1.
        Object pnum = extras.get("pnum");
        mRequestedPnum = -1;
        try {
            if (pnum instanceof Integer) {
                mRequestedPnum = (Integer) pnum;
            } else if (pnum instanceof String && !TextUtils.isEmpty((String) pnum)) {
                mRequestedPnum = Integer.parseInt(((String) pnum).trim());
            }
        } catch (NumberFormatException e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        // pageType changes only when present, so it carries over to later requests.
        if (extras.containsKey("pageType")) {
            mInitialContentOptions.pageType = extras.getString("pageType");
        }
    }

    /** Without a reader manager the reader cannot work: the error is reported and the activity closes. */
    protected void onReaderManagerMissing() {
        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG + ": no reader manager"));
        finish();
    }

    protected int getLayout() {
        return R.layout.psreader_container_activity;
    }

    /** The id of the view the reader fragment is placed in. */
    protected int getReaderFragmentTarget() {
        return R.id.reader_fragment_target;
    }

    protected void setupViews() {
    }

    protected void setupComponents() {
    }

    protected <T extends PageCollection> void setReader(IReader<T> readerFragment) {
        mReaderFragment = readerFragment;
    }

    /** A new reader of the class the intent names, or null. */
    protected IReader<?> createReader() {
        String className = getIntent().getStringExtra(EXTRA_READER);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        return fragment instanceof IReader ? (IReader<?>) fragment : null;
    }

    /** Loads the initial content: the requested edition, else the last edition viewed. */
    protected void loadContent() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        String guid = mRequestedEditionGuid;
        // With no requested edition, the last viewed one is used; with neither, nothing loads.
        if (TextUtils.isEmpty(guid) && readerManager.getPreferenceManager() != null) {
            guid = readerManager.getPreferenceManager().getLastViewedEdition();
        }
        IContentManager contentManager = readerManager.getContentManager();
        if (TextUtils.isEmpty(guid) || contentManager == null) {
            return;
        }
        // A copy, so per-request pageNum and pageId never reach mInitialContentOptions.
        final ContentOptions options = new ContentOptions(mInitialContentOptions);
        // A page number wins over an article id when both are requested.
        if (mRequestedPnum > -1) {
            options.pageNum = mRequestedPnum;
        } else if (!TextUtils.isEmpty(mRequestedArticleGuid)) {
            options.pageId = mRequestedArticleGuid;
        }
        // The request is used once: a later call with no new request opens the last viewed
        // edition.
        mRequestedEditionGuid = null;
        mRequestedPnum = -1;
        mRequestedArticleGuid = null;
        contentManager.getEdition(guid, options, new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection content) {
                if (content instanceof ReaderEdition) {
                    // Moved onto the UI thread before the reader fragment is made or given
                    // content.
                    runOnUiThread(() -> loadContent((ReaderEdition) content, options, mLoadListener));
                } else {
                    // Content that is not a ReaderEdition fails the load with INVALID_EDITION.
                    mLoadListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                }
            }

            @Override
            public void failed(ContentException ex) {
                mLoadListener.failed(ex);
            }
        });
    }

    /** Shows the edition in the reader, making the reader first when there is none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void loadContent(ReaderEdition edition, ContentOptions options, ReaderLoadListener loadListener) {
        if (edition == null) {
            return;
        }
        // Stored before the reader exists, so the saved state keeps this edition even if the
        // reader cannot be made.
        mCurrentEdition = edition;
        // The reader is made once; later editions go to the same fragment.
        if (mReaderFragment == null) {
            IReader<?> reader = createReader();
            if (reader == null) {
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG + ": no reader class");
                if (loadListener != null) loadListener.failed(ex); else ReaderManager.reportError(ex);
                return;
            }
            setReader((IReader) reader);
            // commitAllowingStateLoss, since a load can finish after the state was saved, when a
            // plain commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .replace(getReaderFragmentTarget(), (Fragment) reader).commitAllowingStateLoss();
        }
        // Readers that are not a PSReader are not given the content here.
        if (mReaderFragment instanceof PSReader) {
            ((PSReader) mReaderFragment).loadContent(edition, options, loadListener);
        }
    }

    /** The loaded edition is remembered as the last one viewed. */
    protected void onContentLoaded() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        // The stored id is what loadContent falls back to when nothing is requested.
        if (mCurrentEdition != null && readerManager != null && readerManager.getPreferenceManager() != null) {
            readerManager.getPreferenceManager().setLastViewedEdition(mCurrentEdition.getId());
        }
    }
}
