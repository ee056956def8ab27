// Stands in for the PDF library's document (PDFTron is not served here): its pages and their annotations.
package com.pdftron.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.pdftron.common.PDFNetException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// It opens the file it is given with Android's PdfRenderer to learn its pages and their sizes, and
// keeps the annotations added to each page; it renders nothing. Without a native renderer it reads
// the pages' sizes from their page objects' MediaBox.
public class PDFDoc {
    private final List<Page> pages = new ArrayList<>();
    private final ReentrantLock lock = new ReentrantLock();

    public PDFDoc(String filePath) throws PDFNetException {
        try (ParcelFileDescriptor file = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(file)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    pages.add(new Page(page.getWidth(), page.getHeight()));
                }
            }
        } catch (Exception | LinkageError noRenderer) {
            // No platform PDF renderer (as under Robolectric): the pages are read from the file's page objects.
            readPages(filePath);
        }
    }

    private void readPages(String filePath) throws PDFNetException {
        try {
            String text = new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.ISO_8859_1);
            // Only a MediaBox written plainly in the page object itself is found. PDFTron also
            // reads one inherited from the page tree or packed in an object stream.
            Matcher page = Pattern.compile("/Type\\s*/Page(?![a-z])(?:(?!endobj).)*?/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)", Pattern.DOTALL).matcher(text);
            while (page.find()) {
                pages.add(new Page(Double.parseDouble(page.group(3)) - Double.parseDouble(page.group(1)),
                        Double.parseDouble(page.group(4)) - Double.parseDouble(page.group(2))));
            }
        } catch (Exception e) {
            throw new PDFNetException("PDFDoc", "cannot open " + filePath + ": " + e);
        }
        if (pages.isEmpty()) {
            throw new PDFNetException("PDFDoc", "no pages in " + filePath);
        }
    }

    /** Pages are numbered from 1; a number outside the document has no page. */
    public Page getPage(int pageNumber) {
        return pageNumber >= 1 && pageNumber <= pages.size() ? pages.get(pageNumber - 1) : null;
    }

    public boolean tryLock() {
        return lock.tryLock();
    }

    public void unlock() throws PDFNetException {
        if (!lock.isHeldByCurrentThread()) {
            throw new PDFNetException("unlock", "the document is not locked by this thread");
        }
        lock.unlock();
    }
}
