// Stands in for a PDF link action (PDFTron is not served here): the URI a link opens.
package com.pdftron.pdf;

public class Action {
    private final String uri;

    private Action(String uri) {
        this.uri = uri;
    }

    public static Action createURI(PDFDoc doc, String uri) {
        return new Action(uri);
    }

    public boolean isValid() {
        return uri != null;
    }
}
