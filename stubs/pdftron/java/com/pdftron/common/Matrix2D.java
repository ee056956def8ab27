// Stands in for the PDF library's 2D transform (PDFTron is not served here): the identity, the only
// one the app builds.
package com.pdftron.common;

public class Matrix2D {
}
