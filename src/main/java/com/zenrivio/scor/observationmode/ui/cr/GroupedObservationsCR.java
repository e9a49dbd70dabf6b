/*
 * Builds the cell strings for a grouped-observations table. A `customTrustLevel` cell takes the
 * localized text from the display adapter and hands it to an injected color formatter together
 * with the raw numeric level. Non-empty parent and binary name cells are shortened and wrapped
 * with a tooltip holding the full path. Every other column uses the base renderer.
 */
package com.zenrivio.scor.observationmode.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.observationmode.db.model.GroupedObservations;
import com.zenrivio.scor.ui.color.CommonColorFormatter;

/*
 * Custom TableCellRenderer that color-formats the trust level column and shortens file paths
 */
public class GroupedObservationsCR extends TableCellRendererImpl {
    private Resource resource = null;

    /**
     * Set through the setter before any `customTrustLevel` cell is formatted, because `formatCell`
     * calls it without a null check.
     */
    private CommonColorFormatter trustLevelColorFormatter;

    public GroupedObservationsCR() {
        super(true);
    }

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
        // Every bean passed in must be a `GroupedObservations`, including for columns that never
        // read it.
        GroupedObservations groupedObservation = (GroupedObservations) bean;

        if ("customTrustLevel".equals(propName)) {
            // The localized trust text comes from the display adapter. `GroupedObservationsDA`
            // looks it up from the resource by trust level.
            String customTrustLevel = da.getProperty(propName, bean, getContext());

            // A null level is sent to the formatter as "-1" so it still gets a numeric string. For
            // example, level 3 gives "3" and null gives "-1".
            String rawColumnValue = groupedObservation.getCustomTrustLevel() == null ? "-1" : groupedObservation.getCustomTrustLevel().toString();

            // formats the value based on the raw numeric trust level
            return this.getTrustLevelColorFormatter().getFormattedValue(customTrustLevel, rawColumnValue);
        } else {
            String text = da.getProperty(propName, bean, getContext());
            // Empty names skip shortening and fall to the default renderer.
            if (("parentName".equals(propName) || "binaryName".equals(propName)) && CommonUtilities.isNotEmpty(text)) {
                // Format binary name or parent name path based on available width on UI.
                String tooltip = text;
                // The full path is saved as the tooltip first, so the user can still see the whole
                // value after it is cut to the width limit of 40.
                text = CommonUtilities.getUIDisplayableFilePath(text, 40);
                text = ScorUtilities.toCellWithTooltip(text, tooltip);
            } else {
                // All other columns, and empty name values, use the base renderer's formatting.
                text = super.formatCell(da, propName, bean);
            }
            return text;
        }
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    public void setTrustLevelColorFormatter(CommonColorFormatter trustLevelColorFormatter) {
        this.trustLevelColorFormatter = trustLevelColorFormatter;
    }

    public CommonColorFormatter getTrustLevelColorFormatter() {
        return trustLevelColorFormatter;
    }
}
