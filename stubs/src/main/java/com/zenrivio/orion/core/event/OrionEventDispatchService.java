package com.zenrivio.orion.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host's event dispatcher. Listeners are registered for an event name (or for
 * all events, name null); an event reaches a listener registered for its name whose plug-in id is
 * the event's, or any such listener when the event is the host's own (plug-in id
 * {@value OrionEventImpl#CORE_PLUGIN_ID}). A listener's failure is logged and does not stop the
 * others.
 */
public class OrionEventDispatchService {

    private static final Logger logger = Logger.getLogger(OrionEventDispatchService.class);

    private static final class Registration {
        final String eventName;
        final OrionEventListener listener;

        Registration(String eventName, OrionEventListener listener) {
            this.eventName = eventName;
            this.listener = listener;
        }
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    /** Registers the listener for events of that name (all events when the name is null). */
    public void addListener(String eventName, OrionEventListener listener) {
        registrations.add(new Registration(eventName, listener));
    }

    public void removeListener(OrionEventListener listener) {
        registrations.removeIf(r -> r.listener == listener);
    }

    /** Calls the listeners of the event now, on this thread, one after the other. */
    public void notifyNow(OrionEvent event) {
        for (Registration registration : registrations) {
            if (registration.eventName != null && !registration.eventName.equals(event.getName())) {
                continue;
            }
            String pluginID = event.getPluginID();
            if (pluginID != null && !OrionEventImpl.CORE_PLUGIN_ID.equals(pluginID)
                    && !pluginID.equals(registration.listener.getPluginID())) {
                continue;
            }
            try {
                registration.listener.eventOccurred(event);
            } catch (Exception e) {
                logger.error("Listener " + registration.listener + " failed on event " + event, e);
            }
        }
    }
}
