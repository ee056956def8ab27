package com.brightcove.player.event;

// Stands in for Brightcove's event listener (not served here).
public interface EventListener {
    void processEvent(Event event);
}
