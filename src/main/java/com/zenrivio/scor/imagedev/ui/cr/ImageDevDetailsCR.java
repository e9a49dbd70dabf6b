/*
 * Renders cells of the image deviation details table as HTML strings. formatCell chooses a branch
 * by property name. The two execution-allowed columns are centered, and they show a dash when the
 * row has no matching binary id. The two trust-level columns are passed, with their numeric level,
 * to the injected color formatter. The level-reason column is localized through the injected
 * resource and becomes a link to a reputation page for TIE reasons. Any other property falls
 * through to the inherited rendering.
 */
package com.zenrivio.scor.imagedev.ui.cr;

import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetailsExtended;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.ui.color.CommonColorFormatter;

/**
 * {@link ImageDevDetailsCR} will display trust levels with colors, level reasons and tool tips.
 */
public class ImageDevDetailsCR extends TableCellRendererImpl {
    /**
     * Injected through its setter. It must be set before a trust-level column is rendered, because
     * both trust-level branches call it without a null check.
     */
    private CommonColorFormatter trustLevelColorFormatter;
    /**
     * Injected resource used only to localize the effective level reason. It must be set before
     * that column is rendered.
     */
    private Resource resource;

    public ImageDevDetailsCR() {
        // Turns tooltips on for every cell this renderer formats.
        super.setShowTooltip(true);
    }

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {

        if ("goldFileExecAllowed".equals(propName)) {

            String cellHtml;
            String goldBinaryId = da.getProperty("goldBinaryId", bean, getContext());
            // When the row has no gold binary id, the cell shows a dash instead of the inherited
            // rendering of the flag. Both outcomes are centered.
            if (ScorUtilities.isNullOrEmpty(goldBinaryId)) {
                // no gold binary for this row
                cellHtml = "-";
            } else {

                cellHtml = super.formatCell(da, propName, bean);
            }

            return centerAlign(cellHtml);
        } else if ("targetFileExecAllowed".equals(propName)) {

            String cellHtml;
            String targetBinaryId = da.getProperty("targetBinaryId", bean, getContext());
            // Same rule as the gold column, keyed on the target binary id.
            if (ScorUtilities.isNullOrEmpty(targetBinaryId)) {
                // no target binary for this row
                cellHtml = "-";
            } else {
                cellHtml = super.formatCell(da, propName, bean);
            }

            return centerAlign(cellHtml);
        } else if ("targetBinaryEntTrustLevel".equalsIgnoreCase(propName)) {
            // Effective Trust Level & Scores rendering
            String effectiveReputationLocalizedString = (String) da.getProperty(propName, bean, getContext());
            // The localized text comes from the display adapter, but the raw level is read from
            // the bean itself, so the row must be an ImageDevDetailsExtended.
            Integer effectiveLevel = ((ImageDevDetailsExtended) bean).getTargetBinaryEntTrustLevel();

            // Concatenating with an empty string turns the level into its decimal text, so 3
            // becomes "3", or "null" when no level is set. That text and the localized label both
            // go to the color formatter.
            return getTrustLevelColorFormatter().getFormattedValue(effectiveReputationLocalizedString, "" + effectiveLevel);
        } else if ("targetBinaryCloudTrustLevel".equalsIgnoreCase(propName)) {
            // GTI Trust Level and Scores rendering
            String gtiReputationLocalizedString = (String) da.getProperty(propName, bean, getContext());
            Integer gtiReputation = ((ImageDevDetailsExtended) bean).getTargetBinaryCloudTrustLevel();


            // Same pairing of label and raw level as the effective column, using the cloud level.
            return getTrustLevelColorFormatter().getFormattedValue(gtiReputationLocalizedString, "" + gtiReputation);
        } else if ("effectiveLevelReason".equalsIgnoreCase(propName)) {

            // Effective Trust Level reason rendering; TIE reasons link to the reputation page
            ImageDevDetailsExtended imageDevDetailsExtended = (ImageDevDetailsExtended) bean;

            // The stored reason number is mapped to its enum constant, so the row must carry a
            // reason value.
            ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON effectiveLevelReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(
                    imageDevDetailsExtended.getEffectiveLevelReason().intValue());
            String effectiveLevelReputationString = getResource().formatString(effectiveLevelReason.getResourceKey(), getLocale(), new Object[0]);
            // The tooltip wrapping is applied before the link is added, so for TIE reasons the
            // anchor encloses the already wrapped text.
            effectiveLevelReputationString = toCellWithTooltip(effectiveLevelReputationString);

            if (ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.TIE.getReasonValue() == imageDevDetailsExtended.getEffectiveLevelReason().intValue()) {
                Integer binaryId = imageDevDetailsExtended.getTargetBinaryId();
                // The link prefers the target binary id and falls back to the gold binary id when
                // the row has no target.
                if (binaryId == null) {
                    binaryId = imageDevDetailsExtended.getGoldBinaryId();
                }

                // The security token parameter text from CommonUtilities is appended directly
                // after the id. For binary id 42, the href contains targetBinaryId=42 immediately
                // followed by that text.
                effectiveLevelReputationString = "<a href=\"/SOLIDCORE_META/imageDevShowReputationOnTIE.do?targetBinaryId=" + binaryId + CommonUtilities.getSecTokenParamLa(getUser()) + "\">" +
                        effectiveLevelReputationString + "</a>";
            }

            return effectiveLevelReputationString;
        }


        // Every property not matched above uses the inherited rendering.
        return super.formatCell(da, propName, bean);
    }

    /**
     * Wraps the markup in a centered div. Used by both execution-allowed columns.
     */
    private String centerAlign(String cellHtml) {
        return "<div style=\"text-align: center;\">" + cellHtml + "</div>";
    }

    public CommonColorFormatter getTrustLevelColorFormatter() {
        return trustLevelColorFormatter;
    }

    public void setTrustLevelColorFormatter(CommonColorFormatter trustLevelColorFormatter) {
        this.trustLevelColorFormatter = trustLevelColorFormatter;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
