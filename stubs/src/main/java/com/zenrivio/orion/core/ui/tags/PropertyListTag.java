package com.zenrivio.orion.core.ui.tags;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.language.LanguageUtil;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.BasicDisplayContext;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Stand-in for the host's property-list tag: the properties of one item as a two-column list of
 * headers and values, through a display adapter. The HTML is the include attribute "html": one
 * table cell holding a table with one row per property.
 */
public class PropertyListTag extends SimpleTagSupport {

    private String id;
    private Object item;
    private DisplayAdapter displayAdapter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public DisplayAdapter getDisplayAdapter() {
        return displayAdapter;
    }

    public void setDisplayAdapter(DisplayAdapter displayAdapter) {
        this.displayAdapter = displayAdapter;
    }

    /** The user the list is shown to (the page's user). */
    public OrionUser getOrionUser() {
        PageContext page = (PageContext) getJspContext();
        return page == null ? null : UserUtil.getOrionUser((HttpServletRequest) page.getRequest());
    }

    /** The locale of the list (the page's locale). */
    public Locale getLocale() {
        PageContext page = (PageContext) getJspContext();
        return page == null ? Locale.getDefault() : LanguageUtil.findLocale((HttpServletRequest) page.getRequest());
    }

    /** The list's values: "html" (the list) and "id". */
    protected Map<String, Object> getJspIncludeAttributes() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("id", id);
        attributes.put("html", buildHtml());
        return attributes;
    }

    @Override
    public void doTag() throws JspException, IOException {
        getJspContext().getOut().write("<table class=\"orionPList\"><tbody><tr>" + buildHtml()
                + "</tr></tbody></table>");
    }

    private String buildHtml() {
        BasicDisplayContext context = new BasicDisplayContext(getOrionUser());
        context.setLocale(getLocale());
        StringBuilder sb = new StringBuilder("<td><table");
        if (id != null) {
            sb.append(" id=\"").append(escape(id)).append('"');
        }
        sb.append(">");
        if (displayAdapter != null) {
            for (String name : displayAdapter.getPropertyNames()) {
                String value;
                try {
                    value = displayAdapter.getProperty(name, item, context);
                } catch (PropertyAccessException e) {
                    value = "";
                }
                sb.append("<tr><th>").append(escape(displayAdapter.getHeader(name, context)))
                        .append("</th><td>").append(escape(value == null ? "" : value)).append("</td></tr>");
            }
        }
        return sb.append("</table></td>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
