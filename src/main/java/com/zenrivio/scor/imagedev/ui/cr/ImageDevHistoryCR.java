/*
 * Renders cells of the image deviation history table. The three time columns go through the
 * inherited time formatting. The deviations column merges four counts into one centered cell with
 * a tooltip. The actions column becomes a JavaScript link that opens details for the target agent.
 * The counts are split on a colon, matching the label:count text built by ImageDevHistoryDA.
 */
package com.zenrivio.scor.imagedev.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.scor.common.ui.ScorTableCellRenderer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Provides cell renderer for ImageDev History.
 */
public class ImageDevHistoryCR extends ScorTableCellRenderer {
    /**
     * Spaced vertical bar placed between the counts in the deviations cell.
     */
    private static final String NUM_SEPARATOR_HTML = "&nbsp;&nbsp;|&nbsp;&nbsp;";
    public ImageDevHistoryCR() {
        // Turns tooltips on for every cell this renderer formats.
        super.setShowTooltip(true);
    }
    /*
     * (non-Javadoc)
     *
     * @see com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl#formatCell(com.zenrivio.orion.core.ui.DisplayAdapter,
     *      java.lang.String, java.lang.Object)
     */
    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {

        // All three time columns share formatTimeProperty from the parent renderer.
        if ("goldInvFetchTime".equalsIgnoreCase(propName) || "imageDevRunTime".equalsIgnoreCase(propName) || "targetInvFetchTime".equalsIgnoreCase(propName)) {

            return formatTimeProperty(da, propName, bean);
        }else if("deviations".equals(propName)) {
            // each count comes as "label:value"
            String numAdded = da.getProperty("numAdded", bean, getContext());
            String numModified = da.getProperty("numModified", bean, getContext());
            String numExecMismatch = da.getProperty("numExecAllowedMismatch", bean, getContext());
            String numMissing = da.getProperty("numDeleted", bean, getContext());

            // The part before the colon is the label and the part after it is the count. The
            // tooltip lists each label with its count, while the bold body shows only the counts.
            // For a label L and count 3, "L:3" contributes "L: 3" to the tooltip and "3" to the
            // body. Counts 3, 1, 0 and 2 display as 3 | 1 | 0 | 2, with non-breaking spaces around
            // each bar.
            return centerAlign( "<span title=\"" + numAdded.split(":")[0] + ": " + numAdded.split(":")[1] + ", " +
                                numModified.split(":")[0] + ": " + numModified.split(":")[1] + ", " +
                                numExecMismatch.split(":")[0] + ": " + numExecMismatch.split(":")[1] + ", " +
                                numMissing.split(":")[0] + ": " + numMissing.split(":")[1] + "\"><b>" +
                                numAdded.split(":")[1]+ NUM_SEPARATOR_HTML + numModified.split(":")[1] + NUM_SEPARATOR_HTML +
                                numExecMismatch.split(":")[1] + NUM_SEPARATOR_HTML + numMissing.split(":")[1] + "</b></span>");
        } else if("actions".equals(propName)) {
            String targetSystemAgentGUID = da.getProperty("targetAgentGUID", bean, getContext());
            String actionValue = da.getProperty("actions", bean, getContext());
            StringBuilder out = new StringBuilder();

            // The GUID and the action label are escaped for JavaScript, so a quote in the GUID
            // cannot end the string argument passed to showImageDevDetails.
            out.append("<a href=\"javascript:scor.imagedev.history.showImageDevDetails('")
                    .append(StringEscapeUtils.escapeJavaScript(targetSystemAgentGUID)).append("')\">")
                    .append(StringEscapeUtils.escapeJavaScript(actionValue)).append("</a>");

            return out.toString();
        }

        // Any other property uses the inherited rendering.
        return super.formatCell(da, propName, bean);
    }

    private String centerAlign(String cellHtml) {
        return "<div style=\"text-align: center;\">" + cellHtml + "</div>";
    }

}
