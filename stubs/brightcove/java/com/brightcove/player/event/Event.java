// Stands in for Brightcove's player event (not served here): an event of one EventType.
package com.brightcove.player.event;

public class Event {
    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
