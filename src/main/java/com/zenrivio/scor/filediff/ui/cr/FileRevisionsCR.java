/*
 * Renders cells of the revisions table. detectedTimestamp goes through the inherited time
 * formatting, version becomes an HTML link to that revision, and every other property falls back
 * to the parent renderer.
 */
package com.zenrivio.scor.filediff.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Cell renderer of the revisions table: the version links to the revision's content, the
 * detected time is formatted.
 */
public class FileRevisionsCR extends ScorTableCellRenderer {

    public FileRevisionsCR() {
        super.setShowTooltip(true);
    }

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
        if ("detectedTimestamp".equals(propName)) {
            return formatTimeProperty(da, propName, bean);
        } else if ("version".equals(propName)) {
            // reposId is read from the same row bean, so the link targets the revision shown in
            // that row even though only the version number is displayed.
            String reposId = da.getProperty("reposId", bean, getContext());
            String version = da.getProperty("version", bean, getContext());
            // Both values are HTML-escaped before being placed in the link's URL and text.
            return "<a href=\"viewFileRevision.do?scorFileDiffFileReposId="
                    + StringEscapeUtils.escapeHtml(reposId) + "\">" + StringEscapeUtils.escapeHtml(version) + "</a>";
        }
        return super.formatCell(da, propName, bean);
    }
}
