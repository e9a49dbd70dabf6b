package com.zenrivio.orion.response.event.type;

/** Stand-in for the host's strategy that reads properties of an event type's events (e.g. properties a plug-in adds). */
public interface PropertyAccessStrategy {

    void init(EventType eventType);

    void destroy();

    <T> T getPropertyValue(AccessContext accessContext);
}
