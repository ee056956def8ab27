/*
 * Declares the one contract through which SDK code reaches the reader's component managers and the
 * Android contexts it runs in. Nearly every component comes as a pair: a getter with no arguments,
 * and a getNew method that takes a manager argument, which is usually an IReaderManager. The host
 * Activity is passed in through setParent. It is read back through getParent, getActivity and
 * getApplicationContext. init starts the reader with a startup listener, and implementations
 * decide which instances are kept or rebuilt.
 */
package com.sollario.reader_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sollario.reader_sdk.component.access.IAccessManager;
import com.sollario.reader_sdk.component.action.IActionManager;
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
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.preferences.IPreferenceManager;
import com.sollario.reader_sdk.component.reader.IReaderLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.reader.popups.IPopupManager;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.utilities.Listeners;

public interface IReaderManager {

    /**
     * The only set method declared here; it takes a full Activity, whereas getParent below is
     * typed only as a Context.
     */
    void setParent(Activity parentActivityContext);

    IContentManager getContentManager();

    /**
     * This is the first getNew method: it takes an IReaderManager argument, while the plain getter
     * above takes none. The same pairing repeats for most managers below, and the exceptions are
     * noted where they occur.
     */
    IContentManager getNewContentManager(IReaderManager manager);

    IDownloadsManager getDownloadsManager();

    IDownloadsManager getNewDownloadsManager(IReaderManager manager);

    ICacheManager getCacheManager();

    IConfigManager getConfigManager();

    IConfigManager getNewConfigManager(IReaderManager manager);

    IEncryptionManager getEncryptionManager();

    IEncryptionManager getNewEncryptionManager(IReaderManager manager);

    IParserManager getParserManager();

    IParserManager getNewParserManager(IReaderManager manager);

    /**
     * Unlike the managers around it, the reader has no getNew counterpart. Its type argument is a
     * wildcard, so callers cannot rely on a concrete parameter type.
     */
    IReader<?> getReader();

    ITrackingManager getTrackingManager();

    ITrackingManager getNewTrackingManager(IReaderManager manager);

    ISharingManager getSharingManager();

    ISharingManager getNewSharingManager(IReaderManager manager);

    IClassManager getClassManager();

    IClassManager getNewClassManager(IReaderManager manager);

    IImageManager getImageManager();

    IImageManager getNewImageManager(IReaderManager manager);

    IMediaLoader getMediaLoader();

    IMediaLoader getNewMediaLoader(IReaderManager manager);

    IPopupManager getPopupManager();

    IPopupManager getNewPopupManager(IReaderManager manager);

    ISecurityManager getSecurityManager();

    ISecurityManager getNewSecurityManager(IReaderManager manager);

    IActionManager getActionManager();

    IActionManager getNewActionManager(IReaderManager manager);

    IEditionManager getEditionManager();

    /**
     * The only getNew method with a second parameter: besides the manager it takes a
     * CompleteFailedListener from the utilities Listeners type.
     */
    IEditionManager getNewEditionManager(IReaderManager manager, Listeners.CompleteFailedListener listener);

    IEndpointManager getEndpointManager();

    IEndpointManager getNewEndpointManager(IReaderManager manager);

    ILocalizationManager getLocalizationManager();

    ILocalizationManager getNewLocalizationManager(IReaderManager manager);

    IPreferenceManager getPreferenceManager();

    IPreferenceManager getNewPreferenceManager(IReaderManager manager);

    IInteractionManager getInteractionManager();

    IInteractionManager getNewInteractionManager(IReaderManager manager);

    IReaderLoader getReaderLoader();

    IReaderLoader getNewReaderLoader(IReaderManager manager);

    ITTSManager getTTSManager();

    ITTSManager getNewTTSManager(IReaderManager manager);

    IPathManager getPathManager();

    IPathManager getNewPathManager(IReaderManager manager);

    /**
     * Returns an untyped Object looked up by a String key, so each caller must cast the result to
     * the type it expects.
     */
    Object getSavedConfig(String key);

    /**
     * Three context views are exposed: getParent as a plain Context, getApplicationContext as the
     * Application, and getActivity as an Activity.
     */
    Context getParent();

    Application getApplicationContext();

    Activity getActivity();

    /**
     * The listener type is nested in the concrete ReaderManager class, so this interface depends
     * on that class to compile. The current reader is given as a String.
     */
    void init(String currentReader, ReaderManager.StartupListener startupListener);

    IStylingManager getStylingManager();

    IStylingManager getNewStylingManager(IReaderManager manager);

    IAutoCleaner getAutoCleaner();

    IAutoCleaner getNewAutoCleaner(IReaderManager manager);

    IComparisonManager getComparisonManager();

    /**
     * Takes an IContentManager instead of an IReaderManager, making it the only getNew method here
     * whose argument is not the reader manager.
     */
    IComparisonManager getNewComparisonManager(IContentManager manager);

    IAccessManager getAccessManager();

    IAccessManager getNewAccessManager(IReaderManager manager);

    IBookmarkManager getBookmarkManager();

    IBookmarkManager getNewBookmarkManager(IReaderManager manager);

    ICourierManager getCourierManager();

    ICourierManager getNewCourierManager(IReaderManager manager);

    IAdvertManager getAdvertManager();

    IAdvertManager getNewAdvertManager(IReaderManager manager);

    /**
     * Declared apart from getCacheManager above, but it follows the same getter and getNew
     * pairing.
     */
    ICacheManager getNewCacheManager(IReaderManager manager);

    /**
     * The only method here that returns a boolean; it takes no arguments.
     */
    boolean getUseSingleReaderInstance();
}
