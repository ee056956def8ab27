// Stands in for a PDF object (PDFTron is not served here): a form written by ElementWriter, its
// content elements and its dictionary entries.
package com.pdftron.sdf;

import com.pdftron.pdf.Element;
import com.pdftron.pdf.Rect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Obj {
    private final List<Element> content;
    private final Map<String, Object> entries = new HashMap<>();

    public Obj(List<Element> content) {
        this.content = content;
    }

    public void putRect(String key, double x1, double y1, double x2, double y2) {
        entries.put(key, new Rect(x1, y1, x2, y2));
    }

    public void putName(String key, String name) {
        entries.put(key, name);
    }
}
