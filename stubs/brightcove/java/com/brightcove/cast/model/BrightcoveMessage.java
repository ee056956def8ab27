// Stands in for the Brightcove cast plugin's channel message (not served here): a type and its data, serialised with Gson.
package com.brightcove.cast.model;

public class BrightcoveMessage {
    private final String type;
    private final Object data;

    public BrightcoveMessage(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
