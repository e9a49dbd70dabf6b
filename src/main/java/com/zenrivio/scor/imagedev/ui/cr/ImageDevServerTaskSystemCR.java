/*
 * Renders the system name cell of the server task system table as two divs. The first holds the
 * visible name and the second holds the agent GUID in a hidden div, so the cell markup carries the
 * GUID without showing it. Other properties use the inherited rendering.
 */
package com.zenrivio.scor.imagedev.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This is a cell renderer html table.
 */
public class ImageDevServerTaskSystemCR extends TableCellRendererImpl {

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
        if ("systemName".equals(propName)) {

            String systemName = (String) da.getProperty("systemName", bean, getContext());
            String agentGuid = (String) da.getProperty("agentGuid", bean, getContext());
            StringBuilder out = new StringBuilder();
            // Both values are HTML escaped, so markup characters in a name or GUID display as
            // text. Both are cast to String, so the adapter must return strings for these
            // properties.
            out.append("<div>").append(StringEscapeUtils.escapeHtml(systemName)).append("</div>")
                    .append("<div style=\"display:none;\">").append(StringEscapeUtils.escapeHtml(agentGuid)).append("</div>");
            return out.toString();
        } else {
            return super.formatCell(da, propName, bean);
        }
    }
}
