/*
 * Renders cells of the root observations table. `actions` becomes suggestion HTML built by
 * `ObservationModeHelper` from the row id, the injected resource and the locale. Binary and parent
 * names are shortened to a width limit of 40 with the full path as a tooltip. The trust level goes
 * through the injected color formatter. Both `setResource` and `setTrustLevelColorFormatter` are
 * expected before rendering those columns.
 */
package com.zenrivio.scor.observationmode.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.db.model.RootObservation;
import com.zenrivio.scor.ui.color.CommonColorFormatter;

/*
 * Custom TableCellRenderer for formatting the cell contents of the
 * root observations Table
 */
public class RootObservationCR extends TableCellRendererImpl {

    private Resource resource = null;

    private CommonColorFormatter trustLevelColorFormatter;

    public RootObservationCR() {
        super(true);
    }

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {

        // Every bean must be a `RootObservation`, even for columns handled by the base renderer.
        RootObservation rootObservation = (RootObservation) bean;

        if ("actions".equals(propName)) {
            // Suggestion links are shown without a further permission check
            return ObservationModeHelper.createSuggestionsHtml(rootObservation.getId(), resource, getLocale());
        } else if ("binaryName".equals(propName)) {
            // The binary name is read straight from the bean rather than through the display
            // adapter, and no empty check comes before shortening.
            String value = CommonUtilities.getUIDisplayableFilePath(rootObservation.getBinaryName(), 40);
            String toolTipValue = rootObservation.getBinaryName();
            return ScorUtilities.toCellWithTooltip(value, toolTipValue);
        } else if ("parentName".equals(propName)) {
            // A null parent name renders as an empty cell, not as default text.
            if (rootObservation.getParentName() == null) {
                return "";
            }
            String value = CommonUtilities.getUIDisplayableFilePath(rootObservation.getParentName(), 40);
            String toolTipValue = rootObservation.getParentName();
            return ScorUtilities.toCellWithTooltip(value, toolTipValue);
        }
        // The earlier branches all return, so this check is reached only for the remaining
        // columns.
        if ("customTrustLevelInt".equals(propName)) {
            String customTrustLevel = da.getProperty(propName, bean, getContext());
            // The localized trust text comes from the adapter, and the raw int is turned into a
            // string by appending "". For example, 2 becomes "2".
            return this.getTrustLevelColorFormatter().getFormattedValue(customTrustLevel, rootObservation.getCustomTrustLevelInt() + "");
        }
       
        else {
            // All remaining columns use the base renderer.
            return super.formatCell(da, propName, bean);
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
