// Stands in for Brightcove's event bus (not served here). It emits nothing until enabled; a listener
// added with once() is dropped after its first event of that type.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {
    private static final class Registration {
        final EventListener listener;
        final boolean once;

        Registration(EventListener listener, boolean once) {
            this.listener = listener;
            this.once = once;
        }
    }

    private final Map<String, List<Registration>> registrations = new HashMap<>();
    private boolean enabled;

    public void enable() {
        enabled = true;
    }

    @Override
    public void on(String type, EventListener listener) {
        add(type, new Registration(listener, false));
    }

    @Override
    public void once(String type, EventListener listener) {
        add(type, new Registration(listener, true));
    }

    private void add(String type, Registration registration) {
        List<Registration> list = registrations.get(type);
        if (list == null) {
            list = new ArrayList<>();
            registrations.put(type, list);
        }
        list.add(registration);
    }

    @Override
    public void off(String type, EventListener listener) {
        List<Registration> list = registrations.get(type);
        if (list != null) {
            list.removeIf(registration -> registration.listener == listener);
        }
    }

    @Override
    public void emit(String type) {
        List<Registration> list = registrations.get(type);
        if (!enabled || list == null) {
            return;
        }
        // This Event holds only its type, while Brightcove's events also carry a properties map;
        // no event from this stub carries any properties.
        Event event = new Event(type);
        for (Registration registration : new ArrayList<>(list)) {
            if (registration.once) {
                list.remove(registration);
            }
            registration.listener.processEvent(event);
        }
    }
}
