/*
 * Reverses the formatted-string binding: unbindFS checks the prefix without regard to case, splits
 * the rest on colons that are not escaped, and requires exactly one component per WellFormedName
 * attribute. Each component then becomes a logical value or a quoted value string, which
 * WellFormedName.set validates. A ParseException from any step, including set, rejects the whole
 * name.
 */
package com.zenrivio.scor.cpe.model.cpeinfo.naming;

import com.zenrivio.scor.cpe.model.cpeinfo.common.LogicalValue;
import com.zenrivio.scor.cpe.model.cpeinfo.common.WellFormedName;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unbinds a CPE 2.3 formatted string ("cpe:2.3:" and eleven attribute values separated by
 * unescaped colons) into a well-formed name.
 */
public class CPENameUnbinder {

    private static final String FS_PREFIX = "cpe:2.3:";

    public WellFormedName unbindFS(String fs) throws ParseException {
        if (fs == null || !fs.toLowerCase().startsWith(FS_PREFIX)) {
            throw new ParseException("Not a CPE 2.3 formatted string: " + fs, 0);
        }
        // Escaped colons stay inside a component, so 'road\:runner' remains one value.
        List<String> components = splitOnUnescapedColons(fs.substring(FS_PREFIX.length()));
        String[] attributes = WellFormedName.getAttributes();
        // For example, 'cpe:2.3:a:acme:road\_runner:1.0:*:*:*:*:*:*:*' yields eleven components,
        // while a missing or extra colon changes the count and fails here.
        if (components.size() != attributes.length) {
            throw new ParseException("A CPE 2.3 formatted string has " + attributes.length
                    + " attribute values, found " + components.size() + ": " + fs, 0);
        }
        WellFormedName wfn = new WellFormedName();
        for (int i = 0; i < attributes.length; i++) {
            wfn.set(attributes[i], unbindValueFS(components.get(i)));
        }
        return wfn;
    }

    private static List<String> splitOnUnescapedColons(String text) {
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // An escape is copied together with the character after it, so an escaped colon cannot
            // end a component; a backslash at the very end is copied as a plain character.
            if (c == '\\' && i + 1 < text.length()) {
                current.append(c).append(text.charAt(++i));
            } else if (c == ':') {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // The last component has no colon after it, so it is added here; an empty input still
        // yields one empty component.
        parts.add(current.toString());
        return parts;
    }

    /**
     * "*" is ANY, "-" is NA; otherwise the value gets its quoting back: every character other
     * than a letter, a digit, an underscore or a wildcard gets a backslash.
     */
    private static Object unbindValueFS(String value) throws ParseException {
        if ("*".equals(value)) {
            return new LogicalValue("ANY");
        }
        if ("-".equals(value)) {
            return new LogicalValue("NA");
        }
        // Two adjacent colons produce an empty component, which is rejected here.
        if (value.isEmpty()) {
            throw new ParseException("Empty attribute value in a formatted string", 0);
        }
        StringBuilder out = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                out.append(c).append(value.charAt(++i));
            } else if ((Character.isLetterOrDigit(c) && c < 0x80) || c == '_' || c == '*' || c == '?') {
                out.append(c);
            } else {
                // Puts back the quoting that the formatted string leaves out, e.g. '1.0' becomes
                // '1\.0', and a trailing lone backslash becomes an escaped backslash.
                out.append('\\').append(c);
            }
        }
        return out.toString();
    }
}
