package com.zenrivio.scor.common.ui;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;

import java.sql.Timestamp;
import java.util.TimeZone;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class ScorTableCellRenderer extends TableCellRendererImpl
{
    private static final Logger logger = Logger.getLogger(ScorTableCellRenderer.class);

    /**
     * These placeholder tokens are substituted into HTML templates with String.replace. They must
     * not appear in each other or in real content.
     */
    protected static final String CLASS_REPLACE_STR_CLASS = "SCOR_REPLACE_CLASS";
    protected static final String CLASS_REPLACE_STR_TITLE = "SCOR_REPLACE_TITLE";
    protected static final String CLASS_REPLACE_STR_VALUE = "SCOR_REPLACE_VALUE";
    private static final String CELL_DIV_ID = "SCOR_REPLACE_ID";
    private static final String TOOLTIP_DATA = "SCOR_DATA_ATTR";
    private static final String TOOLTIP_DIV_ID = "SCOR_TOOLTIP_DIV_ID";

    /**
     * Tooltips are shown by default.
     */
    public ScorTableCellRenderer()
    {
        super(true);
    }
    
    public ScorTableCellRenderer(boolean showToolTip){
        super(showToolTip);
    }

    /**
     * Formats a bean property for a table cell. Timestamp values are formatted with the locale and, when tooltips
     * are shown, get a tooltip that also contains the display name of the default time zone. Other values are
     * rendered as escaped text.
     *
     * @param da DisplayAdapter
     * @param propName String
     * @param bean Object
     * @return String, empty if the property is null or cannot be read
     * @throws PropertyAccessException
     */
    protected String formatTimeProperty(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException
    {
        try {
            Object propValue = PropertyUtils.getProperty(bean, propName);
            if (propValue == null) {
                return "";
            }
            // Any non-Timestamp value is rendered with its toString text. With tooltips on, it
            // goes through the tooltip wrapper. With tooltips off, it is only escaped.
            if (!(propValue instanceof Timestamp)) {
                //not time value, we append a tool tip as default to it to avoid having a tool tip for empty cell
                if(isShowTooltip()){
                    return toCellWithTooltip(propValue.toString());
                }else{
                    return ScorUtilities.escapeHTML(propValue.toString());
                }
            }
            Timestamp time = (Timestamp)propValue;
            String timeString = ScorUtilities.formatTime(time, getLocale(), false);
            String escapedValue = StringEscapeUtils.escapeHtml(timeString);
            if (!isShowTooltip()) {
                return escapedValue;
            }
            // The tooltip appends the JVM default time zone name in the display locale, for
            // example "<formatted time> Pacific Standard Time".
            String tooltip = timeString + " " + TimeZone.getDefault().getDisplayName(getLocale());
            String escapedToolTip = StringEscapeUtils.escapeHtml(tooltip);
            return "<span title=\"" + escapedToolTip + "\">" + escapedValue + "</span>";
        }
        catch (Exception e) {
            logger.error("An exception occurred in getting the property " + propName + " from bean.", e);
        }
        return "";
    }

    /**Same as formatTimeProperty, but returns the localized "not available" text instead of an empty string
     * @param da DisplayAdapter
     * @param propName String
     * @param bean Object
     * @param resource Resource
     * @return String
     * @throws PropertyAccessException
     */
    protected String formatTimePropertyShowNotAvailableIfNull(DisplayAdapter da, String propName, Object bean, Resource resource) throws PropertyAccessException
    {
        String time = formatTimeProperty(da, propName, bean);
        // Empty covers both a null property and a read failure, since formatTimeProperty returns
        // "" in both cases.
        if (CommonUtilities.isNullOrEmpty(time)) {
            String notAvailable = resource.getString("scor.common.notavailable", getLocale());
            if(isShowTooltip()){
                return toCellWithTooltip(notAvailable);
            }else{
                return ScorUtilities.escapeHTML(notAvailable);
            }
        }
        return time;
    }

    /**
     * Renders a cell div whose escaped content is shown in the cell and whose escaped tooltip content is stored in
     * the scor-dataAttr attribute and shown by scor.toolTip.onMousemove on mouse over.
     *
     * @param unescapedCellContent    UIStringContent that will be displayed in the cell
     * @param unescapedTooltipContent String content that will be rendered in the tooltip
     * @param cellDivId               the Div ID for the cell content
     * @param classNameForAction      the CSS class of the cell div
     * @return String for the HTML of <code>cellContent</code> for the cell
     */
    protected String formatCellToCopyContent(String unescapedCellContent,
                                             String unescapedTooltipContent,
                                             String cellDivId,
                                             String classNameForAction) throws PropertyAccessException
    {
        String escapedCellContent = StringEscapeUtils.escapeHtml(unescapedCellContent);
        String escapedTooltipContent = StringEscapeUtils.escapeHtml(unescapedTooltipContent);

        // The template keeps the placeholder constants and is filled in below, so the id appears
        // in both the id attribute and the onmouseover argument.
        String TOOLTIP_TEMPLATE_REPLACE_STR = "<div id=\"" + CELL_DIV_ID + "\" " +
                "onmouseover=\"scor.toolTip.onMousemove(event, '" + CELL_DIV_ID + "')\" " +
                "onmouseleave=\"scor.toolTip.onMouseleave(event)\" " +
                "scor-dataAttr=\"" + TOOLTIP_DATA + "\" " +
                "class=\"" + CLASS_REPLACE_STR_CLASS + "\">" + CLASS_REPLACE_STR_VALUE + "</div>";

        // Placeholders are replaced in this order: class, then value, then id, then tooltip data.
        // The escaped cell content is inserted before the id and data replacements, so a cell
        // value containing the literal text SCOR_REPLACE_ID or SCOR_DATA_ATTR would also be
        // replaced.
        return TOOLTIP_TEMPLATE_REPLACE_STR.replace(CLASS_REPLACE_STR_CLASS, classNameForAction)
                .replace(CLASS_REPLACE_STR_VALUE, escapedCellContent)
                .replace(CELL_DIV_ID, cellDivId)
                .replace(TOOLTIP_DATA, escapedTooltipContent);
    }

    /**
     * Renders a cell div whose escaped content is shown in the cell and whose escaped tooltip content is stored in
     * the scor-dataAttr attribute and shown in the given tooltip div by
     * scor.toolTip.onMousemoveOnUserDefinedTooltipDiv on mouse over.
     *
     * @param unescapedCellContent    UIStringContent that will be displayed in the cell
     * @param unescapedTooltipContent String content that will be rendered in the tooltip
     * @param cellDivId               the Div ID for the cell content
     * @param tooltipDivId            the Div ID of the element that displays the tooltip
     * @param classNameForAction      the CSS class of the cell div
     * @return String for the HTML of <code>cellContent</code> for the cell
     * @throws PropertyAccessException
     */
    protected String createCellContentWithTooltip(String unescapedCellContent,
                                                String unescapedTooltipContent,
                                                String cellDivId,
                                                String tooltipDivId,
                                                String classNameForAction) throws PropertyAccessException
    {
        String escapedCellContent = StringEscapeUtils.escapeHtml(unescapedCellContent);
        String escapedTooltipContent = StringEscapeUtils.escapeHtml(unescapedTooltipContent);

        // The cell div id and the tooltip div id are both passed to the handler, so the tooltip is
        // shown in that element and not in the default one.
        String TOOLTIP_TEMPLATE_REPLACE_STR = "<div id=\"" + CELL_DIV_ID + "\" " +
                "onmouseover=\"scor.toolTip.onMousemoveOnUserDefinedTooltipDiv(event, '" + CELL_DIV_ID + "', '" + TOOLTIP_DIV_ID + "')\" " +
                "onmouseleave=\"scor.toolTip.onMouseleave(event)\" " +
                "scor-dataAttr=\"" + TOOLTIP_DATA + "\" " +
                "class=\"" + CLASS_REPLACE_STR_CLASS + "\">" + CLASS_REPLACE_STR_VALUE + "</div>";

        // This works like formatCellToCopyContent but also fills in the tooltip div id last. Cell
        // and tooltip text that contain placeholder names such as SCOR_TOOLTIP_DIV_ID are
        // rewritten by the later replace calls.
        return TOOLTIP_TEMPLATE_REPLACE_STR.replace(CLASS_REPLACE_STR_CLASS, classNameForAction)
                .replace(CLASS_REPLACE_STR_VALUE, escapedCellContent)
                .replace(CELL_DIV_ID, cellDivId)
                .replace(TOOLTIP_DATA, escapedTooltipContent)
                .replace(TOOLTIP_DIV_ID, tooltipDivId);
    }
}
