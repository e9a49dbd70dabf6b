package com.zenrivio.orion.core.ui.control.table;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.language.LanguageUtil;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.BasicDisplayContext;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.PropertyAccessException;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's default table cell renderer: a cell shows the display adapter's text of
 * the property, HTML-escaped, optionally with the same text as a tooltip.
 */
public class TableCellRendererImpl implements TableCellRenderer {

    private transient HttpServletRequest request;
    private transient HttpServletResponse response;
    private boolean showTooltip;

    public TableCellRendererImpl() {
        this(false);
    }

    public TableCellRendererImpl(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }

    @Override
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    public boolean isShowTooltip() {
        return showTooltip;
    }

    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }

    /** The user of the request being rendered, or null. */
    public OrionUser getUser() {
        return request == null ? null : UserUtil.getOrionUser(request);
    }

    /** The locale of the request being rendered (the server's when there is none). */
    public Locale getLocale() {
        return request == null ? Locale.getDefault() : LanguageUtil.findLocale(request);
    }

    /** A display context for the request's user and locale. */
    public DisplayContext getContext() {
        BasicDisplayContext context = new BasicDisplayContext(getUser());
        context.setLocale(getLocale());
        return context;
    }

    @Override
    public String[] getDisplayableColumns(ListDataSource<?> dataSource) {
        return dataSource.getDisplayedColumns();
    }

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
        String text = da.getProperty(propName, bean, getContext());
        if (text == null) {
            text = "";
        }
        return showTooltip ? toCellWithTooltip(text) : escapeHtml(text);
    }

    /** The HTML of a cell showing {@code text} (plain text) with the same text as its tooltip. */
    protected String toCellWithTooltip(String text) {
        String escaped = escapeHtml(text == null ? "" : text);
        return "<span title=\"" + escaped + "\">" + escaped + "</span>";
    }

    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
