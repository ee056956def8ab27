package com.pdftron.common;

// Stands in for the PDF library's 2D transform (PDFTron is not served here): the identity, the only
// one the app builds.
public class Matrix2D {
}
