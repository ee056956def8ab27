// Stands in for the PDF library's exception (PDFTron is not served here): it names the function that failed.
package com.pdftron.common;

public class PDFNetException extends Exception {
    private final String function;

    public PDFNetException(String function, String message) {
        super(function + ": " + message);
        this.function = function;
    }

    public String getFunction() {
        return function;
    }
}
