/*
 * Each manager is made lazily, once per ReaderManager, and handed out through synchronized
 * getters, so two threads asking at once still share one object. init records the reader key and
 * the debug flag, and setParent supplies the activity that getReader searches for a reader
 * fragment. Each getter passes this object to its factory, so a new manager can reach the others
 * through it; getComparisonManager instead passes the content manager, making it first if needed.
 * A factory that returns null leaves its field null, so the next call runs that factory again.
 */
package com.sollario.reader_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sollario.reader_sdk.component.access.IAccessManager;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.action.PSActionManager;
import com.sollario.reader_sdk.component.advert.IAdvertManager;
import com.sollario.reader_sdk.component.automation.IAutoCleaner;
import com.sollario.reader_sdk.component.bookmarks.IBookmarkManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.content.IComparisonManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.ICourierManager;
import com.sollario.reader_sdk.component.content.IPathManager;
import com.sollario.reader_sdk.component.content.ITTSManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.localization.ILocalizationManager;
import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.PSParserManager;
import com.sollario.reader_sdk.component.preferences.IPreferenceManager;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.IReaderLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.reader.popups.IPopupManager;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.utilities.Listeners;

/**
 * The reader's registry of managers. Each getter makes its manager on first use through the
 * matching getNew factory, wired to this reader manager; subclasses override a factory to supply
 * their own manager. A factory whose manager this SDK does not provide gives null.
 */
public class ReaderManager implements IReaderManager {
    /**
     * Log tag for reportError, also put in front of the messages of the errors this class builds.
     */
    private static final String TAG = "PS_ReaderManager";

    /** Told whether the reader started. */
    public interface StartupListener {
        /**
         * Called once per init: false when no reader key was given, true otherwise.
         */
        void startupVerdict(boolean success);
    }

    /**
     * The Application this manager was built with; unlike mParent it is set once and never
     * changes.
     */
    protected final Application mApplication;
    /**
     * Set only by setParent and null until then, so getParent, getActivity and getReader all give
     * null before a parent is set.
     */
    protected Activity mParent;
    /**
     * The key given to init, kept even when it is null or empty and the reader did not start.
     */
    protected String mCurrentReader;
    /**
     * Each field below caches the manager its getter made; null means not made yet, or that the
     * factory gave null.
     */
    private IContentManager mContentManager;
    private IDownloadsManager mDownloadsManager;
    private ICacheManager mCacheManager;
    private IConfigManager mConfigManager;
    private IEncryptionManager mEncryptionManager;
    private IParserManager mParserManager;
    private ITrackingManager mTrackingManager;
    private ISharingManager mSharingManager;
    private IClassManager mClassManager;
    private IImageManager mImageManager;
    private IMediaLoader mMediaLoader;
    private IPopupManager mPopupManager;
    private ISecurityManager mSecurityManager;
    private IActionManager mActionManager;
    private IEditionManager mEditionManager;
    private IEndpointManager mEndpointManager;
    private ILocalizationManager mLocalizationManager;
    private IPreferenceManager mPreferenceManager;
    private IInteractionManager mInteractionManager;
    private IReaderLoader mReaderLoader;
    private ITTSManager mTTSManager;
    private IPathManager mPathManager;
    private IStylingManager mStylingManager;
    private IAutoCleaner mAutoCleaner;
    private IComparisonManager mComparisonManager;
    private IAccessManager mAccessManager;
    private IBookmarkManager mBookmarkManager;
    private ICourierManager mCourierManager;
    private IAdvertManager mAdvertManager;

    /**
     * Nothing is made here; every manager waits until its getter is first called, and the reader
     * key is only set by init.
     */
    public ReaderManager(Application application) {
        mApplication = application;
    }

    /** Logs an error passed around the reader instead of thrown. */
    public static void reportError(ContentException exception) {
        // A null exception is ignored, so callers can pass an error that may be absent without
        // checking it first.
        if (exception != null) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

    /** Starts the app again from its launcher activity, closing the activity's task. */
    public static void restartApp(Activity activity) {
        // The package manager gives null when the app has no launcher activity; then nothing is
        // started, but the activities are still closed below.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TASK starts the launcher activity in a fresh task and drops the
            // back stack of the old one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // Finishes this activity and those below it in the task that share its affinity, so the
        // old screens don't stay behind the restarted app.
        activity.finishAffinity();
    }

    /**
     * Starts the reader named by its key. Without a key the reader cannot start and the verdict
     * is false.
     */
    @Override
    public void init(String currentReader, StartupListener startupListener) {
        // The debug flag follows the app's debuggable attribute: a debuggable build sets it true,
        // any other build false, on every init.
        Consts.isDebug = (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        mCurrentReader = currentReader;
        // TextUtils.isEmpty is true for both null and "", so either gives a false verdict; any
        // other string, even one of spaces, counts as started.
        boolean started = !TextUtils.isEmpty(currentReader);
        if (!started) {
            // The missing key is logged through reportError rather than thrown, so init still goes
            // on to tell the listener.
            reportError(new ContentException(ContentException.Reason.INVALID_URL, TAG + ": no reader key"));
        }
        // With a null listener no verdict is sent at all; the logged error is then the only trace
        // of a failed start.
        if (startupListener != null) {
            startupListener.startupVerdict(started);
        }
    }

    @Override public void setParent(Activity parentActivityContext) { mParent = parentActivityContext; }
    /**
     * getParent and getActivity return the same activity under two types.
     */
    @Override public Context getParent() { return mParent; }
    @Override public Activity getActivity() { return mParent; }
    /**
     * The Application from the constructor, not the parent activity, so it is available before
     * setParent and after the activity finishes.
     */
    @Override public Application getApplicationContext() { return mApplication; }

    /** The reader fragment the parent activity shows, or null. */
    @Override
    public IReader<?> getReader() {
        // Only a FragmentActivity parent holds support fragments; any other parent, or none, gives
        // null.
        if (mParent instanceof FragmentActivity) {
            // Only fragments added directly to the activity's support fragment manager are
            // searched, not their child fragments; the first one implementing IReader wins.
            for (Fragment fragment : ((FragmentActivity) mParent).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof IReader) {
                    return (IReader<?>) fragment;
                }
            }
        }
        return null;
    }

    /** A value the reader saved in its preferences, or null. */
    @Override
    public Object getSavedConfig(String key) {
        // Looks the key up in the map of all stored user preferences; a key never stored gives
        // null, as does a stored null.
        return ReaderPreferences.getUserPrefs().getAll().get(key);
    }

    /** A new reader is made for each edition opened. */
    @Override
    public boolean getUseSingleReaderInstance() {
        return false;
    }

    @Override public synchronized IContentManager getContentManager() {
        // Example: the first call sees null, runs getNewContentManager(this) and stores the
        // PSContentManager; each later call returns that same object without calling the factory.
        if (mContentManager == null) mContentManager = getNewContentManager(this);
        return mContentManager;
    }

    @Override public synchronized IDownloadsManager getDownloadsManager() {
        if (mDownloadsManager == null) mDownloadsManager = getNewDownloadsManager(this);
        return mDownloadsManager;
    }

    @Override public synchronized ICacheManager getCacheManager() {
        if (mCacheManager == null) mCacheManager = getNewCacheManager(this);
        return mCacheManager;
    }

    @Override public synchronized IConfigManager getConfigManager() {
        if (mConfigManager == null) mConfigManager = getNewConfigManager(this);
        return mConfigManager;
    }

    @Override public synchronized IEncryptionManager getEncryptionManager() {
        if (mEncryptionManager == null) mEncryptionManager = getNewEncryptionManager(this);
        return mEncryptionManager;
    }

    @Override public synchronized IParserManager getParserManager() {
        if (mParserManager == null) mParserManager = getNewParserManager(this);
        return mParserManager;
    }

    @Override public synchronized ITrackingManager getTrackingManager() {
        if (mTrackingManager == null) mTrackingManager = getNewTrackingManager(this);
        return mTrackingManager;
    }

    @Override public synchronized ISharingManager getSharingManager() {
        if (mSharingManager == null) mSharingManager = getNewSharingManager(this);
        return mSharingManager;
    }

    @Override public synchronized IClassManager getClassManager() {
        // getNewClassManager gives null here, so unless a subclass overrides it this getter
        // returns null and runs the factory again on every call.
        if (mClassManager == null) mClassManager = getNewClassManager(this);
        return mClassManager;
    }

    @Override public synchronized IImageManager getImageManager() {
        if (mImageManager == null) mImageManager = getNewImageManager(this);
        return mImageManager;
    }

    @Override public synchronized IMediaLoader getMediaLoader() {
        if (mMediaLoader == null) mMediaLoader = getNewMediaLoader(this);
        return mMediaLoader;
    }

    @Override public synchronized IPopupManager getPopupManager() {
        if (mPopupManager == null) mPopupManager = getNewPopupManager(this);
        return mPopupManager;
    }

    /** The security manager is initialised when it is made. */
    @Override public synchronized ISecurityManager getSecurityManager() {
        if (mSecurityManager == null) {
            // init runs only right after the factory first returns a manager; a null from the
            // factory skips it, and the next call tries the factory again.
            mSecurityManager = getNewSecurityManager(this);
            if (mSecurityManager != null) {
                // Runs while this object's lock is held, so no other thread can get the security
                // manager from this getter before its init has returned.
                mSecurityManager.init();
            }
        }
        return mSecurityManager;
    }

    @Override public synchronized IActionManager getActionManager() {
        if (mActionManager == null) mActionManager = getNewActionManager(this);
        return mActionManager;
    }

    /** Setup failures of the edition manager are reported. */
    @Override public synchronized IEditionManager getEditionManager() {
        if (mEditionManager == null) {
            // The listener handed to the factory lets the edition manager report how its setup
            // ended.
            mEditionManager = getNewEditionManager(this, new Listeners.CompleteFailedListener() {
                // A completed setup needs no action here.
                @Override public void complete() {
                }

                @Override public void failed() {
                    // A failed setup is only logged; the edition manager stays cached either way
                    // and is returned as it is.
                    reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG + ": edition manager setup"));
                }
            });
        }
        return mEditionManager;
    }

    @Override public synchronized IEndpointManager getEndpointManager() {
        if (mEndpointManager == null) mEndpointManager = getNewEndpointManager(this);
        return mEndpointManager;
    }

    @Override public synchronized ILocalizationManager getLocalizationManager() {
        if (mLocalizationManager == null) mLocalizationManager = getNewLocalizationManager(this);
        return mLocalizationManager;
    }

    @Override public synchronized IPreferenceManager getPreferenceManager() {
        if (mPreferenceManager == null) mPreferenceManager = getNewPreferenceManager(this);
        return mPreferenceManager;
    }

    @Override public synchronized IInteractionManager getInteractionManager() {
        if (mInteractionManager == null) mInteractionManager = getNewInteractionManager(this);
        return mInteractionManager;
    }

    @Override public synchronized IReaderLoader getReaderLoader() {
        if (mReaderLoader == null) mReaderLoader = getNewReaderLoader(this);
        return mReaderLoader;
    }

    @Override public synchronized ITTSManager getTTSManager() {
        if (mTTSManager == null) mTTSManager = getNewTTSManager(this);
        return mTTSManager;
    }

    @Override public synchronized IPathManager getPathManager() {
        if (mPathManager == null) mPathManager = getNewPathManager(this);
        return mPathManager;
    }

    @Override public synchronized IStylingManager getStylingManager() {
        if (mStylingManager == null) mStylingManager = getNewStylingManager(this);
        return mStylingManager;
    }

    @Override public synchronized IAutoCleaner getAutoCleaner() {
        if (mAutoCleaner == null) mAutoCleaner = getNewAutoCleaner(this);
        return mAutoCleaner;
    }

    /** The comparison manager is built around this reader's content manager. */
    @Override public synchronized IComparisonManager getComparisonManager() {
        // getContentManager is synchronized on this same object; Java locks are reentrant, so the
        // nested call does not block, and it makes the content manager first when none exists yet.
        if (mComparisonManager == null) mComparisonManager = getNewComparisonManager(getContentManager());
        return mComparisonManager;
    }

    @Override public synchronized IAccessManager getAccessManager() {
        if (mAccessManager == null) mAccessManager = getNewAccessManager(this);
        return mAccessManager;
    }

    @Override public synchronized IBookmarkManager getBookmarkManager() {
        if (mBookmarkManager == null) mBookmarkManager = getNewBookmarkManager(this);
        return mBookmarkManager;
    }

    @Override public synchronized ICourierManager getCourierManager() {
        if (mCourierManager == null) mCourierManager = getNewCourierManager(this);
        return mCourierManager;
    }

    @Override public synchronized IAdvertManager getAdvertManager() {
        if (mAdvertManager == null) mAdvertManager = getNewAdvertManager(this);
        return mAdvertManager;
    }

    /**
     * Default factories: each call makes a fresh manager and stores nothing, so calling one
     * directly bypasses the single instance its getter keeps; subclasses override them to supply
     * their own managers.
     */
    @Override public IActionManager getNewActionManager(IReaderManager manager) { return new PSActionManager(manager); }
    @Override public IParserManager getNewParserManager(IReaderManager manager) { return new PSParserManager(manager); }
    /**
     * The preference manager is a ReaderPreferences, the same class whose static getUserPrefs
     * backs getSavedConfig.
     */
    @Override public IPreferenceManager getNewPreferenceManager(IReaderManager manager) { return new ReaderPreferences(manager); }
    @Override public IContentManager getNewContentManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.content.PSContentManager(manager); }
    @Override public IDownloadsManager getNewDownloadsManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.downloads2.PSDownloadsManager(manager); }
    @Override public ICacheManager getNewCacheManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.downloads2.cache.PSCacheManager(manager); }
    @Override public IConfigManager getNewConfigManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.config.PSConfigManager(manager); }
    @Override public IEncryptionManager getNewEncryptionManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.encryption.PSEncryptionManager(manager); }
    @Override public ITrackingManager getNewTrackingManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.tracking.PSTrackingManager(manager); }
    @Override public ISharingManager getNewSharingManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.sharing.PSSharingManager(manager); }
    /**
     * Factories returning null here leave their getters returning null until a subclass overrides
     * them with a real manager.
     */
    @Override public IClassManager getNewClassManager(IReaderManager manager) { return null; }
    @Override public IImageManager getNewImageManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.images.PSImageManager(manager); }
    @Override public IMediaLoader getNewMediaLoader(IReaderManager manager) { return null; }
    @Override public IPopupManager getNewPopupManager(IReaderManager manager) { return null; }
    @Override public ISecurityManager getNewSecurityManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.security.PSSecurityManager(manager); }
    /**
     * Unlike the others, this factory also takes the listener that getEditionManager builds, and
     * passes it to the edition manager.
     */
    @Override public IEditionManager getNewEditionManager(IReaderManager manager, Listeners.CompleteFailedListener listener) { return new com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager(manager, listener); }
    @Override public IEndpointManager getNewEndpointManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.downloads2.PSEndpointManager(manager); }
    @Override public ILocalizationManager getNewLocalizationManager(IReaderManager manager) { return null; }
    @Override public IInteractionManager getNewInteractionManager(IReaderManager manager) { return null; }
    @Override public IReaderLoader getNewReaderLoader(IReaderManager manager) { return null; }
    @Override public ITTSManager getNewTTSManager(IReaderManager manager) { return null; }
    @Override public IPathManager getNewPathManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.content.PSPathManager(manager); }
    @Override public IStylingManager getNewStylingManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.styling.PSStylingManager(manager); }
    @Override public IAutoCleaner getNewAutoCleaner(IReaderManager manager) { return null; }
    /**
     * Receives the content manager rather than this reader manager, as getComparisonManager passes
     * it.
     */
    @Override public IComparisonManager getNewComparisonManager(IContentManager manager) { return null; }
    @Override public IAccessManager getNewAccessManager(IReaderManager manager) { return null; }
    @Override public IBookmarkManager getNewBookmarkManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.bookmarks.PSBookmarkManager(manager); }
    @Override public ICourierManager getNewCourierManager(IReaderManager manager) { return new com.sollario.reader_sdk.component.content.PSCourierManager(manager); }
    @Override public IAdvertManager getNewAdvertManager(IReaderManager manager) { return null; }
}
