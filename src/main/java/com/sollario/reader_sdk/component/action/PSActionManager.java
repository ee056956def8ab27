package com.sollario.reader_sdk.component.action;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Delivers each action on the UI thread to the enabled observers in the order they were added,
 * until one claims it; a forceNotify action goes to all of them. An observer that throws is
 * reported and the action moves on.
 */
public class PSActionManager extends BaseManager implements IActionManager {
    private static final String TAG = "PSActionManager";
    // Observer to enabled flag, in the order the observers were added.
    private final LinkedHashMap<IActionListener, Boolean> mObservers = new LinkedHashMap<>();

    public PSActionManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public synchronized void addObserver(IActionListener listener) {
        // Observers start disabled. Adding one again keeps its current flag and its place in the
        // order.
        if (listener != null && !mObservers.containsKey(listener)) {
            mObservers.put(listener, false);
        }
    }

    @Override
    public synchronized void removeObserver(IActionListener listener) {
        // Removing an unknown or null listener does nothing.
        mObservers.remove(listener);
    }

    @Override
    public synchronized void enableObserver(IActionListener listener) {
        // Enabling a listener that was never added does nothing, so addObserver must come first.
        if (mObservers.containsKey(listener)) {
            mObservers.put(listener, true);
        }
    }

    @Override
    public synchronized void disableObserver(IActionListener listener) {
        if (mObservers.containsKey(listener)) {
            mObservers.put(listener, false);
        }
    }

    @Override
    public void notify(final Action action) {
        if (action == null) {
            return;
        }
        // The enabled set is read when delivery runs on the UI thread, not at the moment notify is
        // called.
        PSThreadManager.getInstance().submitOnUiThread(() -> deliver(action));
    }

    private void deliver(Action action) {
        // The enabled set is copied under the lock. Observers can then add, remove or disable
        // themselves inside handleAction without breaking the loop, and the lock is not held while
        // they run.
        ArrayList<IActionListener> enabled = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<IActionListener, Boolean> observer : mObservers.entrySet()) {
                if (observer.getValue()) {
                    enabled.add(observer.getKey());
                }
            }
        }
        for (IActionListener listener : enabled) {
            try {
                if (listener.handleAction(action) && !action.getForceNotify()) {
                    return;
                }
            } catch (Throwable t) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }
}
