package com.zenrivio.scor.cpe.model.cpeinfo.naming;

import com.zenrivio.scor.cpe.model.cpeinfo.common.LogicalValue;
import com.zenrivio.scor.cpe.model.cpeinfo.common.WellFormedName;

/**
 * Binds a well-formed name to the CPE 2.3 formatted string, e.g.
 * cpe:2.3:a:acme:road\_runner:1.0:*:*:*:*:*:*:*.
 */
public class CPENameBinder {

    /**
     * All eleven attributes are bound, so the result always has eleven values after "cpe:2.3".
     */
    public String bindToFS(WellFormedName wfn) {
        StringBuilder fs = new StringBuilder("cpe:2.3");
        for (String attribute : WellFormedName.getAttributes()) {
            fs.append(':').append(bindValueForFS(wfn.get(attribute)));
        }
        return fs.toString();
    }

    /**
     * One attribute value as the formatted string has it: ANY binds to "*", NA to "-"; in a value
     * string the escapes of '.', '-' and '_' are dropped and every other escape is kept.
     */
    public String bindValueForFS(Object value) {
        if (value instanceof LogicalValue) {
            // Every logical value other than ANY binds as "-".
            return ((LogicalValue) value).isANY() ? "*" : "-";
        }
        // The only non-logical values WellFormedName.set stores are Strings.
        String text = (String) value;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A lone trailing backslash falls through and is copied as it is.
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                // For example, "1\.0" binds as "1.0", while "a\:b" stays "a\:b".
                if (next != '.' && next != '-' && next != '_') {
                    out.append('\\');
                }
                out.append(next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
