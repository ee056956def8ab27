/*
 * Page overlay held as plain fields and round-tripped through JSON with one shared Gson instance:
 * toString writes the fields and fromString reads them back. Gson skips transient fields, so
 * downloadedAsync and readyToRender never appear in the JSON and come back false after fromString.
 * They carry load and render state only while the object lives.
 */
package com.sollario.reader_sdk.component.object.content;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * An overlay on a page (image, link, video, audio...). Position and size are percentages of the
 * page. Its string form is its JSON, which fromString reads back.
 */
public class MediaObject {
    /**
     * Gson instances can be used from several threads once built, so one static instance serves
     * every call.
     */
    private static final Gson GSON = new Gson();
    private String mediaType;
    private String target;
    private String editionGuid;
    private int pageNumber;
    /**
     * Percent of the page. For example, x 25 on a page 800 pixels wide puts the left edge at 200.
     */
    private double x;
    private double y;
    private double width;
    private double height;
    private boolean hasBorder;
    private String borderColour;
    private String borderAlpha;
    private String bgColour;
    private String bgAlpha;
    private String fileExt;
    private String bitmapFile;
    private transient boolean downloadedAsync;
    private transient boolean readyToRender;

    public static MediaObject fromString(String value) {
        try {
            // Malformed JSON gives null rather than an exception, so callers must check the
            // result. JsonParseException also covers Gson's syntax errors.
            return GSON.fromJson(value, MediaObject.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Under Gson's default settings null fields are left out of the output, and they are null
        // again after fromString.
        return GSON.toJson(this);
    }

    public String getMediaType() { return mediaType; }
    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
    public String getEditionGuid() { return editionGuid; }
    public void setEditionGuid(String editionGuid) { this.editionGuid = editionGuid; }
    public int getPageNumber() { return pageNumber; }
    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }
    public double getX() { return x; }
    public void setX(double x) { this.x = x; }
    public double getY() { return y; }
    public void setY(double y) { this.y = y; }
    public double getWidth() { return width; }
    public void setWidth(double width) { this.width = width; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public boolean hasBorder() { return hasBorder; }
    public String getBorderColour() { return borderColour; }
    public String getBorderAlpha() { return borderAlpha; }
    public String getBgColour() { return bgColour; }
    public String getBgAlpha() { return bgAlpha; }
    /**
     * Only a setter exists for this field, yet fileExt is still written into the JSON form.
     */
    public void setFileExt(String fileExt) { this.fileExt = fileExt; }
    public String getBitmapFile() { return bitmapFile; }
    public void setBitmapFile(String bitmapFile) { this.bitmapFile = bitmapFile; }
    public boolean isDownloadedAsync() { return downloadedAsync; }
    public void setDownloadedAsync(boolean downloadedAsync) { this.downloadedAsync = downloadedAsync; }
    public boolean isReadyToRender() { return readyToRender; }
    public void setReadyToRender(boolean readyToRender) { this.readyToRender = readyToRender; }
}
