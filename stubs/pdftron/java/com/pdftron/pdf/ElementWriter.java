// Stands in for the PDF element writer (PDFTron is not served here): it collects the elements
// written between begin and end into a form object.
package com.pdftron.pdf;

import com.pdftron.sdf.Obj;

import java.util.ArrayList;
import java.util.List;

public class ElementWriter {
    private List<Element> elements;

    public void begin(PDFDoc doc) {
        elements = new ArrayList<>();
    }

    public void writeElement(Element element) {
        elements.add(element);
    }

    public Obj end() {
        Obj form = new Obj(elements);
        elements = null;
        return form;
    }

    public void destroy() {
    }
}
