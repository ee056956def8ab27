/*
 * Downloads the PDF at the url from the arguments, caches it and shows it in the PDF view, with an
 * optional close button acting as Back. setupComponents needs mUrl, which setupArguments reads.
 * Bytes come back through the content manager's listener and are written to a cache file, which is
 * opened as a PDFDoc. The document is passed to mPdfView on mUIHandler, and errors are sent to
 * ReaderManager.reportError.
 */
package com.sollario.reader_sdk.fragment.simple;

import android.os.Bundle;
import android.view.View;

import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the PDF at "url" in a PDF view (pdf_view); "add_back_btn" shows a close button
 * (btnClose) that acts as Back.
 */
public class PdfFragment extends BaseFragment {
    private static final String TAG = "PdfFragment";
    protected String mUrl;
    protected boolean mAddBackButton;
    protected PDFViewCtrl mPdfView;

    @Override
    protected int getLayout() {
        return R.layout.pdf_fragment;
    }

    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mUrl = args.getString("url");
            mAddBackButton = args.getBoolean("add_back_btn");
        }
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        mPdfView = root.findViewById(R.id.pdf_view);
        View close = root.findViewById(R.id.btnClose);
        if (close != null) {
            close.setVisibility(mAddBackButton ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> {
                // The Back press happens only while usable() holds.
                if (usable()) requireActivity().onBackPressed();
            });
        }
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        // With no url, reader manager or content manager, nothing loads and no error is reported.
        if (mUrl == null || readerManager == null || readerManager.getContentManager() == null) {
            return;
        }
        // The path is derived from the url, <cacheDir>/pdf/<|hashCode|>.pdf, so loading the same
        // url again overwrites the same file.
        final File file = new File(requireContext().getCacheDir(), "pdf" + File.separator + Math.abs(mUrl.hashCode()) + ".pdf");
        readerManager.getContentManager().getBytesFromUrl(mUrl, new IContentManager.IContentListener<ByteContent>() {
            @Override
            public void deliverContent(ByteContent content) {
                try {
                    // The result of mkdirs is ignored; if the folder still doesn't exist, the
                    // FileOutputStream throws and the catch below handles it.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(content.getContent());
                    }
                    // The stream has already been closed by try-with-resources, so the PDFDoc
                    // opens the fully written file.
                    PDFDoc doc = new PDFDoc(file.getAbsolutePath());
                    // setDoc is posted to mUIHandler so the view is touched on that handler's
                    // thread; the null check skips it when setupViews found no pdf_view.
                    mUIHandler.post(() -> {
                        if (mPdfView != null) mPdfView.setDoc(doc);
                    });
                } catch (Exception e) {
                    // Any failure in writing or opening is reported as FILE_NOT_FOUND through
                    // failed, which forwards it to ReaderManager.reportError.
                    failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG, e));
                }
            }

            @Override
            public void failed(ContentException ex) {
                ReaderManager.reportError(ex);
            }
        });
    }
}
