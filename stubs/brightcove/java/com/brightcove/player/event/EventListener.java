// Stands in for Brightcove's event listener (not served here).
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
