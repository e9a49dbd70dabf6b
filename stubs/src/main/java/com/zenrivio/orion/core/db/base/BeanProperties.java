package com.zenrivio.orion.core.db.base;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper of the host stand-in's database mapper: reads and writes a bean property by name
 * (getter/setter, "is" getters, or the field itself) and converts column values to the
 * property's type.
 */
final class BeanProperties {

    /** How one property of one class is read and written. */
    static final class Accessor {
        final Class<?> type;
        final Method getter;
        final Method setter;
        final Field field;

        Accessor(Class<?> type, Method getter, Method setter, Field field) {
            this.type = type;
            this.getter = getter;
            this.setter = setter;
            this.field = field;
        }
    }

    private static final Map<String, Accessor> CACHE = new ConcurrentHashMap<>();

    private BeanProperties() {
    }

    static Accessor accessor(Class<?> cls, String property) {
        String key = cls.getName() + '#' + property;
        Accessor found = CACHE.get(key);
        if (found == null) {
            found = find(cls, property);
            CACHE.put(key, found);
        }
        return found;
    }

    private static Accessor find(Class<?> cls, String property) {
        String cap = property.isEmpty() ? property
                : Character.toUpperCase(property.charAt(0)) + property.substring(1);
        String[] names = {cap, property};
        Method getter = null;
        Method setter = null;
        for (String n : names) {
            if (getter == null) {
                getter = method(cls, "get" + n, 0);
            }
            if (getter == null) {
                getter = method(cls, "is" + n, 0);
            }
        }
        // "isFoo" properties whose accessors are isFoo()/setFoo(...)
        if (getter == null && property.startsWith("is") && property.length() > 2) {
            getter = method(cls, property, 0);
        }
        Class<?> type = getter != null ? getter.getReturnType() : null;
        for (String n : names) {
            if (setter == null) {
                setter = setter(cls, "set" + n, type);
            }
        }
        if (setter == null && property.startsWith("is") && property.length() > 2) {
            setter = setter(cls, "set" + property.substring(2), type);
        }
        Field field = field(cls, property);
        if (type == null && setter != null) {
            type = setter.getParameterTypes()[0];
        }
        if (type == null && field != null) {
            type = field.getType();
        }
        if (type == null) {
            throw new IllegalArgumentException("No property '" + property + "' on " + cls.getName());
        }
        return new Accessor(type, getter, setter, field);
    }

    private static Method method(Class<?> cls, String name, int params) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == params
                        && !Modifier.isStatic(m.getModifiers()) && m.getReturnType() != void.class) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private static Method setter(Class<?> cls, String name, Class<?> preferredType) {
        Method any = null;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 1
                        && !Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    if (preferredType == null || m.getParameterTypes()[0] == preferredType) {
                        return m;
                    }
                    if (any == null) {
                        any = m;
                    }
                }
            }
        }
        return any;
    }

    private static Field field(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static Object get(Object bean, String property) {
        Accessor a = accessor(bean.getClass(), property);
        try {
            if (a.getter != null) {
                return a.getter.invoke(bean);
            }
            if (a.field != null) {
                return a.field.get(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + property + " of " + bean.getClass().getName(), e);
        }
        throw new IllegalArgumentException("No readable property '" + property + "' on " + bean.getClass().getName());
    }

    static void set(Object bean, String property, Object value) {
        Accessor a = accessor(bean.getClass(), property);
        try {
            if (a.setter != null) {
                Class<?> t = a.setter.getParameterTypes()[0];
                Object v = convert(value, t);
                if (v == null && t.isPrimitive()) {
                    return;
                }
                a.setter.invoke(bean, v);
                return;
            }
            if (a.field != null) {
                Object v = convert(value, a.field.getType());
                if (v == null && a.field.getType().isPrimitive()) {
                    return;
                }
                a.field.set(bean, v);
                return;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot set " + property + " of " + bean.getClass().getName(), e);
        }
        throw new IllegalArgumentException("No writable property '" + property + "' on " + bean.getClass().getName());
    }

    /** Converts a column value (or a bean value) to the given type; null stays null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Class<?> target) {
        if (value == null) {
            return null;
        }
        try {
            if (value instanceof Clob) {
                Clob c = (Clob) value;
                value = c.getSubString(1, (int) c.length());
            } else if (value instanceof Blob) {
                Blob b = (Blob) value;
                value = b.getBytes(1, (int) b.length());
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        Class<?> t = wrap(target);
        if (t.isInstance(value)) {
            return value;
        }
        if (t == String.class) {
            if (value instanceof byte[]) {
                return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
            }
            if (value instanceof Enum) {
                return ((Enum<?>) value).name();
            }
            return value.toString();
        }
        if (Number.class.isAssignableFrom(t) || t == Boolean.class) {
            Number n;
            if (value instanceof Number) {
                n = (Number) value;
            } else if (value instanceof Boolean) {
                n = ((Boolean) value) ? 1 : 0;
            } else if (value instanceof java.util.Date) {
                n = ((java.util.Date) value).getTime();
            } else if (value instanceof Enum) {
                n = ((Enum<?>) value).ordinal();
            } else {
                String s = value.toString().trim();
                if (t == Boolean.class) {
                    return "true".equalsIgnoreCase(s) || "1".equals(s) || "y".equalsIgnoreCase(s)
                            || "yes".equalsIgnoreCase(s);
                }
                if (s.isEmpty()) {
                    return null;
                }
                n = new BigDecimal(s);
            }
            if (t == Boolean.class) {
                return n.intValue() != 0;
            }
            if (t == Integer.class) {
                return n.intValue();
            }
            if (t == Long.class) {
                return n.longValue();
            }
            if (t == Short.class) {
                return n.shortValue();
            }
            if (t == Byte.class) {
                return n.byteValue();
            }
            if (t == Double.class) {
                return n.doubleValue();
            }
            if (t == Float.class) {
                return n.floatValue();
            }
            if (t == BigDecimal.class) {
                return new BigDecimal(n.toString());
            }
            if (t == java.math.BigInteger.class) {
                return java.math.BigInteger.valueOf(n.longValue());
            }
        }
        if (java.util.Date.class.isAssignableFrom(t) || t == Calendar.class) {
            long millis;
            if (value instanceof java.util.Date) {
                millis = ((java.util.Date) value).getTime();
            } else if (value instanceof Number) {
                millis = ((Number) value).longValue();
            } else if (value instanceof Calendar) {
                millis = ((Calendar) value).getTimeInMillis();
            } else {
                millis = Timestamp.valueOf(value.toString().trim()).getTime();
            }
            if (t == Timestamp.class) {
                return new Timestamp(millis);
            }
            if (t == java.sql.Date.class) {
                return new java.sql.Date(millis);
            }
            if (t == java.sql.Time.class) {
                return new java.sql.Time(millis);
            }
            if (t == Calendar.class) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(millis);
                return c;
            }
            return new java.util.Date(millis);
        }
        if (t == byte[].class && value instanceof String) {
            return ((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        if (t.isEnum()) {
            Object[] constants = t.getEnumConstants();
            if (value instanceof Number) {
                int i = ((Number) value).intValue();
                return i >= 0 && i < constants.length ? constants[i] : null;
            }
            String s = value.toString().trim();
            for (Object c : constants) {
                if (((Enum) c).name().equalsIgnoreCase(s)) {
                    return c;
                }
            }
            return null;
        }
        if (t == Character.class) {
            String s = value.toString();
            return s.isEmpty() ? null : s.charAt(0);
        }
        return value;
    }

    static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        switch (c.getName().toLowerCase(Locale.ROOT)) {
            case "int": return Integer.class;
            case "long": return Long.class;
            case "boolean": return Boolean.class;
            case "short": return Short.class;
            case "byte": return Byte.class;
            case "double": return Double.class;
            case "float": return Float.class;
            case "char": return Character.class;
            default: return Void.class;
        }
    }
}
