package com.zenrivio.orion.response.event.type;

import com.zenrivio.orion.core.query.display.DisplayTypeFactory;
import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.sexp.property.memory.MemoryPropertyType;
import com.zenrivio.orion.response.engine.EventInfo;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's event type: its name, its properties, and the strategies that read the
 * properties plug-ins add to it. Also the host's property types: by id, the in-memory type that
 * turns a property's value into a condition's value, and the rule builder's value editor.
 */
public class EventType {

    private static final Map<String, MemoryPropertyType> PROPERTY_TYPES = new ConcurrentHashMap<>();
    private static final Map<String, DisplayTypeFactory> DISPLAY_TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final List<SimpleEventProperty> properties = new ArrayList<>();
    private final List<PropertyAccessStrategy> strategies = new ArrayList<>();

    public EventType(String name) {
        this.name = name;
    }

    /** Registers a property type (e.g. a plug-in's) under its id, with its value editor. */
    public static void registerPropertyType(MemoryPropertyType type, DisplayTypeFactory displayType) {
        PROPERTY_TYPES.put(type.getType(), type);
        DISPLAY_TYPES.put(type.getType(), displayType);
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

    /**
     * The value of a property of the event, read by the first strategy that gives one, else by the
     * event object's getter of that name; null if neither does.
     */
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
        try {
            for (PropertyDescriptor p : Introspector.getBeanInfo(event.getEvent().getClass()).getPropertyDescriptors()) {
                if (p.getName().equals(propertyName) && p.getReadMethod() != null) {
                    return p.getReadMethod().invoke(event.getEvent());
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * The event's properties as conditions name them ("type.property"), each value converted by
     * the property's registered type (others as they are).
     */
    public EvalEnvironment getEvalEnvironment(EventInfo event) {
        return new EvalEnvironment() {
            @Override
            public Object getValue(String propName) {
                String property = propName.startsWith(name + ".") ? propName.substring(name.length() + 1) : propName;
                Object value = getPropertyValue(event, property);
                for (SimpleEventProperty p : getProperties()) {
                    MemoryPropertyType type = p.getName().equals(property) && p.getType() != null ? PROPERTY_TYPES.get(p.getType()) : null;
                    if (type != null) {
                        return type.toSexp(value);
                    }
                }
                return value;
            }
        };
    }

    /** Destroys the strategies. */
    public synchronized void destroy() {
        for (PropertyAccessStrategy strategy : strategies) {
            strategy.destroy();
        }
        strategies.clear();
    }
}
