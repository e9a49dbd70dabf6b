package com.zenrivio.orion.response.event.type;

import com.zenrivio.orion.response.engine.EventInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host's event type: its name, its properties, and the strategies that read the
 * properties plug-ins add to it.
 */
public class EventType {

    private final String name;
    private final List<SimpleEventProperty> properties = new ArrayList<>();
    private final List<PropertyAccessStrategy> strategies = new ArrayList<>();

    public EventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized List<SimpleEventProperty> getProperties() {
        return Collections.unmodifiableList(new ArrayList<>(properties));
    }

    /** Adds properties (e.g. a plug-in's) read through the strategy, which is initialized with this type. */
    public synchronized void extend(List<? extends SimpleEventProperty> added, PropertyAccessStrategy strategy) {
        properties.addAll(added);
        if (strategy != null && !strategies.contains(strategy)) {
            strategy.init(this);
            strategies.add(strategy);
        }
    }

    /** The value of a property of the event, read by the first strategy that gives one; null if none does. */
    public Object getPropertyValue(EventInfo event, String propertyName) {
        List<PropertyAccessStrategy> all;
        synchronized (this) {
            all = new ArrayList<>(strategies);
        }
        for (PropertyAccessStrategy strategy : all) {
            Object value = strategy.getPropertyValue(new AccessContext(event, propertyName));
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** Destroys the strategies. */
    public synchronized void destroy() {
        for (PropertyAccessStrategy strategy : strategies) {
            strategy.destroy();
        }
        strategies.clear();
    }
}
