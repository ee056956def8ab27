/*
 * The popup flag picks the card kind for the whole list, not per item. Holders look up their views
 * once, when they are created. Each bind tags the card again, reloads its image through the reader
 * manager's image manager with one shared ImageOptions, and rewrites the headline and page number.
 * Changing the items or the selection redraws every card, while the popup, label and resizing
 * flags take effect only on later creates and binds.
 */
package com.sollario.reader_sdk.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.util.PSLanguageTranslations;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of an ImageCarouselView: one card per PageBrowserPage. Popup carousels use the
 * item_popup card (image, headline, page number: PopupImageVH), others item_image (image and page
 * number: ImageViewHolder). onCreateViewHolder inflates getLayout(type) and calls
 * getViewHolder(view, type); onBindViewHolder calls doBindForViewHolder, which tags the card with
 * its page (tag_itemConfig), marks the selected page, loads the image, sets the headline and
 * calls bindPageNumber. initImageOptions runs from the constructor.
 */
public class ImageCarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_POPUP = 2;

    protected List<PageBrowserPage> mList = new ArrayList<>();
    protected View.OnClickListener mItemClickListener;
    /**
     * One instance is shared by every bind; doBindForViewHolder overwrites its isEncrypted field
     * before each load.
     */
    protected ImageOptions mImageOptions;
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;
    /**
     * -1 matches no position, since positions start at 0, so no card is selected until
     * setSelectedPage is called.
     */
    protected int mSelectedPage = -1;
    protected boolean mIsPopup;
    protected boolean mUsePageDisplayName;
    /**
     * True by default, so headlines show page names unless this is turned off or display names are
     * chosen.
     */
    protected boolean mUsePageLabel = true;
    protected boolean mApplyHeadlineResizing;

    public ImageCarouselAdapter(ImageOptions options) {
        this(options, null);
    }

    public ImageCarouselAdapter(ImageOptions options, View.OnClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        initImageOptions(options);
    }

    protected void initImageOptions(ImageOptions options) {
        // A null argument becomes a default ImageOptions, so doBindForViewHolder never has to
        // check mImageOptions for null.
        mImageOptions = options != null ? options : new ImageOptions();
    }

    public List<PageBrowserPage> getItems() {
        return mList;
    }

    public void setItems(List<PageBrowserPage> items) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null; a
        // non-null list is kept by reference.
        mList = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setSelectedPage(int selectedPage) {
        mSelectedPage = selectedPage;
        // Every card is redrawn because the card that was selected before must also lose its
        // selected state.
        notifyDataSetChanged();
    }

    public void setPopup(boolean popup) {
        // Nothing is notified here, so cards already on screen keep their layout until they are
        // created again.
        mIsPopup = popup;
    }

    /** Headlines show each page's display name rather than its name. */
    public void setUsePageDisplayName(boolean use) {
        mUsePageDisplayName = use;
    }

    /** Headlines show each page's name (when display names are not used). */
    public void setUsePageLabel(boolean use) {
        mUsePageLabel = use;
    }

    /** Headlines shrink to fit their card. */
    public void setApplyHeadlineResizing(boolean apply) {
        mApplyHeadlineResizing = apply;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. For example, with the popup flag set, each card is
        // TYPE_POPUP, which gives item_popup and PopupImageVH.
        return mIsPopup ? TYPE_POPUP : TYPE_IMAGE;
    }

    protected int getLayout(int viewType) {
        return viewType == TYPE_POPUP ? R.layout.item_popup : R.layout.item_image;
    }

    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        // The listener is handed over only when a holder is created, so setItemClickListener does
        // not reach holders that already exist.
        return viewType == TYPE_POPUP ? new PopupImageVH(view, mItemClickListener) : new ImageViewHolder(view, mItemClickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position must be below mList.size(); the page at that position is passed on with it.
        doBindForViewHolder(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected void doBindForViewHolder(RecyclerView.ViewHolder vh, int position, PageBrowserPage page) {
        // The page is stored on the card view, so the click listener, which receives only that
        // view, can read the page from it.
        vh.itemView.setTag(R.id.tag_itemConfig, page);
        // Compared with the adapter position, so a recycled card loses a selected state left over
        // from an earlier bind.
        vh.itemView.setSelected(position == mSelectedPage);
        if (vh instanceof ImageViewHolder && ((ImageViewHolder) vh).image != null) {
            ImageView image = ((ImageViewHolder) vh).image;
            image.setTag(R.id.tag_imageUrl, page.url);
            IReaderManager readerManager = ReaderManagerInstance.getInstance();
            // Without a reader manager or an image manager, no load is started for this bind.
            if (readerManager != null && readerManager.getImageManager() != null) {
                // Set on the shared options just before each load, so each request carries the
                // flag of its own page.
                mImageOptions.isEncrypted = page.isEncrypted;
                readerManager.getImageManager().loadImage(image, page.url, mImageOptions);
            }
        }
        if (vh instanceof PopupImageVH && ((PopupImageVH) vh).headline != null) {
            TextView headline = ((PopupImageVH) vh).headline;
            // Display name wins; otherwise the name shows if labels are on; if both flags are
            // false the text is set to null, which clears it.
            headline.setText(mUsePageDisplayName ? page.displayName : mUsePageLabel ? page.name : null);
            if (mApplyHeadlineResizing) {
                // Applies uniform auto-sizing with the default bounds, and only when the flag is
                // on.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(headline, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            }
        }
        // The translations and the position are passed so overrides can use them; the base
        // bindPageNumber reads neither.
        bindPageNumber(vh, position, PSLanguageTranslations.getInstance(), page);
    }

    /** The card's page number shows the page's number. */
    protected void bindPageNumber(RecyclerView.ViewHolder holder, int position, PSLanguageTranslations translations,
                                  PageBrowserPage page) {
        // For example, page.number 12 shows as "12". Nothing is set if the layout has no
        // page-number view or the page is null.
        if (holder instanceof ImageViewHolder && ((ImageViewHolder) holder).pageNumber != null && page != null) {
            ((ImageViewHolder) holder).pageNumber.setText(String.valueOf(page.number));
        }
    }

    /** A card with an image (page_image) and a page number (pageNumber); a tap goes to the listener. */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView pageNumber;

        public ImageViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            // A null listener adds no click handling to the card.
            itemView.setOnClickListener(onClickListener);
            // init runs inside the constructor, before subclass field initializers, so a subclass
            // field such as headline must have no initializer or it would overwrite the value init
            // assigned.
            init(itemView);
        }

        protected void init(View itemView) {
            // findViewById returns null when the layout lacks the id; binding checks both views
            // for null before using them.
            image = itemView.findViewById(R.id.page_image);
            pageNumber = itemView.findViewById(R.id.pageNumber);
        }
    }

    /** A card that also has a headline. */
    public static class PopupImageVH extends ImageViewHolder {
        public TextView headline;

        public PopupImageVH(View itemView, View.OnClickListener onClickListener) {
            super(itemView, onClickListener);
        }

        @Override
        protected void init(View itemView) {
            super.init(itemView);
            // headline is null if the inflated layout has no headline view, and
            // doBindForViewHolder checks for that.
            headline = itemView.findViewById(R.id.headline);
        }
    }
}
