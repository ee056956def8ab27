package com.sollario.reader_sdk.component.object.content.template;

import java.util.HashMap;

/**
 * A full-page advert: type is "jpeg" or "pdf", orientation holds the "portrait" and "landscape"
 * versions.
 */
public class TemplateAdvert {
    private String type;
    /**
     * Keyed by "portrait" or "landscape". Either entry may be absent, so a lookup can return null.
     */
    private HashMap<String, AdvertOrientation> orientation;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public HashMap<String, AdvertOrientation> getOrientation() { return orientation; }
    public void setOrientation(HashMap<String, AdvertOrientation> orientation) { this.orientation = orientation; }
}
