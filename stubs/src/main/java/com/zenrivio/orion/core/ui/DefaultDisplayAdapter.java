package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.util.resource.Resource;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Stand-in for the host's default display adapter.
 * <p>
 * It is named by a resource-key prefix: the header of property {@code p} is the message
 * {@code <name>.<p>} of its resource. A property is read from a row that is a {@link Map} (by
 * the property name, else by the part after its last '.') or from a bean (by its getter, nested
 * names allowed), then formatted: null as "", dates in the context's locale (medium date and
 * time), arrays and collections as comma-separated lists, anything else by its text.
 */
public class DefaultDisplayAdapter implements DisplayAdapter {

    /** The adapter's messages. */
    protected Resource m_resource;

    private String name;
    private String[] propertyNames;

    public DefaultDisplayAdapter() {
        this(null, null, null);
    }

    public DefaultDisplayAdapter(String name, Resource resource) {
        this(name, resource, null);
    }

    public DefaultDisplayAdapter(String name, Resource resource, String[] propertyNames) {
        this.name = name;
        this.m_resource = resource;
        this.propertyNames = propertyNames == null ? new String[0] : propertyNames.clone();
    }

    public Resource getResource() {
        return m_resource;
    }

    @Override
    public String[] getPropertyNames() {
        return propertyNames.clone();
    }

    @Override
    public String getHeader(String propName, DisplayContext context) {
        String key = name == null || name.isEmpty() ? propName : name + "." + propName;
        if (m_resource == null) {
            return key;
        }
        return m_resource.getString(key, context == null ? null : context.getLocale());
    }

    @Override
    public String getProperty(String propName, Object bean, DisplayContext context) throws PropertyAccessException {
        return formatPropertyValue(propName, readProperty(propName, bean), context);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext context) {
        if (propValue == null) {
            return "";
        }
        if (propValue instanceof Date) {
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                    context == null ? java.util.Locale.getDefault() : context.getLocale());
            return format.format((Date) propValue);
        }
        if (propValue.getClass().isArray()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < Array.getLength(propValue); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(formatPropertyValue(propName, Array.get(propValue, i), context));
            }
            return sb.toString();
        }
        if (propValue instanceof Iterable) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (Iterable<?>) propValue) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(formatPropertyValue(propName, o, context));
            }
            return sb.toString();
        }
        return String.valueOf(propValue);
    }

    private static Object readProperty(String propName, Object bean) throws PropertyAccessException {
        if (bean == null) {
            return null;
        }
        if (bean instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) bean;
            if (map.containsKey(propName)) {
                return map.get(propName);
            }
            int dot = propName.lastIndexOf('.');
            return dot >= 0 ? map.get(propName.substring(dot + 1)) : null;
        }
        try {
            return PropertyUtils.getProperty(bean, propName);
        } catch (Exception e) {
            throw new PropertyAccessException("Cannot read property " + propName + " of "
                    + bean.getClass().getName(), e);
        }
    }
}
