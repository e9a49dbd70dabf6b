/*
 * Produces colored HTML spans for display values, so subclasses only have to choose a color name
 * from the raw column value.
 */
package com.zenrivio.scor.ui.color;

import org.apache.commons.lang.StringEscapeUtils;

public abstract class CommonColorFormatter {
    
    public static final String COLOR_GREEN = "green";
    public static final String COLOR_RED = "red";
    public static final String COLOR_ORANGE = "orange";
    public static final String COLOR_BLACK = "black";
    public static final String COLOR_NAVY = "navy";
    public static final String COLOR_GRAY = "gray";
    
    public String getFormattedValue(
            String localizedDisplayColumnVal, String rawColumnVal) {
        // Only the localized text is escaped, since the raw value just picks the color; for
        // example, with a subclass returning green, "A & B" gives <span style="color:green"
        // title="A &amp; B">A &amp; B</span>.
        String htmlEscapedLocalizedValue = StringEscapeUtils
                    .escapeHtml(localizedDisplayColumnVal);
        StringBuffer stringbuf = new StringBuffer();
        stringbuf.append("<span style=\"color:").append(getColor(rawColumnVal))
            .append("\" title=\"").append(htmlEscapedLocalizedValue)
            .append("\">").append(htmlEscapedLocalizedValue).append("</span>");
        return stringbuf.toString();
    }
    
    /**
     * Builds the same markup, but the tooltip comes from a separately escaped title instead of
     * repeating the display text.
     */
    public String getFormattedValue(
            String localizedDisplayColumnVal, String rawColumnVal, String title) {
        String htmlEscapedLocalizedValue = StringEscapeUtils
        			.escapeHtml(localizedDisplayColumnVal);
        String escapedTitle = StringEscapeUtils
        			.escapeHtml(title);
        StringBuffer stringbuf = new StringBuffer();
        stringbuf.append("<span style=\"color:").append(getColor(rawColumnVal))
            .append("\" title=\"").append(escapedTitle)
            .append("\">").append(htmlEscapedLocalizedValue).append("</span>");
        return stringbuf.toString();
    }
    
    /**
     * Its result goes unescaped into the style attribute; the subclasses shown return only the
     * COLOR_ constants.
     */
    public abstract String getColor(String rawColumnVal);
}
