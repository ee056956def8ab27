/*
 * Each load runs from the content manager's byte callback through optional decryption and a file
 * write. It then moves to the main thread, where the PDFDoc is handed to the view and the overlay
 * loader before success is reported. A failure along the way ends in listener.failed, also on the
 * main thread: no page, no bytes, a write error or a document that will not open. The overlay
 * loader follows the fragment's resume, pause and destroy calls.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.view.View;

import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.OverlayLoaderPdf;
import com.sollario.reader_sdk.fragment.page.PageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A reader page showing a PDF: loadPageContent fetches the page's url (decrypting an encrypted
 * page), keeps it as a file in the cache and opens it in the PDF view (pdfviewctrl), has the
 * overlay loader draw the page's media objects over it, then tells the listener.
 */
public class PSPdfPageFragment extends PageFragment {
    private static final String TAG = "PSPdfPageFragment";
    protected PDFViewCtrl mPdfView;
    protected View mProgressBar;
    protected OverlayLoaderPdf mOverlayLoader;

    @Override
    protected int getLayout() {
        return R.layout.pspdf_page_fragment;
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        mPdfView = root.findViewById(R.id.pdfviewctrl);
        mProgressBar = root.findViewById(R.id.progressBar);
        // The loader gets the fragment's main-thread handler, which onCreate created before this
        // runs.
        mOverlayLoader = new OverlayLoaderPdf(requireContext());
        mOverlayLoader.handler = mUIHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOverlayLoader != null) mOverlayLoader.onResume();
    }

    @Override
    public void onPause() {
        if (mOverlayLoader != null) mOverlayLoader.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mOverlayLoader != null) mOverlayLoader.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void loadPageContent(PageGroup pageGroup, IContentManager.IContentListener<PageGroup> listener) {
        BaseReaderPage page = pageGroup != null ? pageGroup.getPage() : null;
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        // Failure is reported at once, without a request, when there is no page, no reader manager
        // or no content manager.
        if (page == null || readerManager == null || readerManager.getContentManager() == null) {
            if (listener != null) listener.failed(new ContentException(ContentException.Reason.INVALID_URL, TAG));
            return;
        }
        ContentOptions options = new ContentOptions();
        options.pageType = page.getPageType();
        options.requestedPath = page.getContentDir();
        // The file lives under <cache>/pdf/ and is named by the url's hash, so the same url always
        // reuses and overwrites one file. Example: a url hashing to -42 gives 42.pdf. A null url
        // is hashed as the text "null", and Math.abs leaves Integer.MIN_VALUE negative, giving a
        // name with a minus sign.
        final File file = new File(requireContext().getCacheDir(), "pdf" + File.separator + Math.abs(String.valueOf(page.getUrl()).hashCode()) + ".pdf");
        readerManager.getContentManager().getBytesFromUrl(page.getUrl(), options, new IContentManager.IContentListener<ByteContent>() {
            @Override
            public void deliverContent(ByteContent content) {
                try {
                    byte[] bytes = content != null ? content.getContent() : null;
                    IEncryptionManager encryption = readerManager.getEncryptionManager();
                    // Bytes are decrypted only when the page is marked encrypted and an encryption
                    // manager exists; otherwise they are written as fetched.
                    if (bytes != null && page.isEncrypted() && encryption != null) {
                        bytes = encryption.decryptImage(bytes, page.getKey());
                    }
                    // Null bytes make writeFile throw, and the catch turns that into a
                    // FILE_NOT_FOUND failure.
                    writeFile(file, bytes);
                    PDFDoc doc = new PDFDoc(file.getAbsolutePath());
                    // The view, the overlay loader and the progress bar are only touched on the
                    // main thread, whichever thread the content manager calls back on.
                    mUIHandler.post(() -> {
                        if (mPdfView != null) mPdfView.setDoc(doc);
                        // The loader gets the document and the view before load is called for page
                        // 1. A page that is not a ReaderPage passes no media objects.
                        mOverlayLoader.doc = doc;
                        mOverlayLoader.viewCtrl = mPdfView;
                        mOverlayLoader.load(1, page instanceof ReaderPage ? ((ReaderPage) page).getMediaObjects() : null);
                        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                        if (listener != null) listener.deliverContent(pageGroup);
                    });
                } catch (Exception e) {
                    // This calls this listener's own failed, so the error is posted to the main
                    // thread like any other.
                    failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG, e));
                }
            }

            @Override
            public void failed(ContentException ex) {
                // The progress bar is hidden on failure as well, before the page's listener hears
                // of it.
                mUIHandler.post(() -> {
                    if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    if (listener != null) listener.failed(ex);
                });
            }
        });
    }

    static void writeFile(File file, byte[] bytes) throws IOException {
        if (bytes == null) {
            throw new IOException("no content");
        }
        // This creates the pdf directory on first use. An existing directory makes mkdirs return
        // false, and the write below still succeeds.
        file.getParentFile().mkdirs();
        // FileOutputStream replaces any earlier file of that name, and try-with-resources closes
        // the stream even when write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
