package com.zenrivio.scor.cpe.model.cpeinfo.common;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A CPE 2.3 well-formed name: the eleven attributes (part, vendor, product, version, update,
 * edition, language, sw_edition, target_sw, target_hw, other), each a quoted value string or a
 * logical value (ANY or NA). A new name has every attribute ANY.
 */
public class WellFormedName {

    /**
     * This order is the binding order. CPENameBinder writes the values in it, and CPENameUnbinder
     * maps the formatted string's components to attributes by position.
     */
    private static final String[] ATTRIBUTES = {CpeConstants.WfnPart, CpeConstants.WfnVendor,
            CpeConstants.WfnProduct, CpeConstants.WfnVersion, CpeConstants.WfnUpdate, CpeConstants.WfnEdition,
            CpeConstants.WfnLanguage, CpeConstants.WfnSw_edition, CpeConstants.WfnTarget_sw,
            CpeConstants.WfnTarget_hw, CpeConstants.WfnOther};

    /**
     * The keys are fixed by the constructor. Insertion order keeps toString in binding order, and
     * set relies on containsKey to reject unknown names.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public WellFormedName() {
        for (String attribute : ATTRIBUTES) {
            values.put(attribute, new LogicalValue("ANY"));
        }
    }

    /**
     * @return the attribute names in binding order
     */
    public static String[] getAttributes() {
        // A copy, so callers cannot reorder the shared array.
        return ATTRIBUTES.clone();
    }

    /**
     * @return the attribute's value: a String or a LogicalValue
     */
    public Object get(String attribute) {
        return values.get(attribute);
    }

    /**
     * Sets an attribute to a logical value or to a value string in quoted form: letters, digits
     * and underscores as they are, every other printable character after a backslash, and the
     * wildcards * and ? only at the start or the end. A null value sets ANY.
     *
     * @throws ParseException for an unknown attribute or a value not in that form
     */
    public void set(String attribute, Object value) throws ParseException {
        if (!values.containsKey(attribute)) {
            throw new ParseException("Unknown attribute: " + attribute, 0);
        }
        if (value == null) {
            values.put(attribute, new LogicalValue("ANY"));
            return;
        }
        if (value instanceof LogicalValue) {
            values.put(attribute, value);
            return;
        }
        if (!(value instanceof String)) {
            throw new ParseException("Value of " + attribute + " must be a string or a logical value", 0);
        }
        String text = (String) value;
        checkValueString(attribute, text);
        // A value string for part must be one of the single letters a, o or h. A logical value for
        // part is accepted by the branch above.
        if (CpeConstants.WfnPart.equals(attribute) && !text.matches("[aoh]")) {
            throw new ParseException("part must be a, o or h: " + text, 0);
        }
        values.put(attribute, text);
    }

    private static void checkValueString(String attribute, String text) throws ParseException {
        if (text.isEmpty()) {
            throw new ParseException("Empty value for " + attribute, 0);
        }
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                // A backslash must be followed by a printable non-space ASCII character. A
                // trailing backslash, as in "ab\", throws at its index.
                if (i + 1 >= length || text.charAt(i + 1) < 0x21 || text.charAt(i + 1) > 0x7e) {
                    throw new ParseException("Bad escape in " + attribute + ": " + text, i);
                }
                // Skips the escaped character, so "\*" is a literal and not a wildcard.
                i++;
            } else if (c == '*' || c == '?') {
                if (!isWildcardAtEnd(text, i)) {
                    throw new ParseException("Wildcard inside the value of " + attribute + ": " + text, i);
                }
            } else if (!(Character.isLetterOrDigit(c) && c < 0x80) && c != '_') {
                throw new ParseException("Unquoted character '" + c + "' in " + attribute + ": " + text, i);
            }
        }
    }

    /**
     * A wildcard may stand only in a run of wildcards that begins or ends the value.
     */
    private static boolean isWildcardAtEnd(String text, int index) {
        // "*abc", "abc?*" and "**" pass; "a*b" and "a?b" throw.
        int start = index;
        while (start > 0 && (text.charAt(start - 1) == '?' || text.charAt(start - 1) == '*')) {
            start--;
        }
        int end = index;
        while (end < text.length() - 1 && (text.charAt(end + 1) == '?' || text.charAt(end + 1) == '*')) {
            end++;
        }
        return start == 0 || end == text.length() - 1;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("wfn:[");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Length 5 is "wfn:[" alone, so the comma goes before every entry but the first.
            if (out.length() > 5) {
                out.append(',');
            }
            Object value = entry.getValue();
            // Value strings are shown in double quotes; logical values are shown by their own
            // toString.
            out.append(entry.getKey()).append('=')
                    .append(value instanceof LogicalValue ? value : "\"" + value + "\"");
        }
        return out.append(']').toString();
    }
}
