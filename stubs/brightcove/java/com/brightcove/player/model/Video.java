// Stands in for Brightcove's video model (not served here): a video id and its properties.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Video {
    public static final class Fields {
        public static final String STILL_IMAGE_URI = "stillImageUri";
    }

    private final String id;
    private final Map<String, Object> properties = new HashMap<>();

    public Video(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
