/*
 * Builds an XML conditions fragment from search criteria. Each object holds a grouping, a property
 * key, an operator key and a value as plain strings. getAdvancedFilterString wraps the condition
 * element that getCondition produces for each filter, in list order, inside one conditions
 * element.
 */
package com.zenrivio.scor.migration.work.r700.searchfilters;

import java.util.List;

public class AdvancedSearchFilter {

    private String grouping;

    private String propKey;

    private String opKey;

    private String value;

    public String getGrouping() {
        return grouping;
    }

    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    public String getPropKey() {
        return propKey;
    }

    public void setPropKey(String propKey) {
        this.propKey = propKey;
    }

    public String getOpKey() {
        return opKey;
    }

    public void setOpKey(String opKey) {
        this.opKey = opKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Concatenates the four fields verbatim into one condition element. Only the value is wrapped
     * in CDATA, so characters such as < or & in it are not parsed as markup. A null field appears
     * as the text null, e.g. a null grouping gives grouping="null".
     */
    public String getCondition() {
        StringBuffer condition = new StringBuffer();
        condition.append("<condition grouping=\"" + getGrouping() + "\">").append("<prop-key>" + getPropKey() + "</prop-key>").append(
                "<op-key>"
                        + getOpKey() + "</op-key>").append("<value><![CDATA[" + getValue() + "]]></value>").append("</condition>");
        return condition.toString();
    }

    /**
     * An empty list gives "<conditions></conditions>"; a null list throws NullPointerException at
     * the loop.
     */
    public static String getAdvancedFilterString(List<AdvancedSearchFilter> filters) {
        StringBuffer filterString = new StringBuffer();
        filterString.append("<conditions>");
        for (AdvancedSearchFilter filter : filters) {
            filterString.append(filter.getCondition());
        }
        filterString.append("</conditions>");
        return filterString.toString();
    }

    @Override
    public String toString() {
        return "AdvancedSearchFilter [grouping=" + grouping + ", propKey=" + propKey + ", opKey=" + opKey + ", value=" + value + "]";
    }

}
