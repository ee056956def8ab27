/*
 * Turns a navigation bar config into live views and keeps them in step with item states. setup
 * stores the config and callback. State changes from updateLeft/Middle/RightStates and
 * onStateChanged, and page changes caught by the observer hook, lead to rebuild, which empties the
 * three slots and builds every item again. The bar registers with the reader's action manager only
 * while attached to a window, and hideToolbar and showToolbar announce visibility changes to it as
 * TOOLBAR_CHANGED. Until setup runs, mConfig is null, so state updates and action handling do
 * nothing.
 */
package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A header or footer bar built from a config: its left, middle and right items go into the
 * toolbar_itemsLeft/Middle/Right slots of getLayout(). Each item is built by type: "image" (and
 * "icon") through setupImageNaviItem, "text" through setupTextNaviItem, any other type through
 * handleUnexpectedType; then it is added to its slot and sized by setupNaviItemLayoutParams and
 * setupNaviItemContentViewLayoutParams, and a tap sends its current state's action (with the item
 * as MEDIA_OBJECT). mWaitingCount counts the items still being built; when it reaches 0 the setup
 * callback hears loaded(true). The bar observes actions: on a page or section change it rebuilds
 * when checkUnhandledDisplayChange says an item's display is out of date.
 */
public class PSNavigationBarView extends FrameLayout implements IActionListener {
    /**
     * Used as the origin of actions the bar sends and as the source named in reported errors.
     */
    private static final String TAG = "PSNavigationBarView";

    /**
     * Inflated layout root and the bar's single child; the slot, keyline and progress bar fields
     * are looked up inside it.
     */
    protected View mRootView;
    protected ProgressBar mProgressBar;
    /**
     * Items of the current build not yet finished. rebuild sets it to the config's item count and
     * itemFinished lowers it by one, so every build path must finish each item exactly once, or
     * loaded is reported early or not at all.
     */
    protected int mWaitingCount;
    protected IConfigNavigationBar mConfig;
    protected RelativeLayout mItemsContainer;
    protected ViewGroup mLeftItems;
    protected ViewGroup mMiddleItems;
    protected ViewGroup mRightItems;
    protected View mKeyline;
    /**
     * Told loaded(true) once per build; may be null, in which case completion is only tracked.
     */
    private LoadingCallback mCallback;
    /**
     * checkLoaded runs after each slot and after each finished item, so this flag keeps loaded
     * from being reported twice in one build; rebuild clears it.
     */
    private boolean mLoadedReported;
    private boolean mConsumeSpaceWhenHidden;

    public PSNavigationBarView(Context context) {
        this(context, null);
    }

    public PSNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens here, so the slot fields are already set when setup is first called.
        init(context);
    }

    /**
     * Called from the constructor through init, before a subclass's own fields are set, so an
     * override must not read them.
     */
    protected int getLayout() {
        return R.layout.navigation_bar;
    }

    protected void init(Context context) {
        // Inflated with this as parent but not attached, so the layout's root params are kept,
        // then added as the single child.
        mRootView = LayoutInflater.from(context).inflate(getLayout(), this, false);
        addView(mRootView);
        // A missing id leaves its field null; clearSlots skips a null slot and setupItems counts
        // its items as finished without building them.
        mItemsContainer = mRootView.findViewById(R.id.toolbar_itemsContainer);
        mLeftItems = mRootView.findViewById(R.id.toolbar_itemsLeft);
        mMiddleItems = mRootView.findViewById(R.id.toolbar_itemsMiddle);
        mRightItems = mRootView.findViewById(R.id.toolbar_itemsRight);
        mKeyline = mRootView.findViewById(R.id.toolbar_keyline);
        mProgressBar = mRootView.findViewById(R.id.navigationBar_progressBar);
    }

    /**
     * Looked up on each call rather than cached; null when there is no reader manager instance,
     * and every caller then skips the action manager.
     */
    private static IActionManager actionManager() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        return readerManager == null ? null : readerManager.getActionManager();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IActionManager actionManager = actionManager();
        // Skipped in the layout editor preview, where isInEditMode is true.
        if (!isInEditMode() && actionManager != null) {
            actionManager.addObserver(this);
            actionManager.enableObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IActionManager actionManager = actionManager();
        // Pairs with the registration in onAttachedToWindow, so a detached bar stops rebuilding on
        // page changes.
        if (actionManager != null) actionManager.removeObserver(this);
        super.onDetachedFromWindow();
    }

    /** Page and section changes refresh items whose display follows them; nothing is claimed. */
    @Override
    public boolean handleAction(Action action) {
        // Only PAGE_CHANGED and SECTION_SELECTED are looked at, and only after setup; one
        // out-of-date item is enough for a rebuild of all items.
        if (action != null && (action.getName() == Action.ActionName.PAGE_CHANGED
                || action.getName() == Action.ActionName.SECTION_SELECTED) && mConfig != null
                && displayChanged(mItemsContainer)) {
            rebuild();
        }
        return false;
    }

    /**
     * Walks the view tree depth-first from view, reading the config item that setupItems tagged on
     * each item view, and returns true as soon as checkUnhandledDisplayChange flags one item in
     * its current or default state. Untagged views are only descended into, and items with no
     * state at all are skipped.
     */
    private boolean displayChanged(View view) {
        Object item = view.getTag(R.id.tag_itemConfig);
        if (item instanceof IConfigItem && stateOf((IConfigItem) item) != null
                && checkUnhandledDisplayChange((IConfigItem) item, stateOf((IConfigItem) item))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (displayChanged(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Builds the bar's items from the config; the callback hears when all are built. */
    public void setup(IConfigNavigationBar config, LoadingCallback callback) {
        // Replaces any earlier config and callback. When no image load is pending, the callback
        // hears loaded(true) before setup returns.
        mConfig = config;
        mCallback = callback;
        rebuild();
    }

    private void rebuild() {
        // Clearing first keeps a rebuild from stacking new item views on old ones.
        clearSlots();
        mLoadedReported = false;
        PSConfigNavigationBarItems items = mConfig != null ? mConfig.getItems() : null;
        // The count is set before any item is built, because builders may finish synchronously and
        // call checkLoaded; e.g. 2 left, none middle and 1 right gives 3, and loaded fires when
        // the third item finishes.
        mWaitingCount = items != null ? items.getItemCount() : 0;
        if (items != null) {
            // Passing null states leaves each item's current state as it is.
            setupItems(mLeftItems, null, listOf(items.getLeft()));
            setupItems(mMiddleItems, null, listOf(items.getMiddle()));
            setupItems(mRightItems, null, listOf(items.getRight()));
        }
        // Covers a config with no items, where no item ever calls itemFinished: the count is 0, so
        // loaded is reported here.
        checkLoaded();
    }

    /**
     * A missing position list becomes empty so setupItems can iterate it.
     */
    private static List<? extends IConfigItem> listOf(List<? extends IConfigItem> items) {
        return items != null ? items : Collections.<IConfigItem>emptyList();
    }

    private void clearSlots() {
        for (ViewGroup slot : new ViewGroup[]{mLeftItems, mMiddleItems, mRightItems}) {
            if (slot != null) slot.removeAllViews();
        }
    }

    private void checkLoaded() {
        // A count below 0 also counts as done; mLoadedReported limits the report to one per build.
        if (mWaitingCount <= 0 && !mLoadedReported) {
            mLoadedReported = true;
            if (mCallback != null) mCallback.loaded(true);
        }
    }

    private void itemFinished() {
        mWaitingCount--;
        checkLoaded();
    }

    private static PSConfigItemState stateOf(IConfigItem item) {
        PSConfigItemState state = item.getCurrentConfigItemState();
        // Falls back to the DEFAULT state when no current state is set; still null when the item
        // has no DEFAULT state either, which every caller checks.
        return state != null ? state : item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
    }

    /** Builds items into container; a state given for a position is made that item's current state. */
    protected void setupItems(ViewGroup container, SparseArray<PSConfigItemState.ITEM_STATE> state,
                              List<? extends IConfigItem> items) {
        // Each item is built in its own try, so one failing item is reported and the rest of the
        // slot is still built.
        for (int i = 0; i < items.size(); i++) {
            final IConfigItem item = items.get(i);
            try {
                // A null slot or item still counts as finished, keeping mWaitingCount in step with
                // getItemCount.
                if (container == null || item == null) {
                    itemFinished();
                    continue;
                }
                // state is keyed by position in this list; e.g. {1: ACTIVE} makes the second item
                // active before it is built. rebuild passes null.
                if (state != null && state.get(i) != null) {
                    item.setCurrentState(state.get(i));
                }
                PSConfigItemState itemState = stateOf(item);
                PSNavigationBarItemView view;
                // Each builder calls itemFinished itself, at once or after an async image load, so
                // this loop does not.
                if ("image".equals(item.getType()) || "icon".equals(item.getType())) {
                    view = setupImageNaviItem(item, itemState, null);
                } else if ("text".equals(item.getType())) {
                    view = setupTextNaviItem(item, itemState);
                } else {
                    view = handleUnexpectedType(item, itemState, state, null);
                }
                // A null view means the builder left the item out, and it has already counted it
                // as finished.
                if (view == null) {
                    continue;
                }
                view.setTag(R.id.tag_itemConfig, item);
                // Only a view without a parent is added, since addView throws for a view that
                // already has one.
                if (view.getParent() == null) {
                    container.addView(view);
                }
                setupNaviItemLayoutParams(view, item, itemState);
                setupNaviItemContentViewLayoutParams(view, item, itemState);
                // Applied to the whole item view, not its content, so hiding or disabling covers
                // the entire item.
                applyState(view, item, itemState);
            } catch (Throwable t) {
                // Errors go to the reader's error reporting instead of propagating, so the loop
                // goes on with the next item.
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
        checkLoaded();
    }

    private void applyState(View view, final IConfigItem item, PSConfigItemState state) {
        // With no state the view keeps its defaults: visible, enabled and without a click
        // listener.
        if (state == null) {
            return;
        }
        view.setVisibility(state.hidden ? View.GONE : View.VISIBLE);
        view.setEnabled(state.enabled);
        // Disabled items stay shown, dimmed to 40% opacity.
        view.setAlpha(state.enabled ? 1f : 0.4f);
        if (state.action != null) {
            // Set only when the build-time state has an action, but the listener reads the item's
            // state again at tap time, so a later setCurrentState changes which action is sent
            // without a rebuild; a new Action is built on each tap.
            view.setOnClickListener(v -> {
                PSConfigItemState current = stateOf(item);
                Action action = current != null && current.action != null ? new Action(current.action) : null;
                IActionManager actionManager = actionManager();
                // A tap does nothing when the action has no name or there is no action manager.
                if (action != null && action.getName() != null && actionManager != null) {
                    action.setOrigin(TAG);
                    action.addParam(Action.ActionParam.MEDIA_OBJECT, item);
                    actionManager.notify(action);
                }
            });
        }
    }

    /**
     * An image item showing the state's url (a web address or a drawable name), tinted by the
     * state. When there is no such image the item shows a word instead (setupTextNaviItem): its
     * label, else the custom view or action it opens.
     */
    protected PSNavigationBarItemView setupImageNaviItem(IConfigItem item, PSConfigItemState itemState,
                                                         PSNavigationBarItemView sourceNaviItem) {
        // sourceNaviItem lets a caller pass an item view to fill; otherwise getImageViewForType
        // makes one.
        PSNavigationBarItemView view = sourceNaviItem != null ? sourceNaviItem : getImageViewForType(item);
        View content = view.getContentView();
        String url = itemState != null ? itemState.url : null;
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        IImageManager imageManager = readerManager != null ? readerManager.getImageManager() : null;
        // A content view that is not an ImageView gives an empty item, counted as finished at
        // once.
        if (!(content instanceof ImageView)) {
            itemFinished();
            return view;
        }
        ImageView image = (ImageView) content;
        // The content description uses the same fallback word a missing image would show.
        image.setContentDescription(wordFor(item, itemState));
        // A tint of 0 means none; any other colour int is drawn in the image's shape, as SRC_IN
        // keeps the image's alpha with the tint's colour.
        if (itemState != null && itemState.tintColor != 0) {
            image.setColorFilter(itemState.tintColor, PorterDuff.Mode.SRC_IN);
        }
        // A url with a scheme is loaded asynchronously and also stored as a tag on the image;
        // itemFinished runs from the listener on success and on failure, so loaded waits for the
        // image either way.
        if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null && imageManager != null) {
            image.setTag(R.id.tag_imageUrl, url);
            imageManager.loadImage(image, url, new IContentManager.IContentListener<ByteContent>() {
                @Override
                public void deliverContent(ByteContent content) {
                    itemFinished();
                }

                @Override
                public void failed(ContentException ex) {
                    itemFinished();
                }
            });
            return view;
        }
        // An empty url or no image manager goes straight to the word fallback.
        Drawable drawable = TextUtils.isEmpty(url) || imageManager == null ? null : imageManager.getDrawable(getContext(), url);
        if (drawable == null) {
            // The word is set on a clone, so the config's own state keeps its label;
            // setupTextNaviItem then finishes the item, so this path still counts it once. The
            // clone shares the action.
            PSConfigItemState worded = itemState != null ? itemState.clone() : new PSConfigItemState();
            worded.label = wordFor(item, itemState);
            return setupTextNaviItem(item, worded);
        }
        image.setImageDrawable(drawable);
        itemFinished();
        return view;
    }

    /**
     * Picks the fallback word: a non-empty label, else the action's CUSTOM_VIEW argument when it
     * is a String, else the action's config name, else the item's type; e.g. no label and an
     * action named "share" without args gives "share". Can return null when the action has no
     * name.
     */
    private static String wordFor(IConfigItem item, PSConfigItemState state) {
        if (state != null && !TextUtils.isEmpty(state.label)) {
            return state.label;
        }
        if (state != null && state.action != null) {
            Object view = state.action.args != null ? state.action.args.get(Action.ActionParam.CUSTOM_VIEW.name()) : null;
            return view instanceof String ? (String) view : state.action.name;
        }
        return item.getType();
    }

    /** A text item showing the state's label in its colour and size. */
    protected PSNavigationBarItemView setupTextNaviItem(IConfigItem item, PSConfigItemState state) {
        PSNavigationBarItemTextView view = new PSNavigationBarItemTextView(getContext());
        // With a null state the layout's own text stays, but the item still counts as finished.
        if (view.getContentView() instanceof TextView && state != null) {
            TextView text = (TextView) view.getContentView();
            text.setText(state.label);
            // A colour of 0 and a size of 0 or less keep the layout's defaults; the size is in
            // scaled pixels.
            if (state.textColor != 0) text.setTextColor(state.textColor);
            if (state.fontSize > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, state.fontSize);
        }
        itemFinished();
        return view;
    }

    /** Items of a type the bar does not know are left out (and counted as built). */
    protected PSNavigationBarItemView handleUnexpectedType(IConfigItem item, PSConfigItemState itemState,
                                                           SparseArray<PSConfigItemState.ITEM_STATE> state,
                                                           PSNavigationBarItemView sourceNaviItem) {
        // Must call itemFinished itself, since setupItems skips a null view without counting it;
        // an override that returns a view must finish it exactly once.
        itemFinished();
        return null;
    }

    /** True when the item shows something that has changed since it was built; none do here. */
    protected boolean checkUnhandledDisplayChange(IConfigItem item, PSConfigItemState state) {
        // Returning true here makes a page or section change rebuild the whole bar.
        return false;
    }

    /**
     * The returned view's content must be an ImageView, or setupImageNaviItem leaves the item
     * empty.
     */
    protected PSNavigationBarItemView getImageViewForType(IConfigItem item) {
        return new PSNavigationBarItemImageView(getContext());
    }

    /** Items are centred vertically with the state's margins; full height at 100%, else wrapped. */
    protected void setupNaviItemLayoutParams(PSNavigationBarItemView itemView, IConfigItem item, PSConfigItemState state) {
        // Width always wraps; a heightPercentage of 100 or more fills the slot's height, anything
        // less wraps and the content is sized instead.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                state != null && state.heightPercentage >= 100 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        if (state != null) {
            lp.leftMargin = state.mMarginLeft;
            lp.rightMargin = state.mMarginRight;
        }
        itemView.setLayoutParams(lp);
    }

    /** The content takes the state's share of the bar's height (square for images). */
    protected void setupNaviItemContentViewLayoutParams(PSNavigationBarItemView itemView, IConfigItem item, PSConfigItemState state) {
        View content = itemView.getContentView();
        // An item that is its own content has no separate view to size, so it is left alone, as is
        // content without params or a state with no percentage.
        ViewGroup.LayoutParams lp = content != null && content != itemView ? content.getLayoutParams() : null;
        if (lp == null || state == null || state.heightPercentage <= 0) {
            return;
        }
        // Percentages over 100 are capped and integer division rounds down; e.g. a 45 px bar at
        // 50% gives 22 px.
        int size = barHeight() * Math.min(state.heightPercentage, 100) / 100;
        lp.height = size;
        // A word in place of a missing image keeps its own width.
        if (state.isSquare && !(itemView instanceof PSNavigationBarItemTextView)) {
            lp.width = size;
        }
        content.setLayoutParams(lp);
    }

    /**
     * Prefers an exact height from the layout params, then the measured height, then 48 dp in
     * pixels; with wrap or match params before the first layout, e.g. density 3 gives 144 px.
     */
    private int barHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height > 0) return lp.height;
        if (getHeight() > 0) return getHeight();
        return Math.round(48 * getResources().getDisplayMetrics().density);
    }

    /**
     * Only a changed height is applied, and nothing happens before the bar has layout params.
     * Items already built keep the sizes computed from the old height until the next rebuild.
     */
    public void updateHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    public RelativeLayout getItemsContainer() {
        return mItemsContainer;
    }

    public View getKeyline() {
        return mKeyline;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Empties the slots but keeps the config, so a later state update or page change builds the
     * items again.
     */
    public void removeAllItems() {
        clearSlots();
    }

    /** Hidden bars are INVISIBLE (keeping their space) when set, else GONE. */
    public void setConsumeSpaceWhenHidden(boolean consume) {
        mConsumeSpaceWhenHidden = consume;
    }

    /** Hides the bar (fading out when animate) and tells observers the toolbars changed. */
    public void hideToolbar(boolean animate) {
        // GONE or INVISIBLE is chosen at call time, so changing setConsumeSpaceWhenHidden while
        // hidden leaves the current visibility as it is.
        final int hidden = mConsumeSpaceWhenHidden ? View.INVISIBLE : View.GONE;
        // Already hidden in the chosen way: no animation and no TOOLBAR_CHANGED.
        if (getVisibility() == hidden) {
            return;
        }
        animate().cancel();
        if (animate) {
            animate().alpha(0f).setDuration(200).withEndAction(() -> {
                setVisibility(hidden);
                // Alpha goes back to 1 once hidden, so a later showToolbar shows the bar fully
                // opaque.
                setAlpha(1f);
                toolbarChanged();
            });
        } else {
            setVisibility(hidden);
            toolbarChanged();
        }
    }

    public void showToolbar() {
        // Cancelling a running fade drops its end action, so the bar is not hidden after this
        // show; alpha is reset because the fade may have stopped part way.
        animate().cancel();
        setAlpha(1f);
        // TOOLBAR_CHANGED goes out only when visibility really changes; cutting off a fade sends
        // nothing, since visibility was still VISIBLE.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            toolbarChanged();
        }
    }

    private void toolbarChanged() {
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.notify(new Action(Action.ActionName.TOOLBAR_CHANGED, TAG));
    }

    /**
     * Keys are positions in the left list and values become those items' current states, followed
     * by a rebuild; nothing happens before setup.
     */
    public void updateLeftStates(SparseArray<PSConfigItemState.ITEM_STATE> states) {
        updateStates(mConfig != null && mConfig.getItems() != null ? mConfig.getItems().getLeft() : null, states);
    }

    public void updateMiddleStates(SparseArray<PSConfigItemState.ITEM_STATE> states) {
        updateStates(mConfig != null && mConfig.getItems() != null ? mConfig.getItems().getMiddle() : null, states);
    }

    public void updateRightStates(SparseArray<PSConfigItemState.ITEM_STATE> states) {
        updateStates(mConfig != null && mConfig.getItems() != null ? mConfig.getItems().getRight() : null, states);
    }

    private void updateStates(List<? extends IConfigItem> items, SparseArray<PSConfigItemState.ITEM_STATE> states) {
        if (items == null || states == null) {
            return;
        }
        // Positions outside the list or on null items are skipped; e.g. {0: ACTIVE, 5: INACTIVE}
        // on a two-item list changes only the first item. The bar rebuilds even when nothing
        // matched.
        for (int i = 0; i < states.size(); i++) {
            int position = states.keyAt(i);
            if (position >= 0 && position < items.size() && items.get(position) != null) {
                items.get(position).setCurrentState(states.valueAt(i));
            }
        }
        rebuild();
    }

    /** Items whose action is one of actions take the state at the same position; the bar is rebuilt. */
    public void onStateChanged(List<Action> actions, List<PSConfigItemState.ITEM_STATE> states) {
        if (applyStates(mConfig, actions, states)) {
            rebuild();
        }
    }

    /** Sets the states of the config's items whose action is one of actions; true when any changed. */
    public static boolean applyStates(IConfigNavigationBar config, List<Action> actions,
                                      List<PSConfigItemState.ITEM_STATE> states) {
        // Without a config, its items, or either list, nothing changes.
        if (config == null || config.getItems() == null || actions == null || states == null) {
            return false;
        }
        boolean changed = false;
        // All three positions are gathered so every item is matched the same way whatever its
        // slot.
        List<IConfigItem> items = new ArrayList<>();
        for (List<? extends IConfigItem> slot : new List[]{config.getItems().getLeft(), config.getItems().getMiddle(),
                config.getItems().getRight()}) {
            if (slot != null) items.addAll(slot);
        }
        for (IConfigItem item : items) {
            if (item == null || item.getStates() == null) continue;
            // actions and states pair by index and extra entries in the longer list are ignored;
            // e.g. actions [A, B] with states [ACTIVE] handles only A. An item matched by several
            // pairs ends with the last pair's state.
            for (int i = 0; i < actions.size() && i < states.size(); i++) {
                // Any of the item's states carrying the action counts, not only the current one; a
                // config action whose Action has no name never matches, since the requested name
                // is checked non-null.
                for (PSConfigItemState state : item.getStates().values()) {
                    if (state != null && state.action != null && actions.get(i) != null && actions.get(i).getName() != null
                            && new Action(state.action).getName() == actions.get(i).getName()) {
                        item.setCurrentState(states.get(i));
                        changed = true;
                        // Only the first matching state of this item is needed for this pair.
                        break;
                    }
                }
            }
        }
        // True even when an item was already in that state, so onStateChanged then rebuilds
        // anyway.
        return changed;
    }
}
