/*
 * Renders cells of the tracked-files table. lastModified goes through the inherited time
 * formatting, filePath becomes an HTML link built from the same row's fileInfoId, and every other
 * property falls back to the parent renderer.
 */
package com.zenrivio.scor.filediff.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Cell renderer of the tracked files table: the file path links to the file's revisions, the
 * last modified time is formatted.
 */
public class ContentTrackingCR extends ScorTableCellRenderer {

    public ContentTrackingCR() {
        // Turns on the inherited tooltip option once, at construction.
        super.setShowTooltip(true);
    }

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
        if ("lastModified".equals(propName)) {
            return formatTimeProperty(da, propName, bean);
        } else if ("filePath".equals(propName)) {
            String fileInfoId = da.getProperty("fileInfoId", bean, getContext());
            String filePath = da.getProperty("filePath", bean, getContext());
            // Both the id and the path are HTML-escaped before being placed in the link, so a
            // character such as < or " in a path cannot break the markup.
            return "<a href=\"showFileRevisions.do?fileInfoId="
                    + StringEscapeUtils.escapeHtml(fileInfoId) + "\">" + StringEscapeUtils.escapeHtml(filePath) + "</a>";
        }
        return super.formatCell(da, propName, bean);
    }
}
