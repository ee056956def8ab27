// Stands in for the PDF library's resource ids (PDFTron is not served here): each names the app's own
// resource of the same name.
package com.pdftron.pdf.tools;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int fab_slide_in_from_left = uk.co.ni.times.R.anim.fab_slide_in_from_left;
        public static final int fab_slide_in_from_right = uk.co.ni.times.R.anim.fab_slide_in_from_right;
        public static final int fab_slide_out_to_left = uk.co.ni.times.R.anim.fab_slide_out_to_left;
        public static final int fab_slide_out_to_right = uk.co.ni.times.R.anim.fab_slide_out_to_right;
    }

    public static final class dimen {
        public static final int padding_large = uk.co.ni.times.R.dimen.padding_large;
    }

    public static final class drawable {
        public static final int ic_check_black_24dp = uk.co.ni.times.R.drawable.ic_check_black_24dp;
    }
}
