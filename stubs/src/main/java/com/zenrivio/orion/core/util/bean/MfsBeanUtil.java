package com.zenrivio.orion.core.util.bean;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.ClassUtils;

/**
 * Stand-in for the host's bean population: sets a bean's writable properties from a map of
 * names to values (request parameters as String or String[], attributes as objects).
 * <p>
 * A value is set when it fits the property: an object assignable to the property type, or text
 * that converts to it. Names with no writable property and values that do not fit are skipped.
 */
public final class MfsBeanUtil {

    private MfsBeanUtil() {
    }

    public static void populate(Object bean, Map<String, ?> values) throws Exception {
        if (bean == null || values == null) {
            return;
        }
        for (Map.Entry<String, ?> e : values.entrySet()) {
            String name = e.getKey();
            Object value = e.getValue();
            if (name == null || name.isEmpty() || !isWriteable(bean, name)) {
                continue;
            }
            Class<?> type = PropertyUtils.getPropertyType(bean, name);
            if (type == null || fits(type, value)) {
                BeanUtils.setProperty(bean, name, value);
            }
        }
    }

    private static boolean isWriteable(Object bean, String name) {
        try {
            return PropertyUtils.isWriteable(bean, name);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean fits(Class<?> type, Object value) {
        if (value == null) {
            return !type.isPrimitive();
        }
        if (ClassUtils.isAssignable(value.getClass(), type, true)) {
            return true;
        }
        if (value instanceof String || value instanceof String[]) {
            Class<?> target = type.isArray() ? type.getComponentType() : type;
            return target == String.class || target == Object.class || ConvertUtils.lookup(target) != null;
        }
        return false;
    }
}
