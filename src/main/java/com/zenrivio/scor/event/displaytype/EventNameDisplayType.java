/*
 * Display type that pairs a context and URI with string/Sexp conversion for event names; its
 * Factory registers it as scor_eventNameDisplayType. A string is wrapped in a single SexpString.
 * toStringValue writes the first Sexp, trims it, and removes surrounding quotes.
 */
package com.zenrivio.scor.event.displaytype;

import com.zenrivio.orion.core.query.display.DisplayType;
import com.zenrivio.orion.core.query.display.DisplayTypeFactory;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpString;

/**
 * Display type for event names
 */
public class EventNameDisplayType implements DisplayType {
    public static final String CONTEXT = "/SOLIDCORE_META";
    public static final String URI = "/showEventNames.do";

    public String getContext() {
        return CONTEXT;
    }

    public String getURI() {
        return URI;
    }

    public Sexp[] toSexpValues(String in) {
        return new Sexp[] { new SexpString(in) };
    }

    public String toStringValue(Sexp[] in) {
        StringBuffer sb = new StringBuffer();
        in[0].write(sb);
        String s = sb.toString().trim();
        // Quotes are stripped only when at least two characters remain after trimming, and each
        // end is checked separately. For example, "x in quotes gives x, while a single quote
        // character is returned unchanged. An empty array fails at in[0].
        if (s.length() > 1) {
            if (s.startsWith("\"")) {
                s = s.substring(1);
            }
            if (s.endsWith("\"")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    public static final class Factory implements DisplayTypeFactory {
        public DisplayType createDisplayType() {
            return new EventNameDisplayType();
        }

        public String getType() {
            return "scor_eventNameDisplayType";
        }
    }
}
