// Stands in for Brightcove's event bus (not served here): listeners by event type, and emitting to them.
package com.brightcove.player.event;

public interface EventEmitter {
    void on(String type, EventListener listener);

    void once(String type, EventListener listener);

    void off(String type, EventListener listener);

    void emit(String type);
}
