package com.zenrivio.orion.core.query.sexp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's evaluation context of expressions: the values of the properties that
 * a condition tests (e.g. the fields of an event a rule is checked against).
 */
public class EvalEnvironment {

    private final Map<String, Object> values = new HashMap<>();

    public EvalEnvironment() {
    }

    public EvalEnvironment(Map<String, ?> values) {
        if (values != null) {
            this.values.putAll(values);
        }
    }

    /** The value of a property, or null. */
    public Object getValue(String propName) throws SexpException {
        return values.get(propName);
    }

    public void setValue(String propName, Object value) {
        values.put(propName, value);
    }

    /** A Java value as an atom: strings, numbers (and dates as UTC millis), booleans; null as "". */
    public static Sexp toSexp(Object value) {
        if (value instanceof Sexp) {
            return (Sexp) value;
        }
        if (value instanceof Boolean) {
            return SexpBool.valueOf((Boolean) value);
        }
        if (value instanceof Number) {
            return new SexpLong(((Number) value).longValue());
        }
        if (value instanceof Date) {
            return new SexpLong(((Date) value).getTime());
        }
        return new SexpString(value == null ? "" : value.toString());
    }
}
