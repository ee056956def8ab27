package com.sollario.utilities;

import android.graphics.Color;
import android.text.TextUtils;

public class ColourUtils {

    /**
     * Reads "rgb(r, g, b)" or "r,g,b"; anything else (null, empty, "rgb(auto)") gives
     * Color.TRANSPARENT, which callers take as "no colour set".
     */
    public static int convertRgbToColour(String rgb) {
        if (TextUtils.isEmpty(rgb)) {
            return Color.TRANSPARENT;
        }
        try {
            // Keeps only digits and commas, so "rgb(1, 2, 3)" becomes "1,2,3"; fewer than three
            // numbers throws and lands in the catch.
            String[] parts = rgb.replaceAll("[^0-9,]", "").split(",");
            return Color.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * The complementary colour, alpha kept: text that stands out on the given background.
     */
    public static int getInvertedColour(int colour) {
        // Each channel is mirrored: red 10, green 200, blue 255 becomes 245, 55, 0.
        return Color.argb(Color.alpha(colour), 255 - Color.red(colour), 255 - Color.green(colour), 255 - Color.blue(colour));
    }
}
