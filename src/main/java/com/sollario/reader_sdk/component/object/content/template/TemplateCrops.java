/*
 * Plain holder of three crop variants. A ratio that was never set stays null, so callers must
 * check each crop before reading its URLs.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * Crops of an image at the 1:1, 2:3 and 3:2 ratios, each at full and small size.
 */
public class TemplateCrops {
    private Crop crop11;
    private Crop crop23;
    private Crop crop32;

    public Crop getCrop11() { return crop11; }
    public void setCrop11(Crop crop11) { this.crop11 = crop11; }
    public Crop getCrop23() { return crop23; }
    public void setCrop23(Crop crop23) { this.crop23 = crop23; }
    public Crop getCrop32() { return crop32; }
    public void setCrop32(Crop crop32) { this.crop32 = crop32; }

    /**
     * One crop given as two image URLs, the full-size url and the smaller urlSmall. Either may be
     * null if it was never set.
     */
    public static class Crop {
        private String url;
        private String urlSmall;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getUrlSmall() { return urlSmall; }
        public void setUrlSmall(String urlSmall) { this.urlSmall = urlSmall; }
    }
}
