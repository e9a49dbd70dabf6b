/*
 * Renders cells of the observation statistics table using the resource and locale given at
 * construction. The `actions` column becomes HTML anchors: an approve link when the row has a
 * usable suggestion, and an exclude link for non-ActiveX rows. Both are disabled when `getUser()`
 * lacks the needed role or permissions. Parent and binary name cells with an empty underlying name
 * become drill-down links to the grouped observations page. Non-empty names are shortened and
 * given a tooltip. All other columns use the base renderer.
 */
package com.zenrivio.scor.observationmode.ui.cr;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsUtil;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;

import java.util.Locale;

import org.apache.log4j.Logger;

/*
 * Custom TableCellRenderer for formatting the cell contents of the
 * ObservationStatistics Table
 */
public class ObservationStatsCR extends TableCellRendererImpl {

    private static final Logger logger    = SCLogger.getLogger();

    private Resource            resource  = null;

    private Locale              locale    = null;

    /**
     * The resource and locale stored here supply the link labels, and `getLocale` is overridden to
     * return this locale.
     */
    public ObservationStatsCR(Resource resource, Locale locale) {
        super(true);
        this.resource = resource;
        this.locale = locale;
    }

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {

        ObservationStatistics observationStat = (ObservationStatistics) bean;

        // The actions column is handled before `da.getProperty` is called, so the adapter is never
        // asked for an `actions` value. Column names are matched ignoring case.
        if ("actions".equalsIgnoreCase(propName)) {
            return this.getActionLinks(observationStat);
        }

        // For rows with an empty name, `ObservationStatsDA` returns a resource text instead of the
        // name, and that text becomes the link label below.
        String text = da.getProperty(propName, bean, getContext());
        // An empty parent name links to the grouped view unless the statistic type is
        // `TOP_OR_ORPHAN_PROCESS_CREATED`. Those rows fall through to the branches below, where a
        // non-empty text is shortened with a tooltip.
        if ("parentProcessName".equalsIgnoreCase(propName) && ObservationStatisticsUtil.isEmpty(observationStat.getParentProcessName())
                && (!ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.TOP_OR_ORPHAN_PROCESS_CREATED.equals(observationStat.getObservationStatisticType()))) {
            // The link carries the row's `autoId` as the `obStatAutoId` parameter.
            return getDrillDownLinkWithParam("obStatAutoId", observationStat.getAutoId(), text);
        }
        // An empty binary name always gets a drill-down link, with no exception for any statistic
        // type.
        if ("binaryName".equalsIgnoreCase(propName) && ObservationStatisticsUtil.isEmpty(observationStat.getBinaryName())) {
            return getDrillDownLinkWithParam("obStatAutoId", observationStat.getAutoId(), text);
        } else if (("parentProcessName".equalsIgnoreCase(propName) || "binaryName".equalsIgnoreCase(propName))
                && CommonUtilities.isNotEmpty(text)) {
            // Format binary name or parent name path based on available width on UI.
            String tooltip = text;
            // The full path is kept as the tooltip, and the visible text is shortened with a width
            // limit of 40.
            text = CommonUtilities.getUIDisplayableFilePath(text, 40);
            text = ScorUtilities.toCellWithTooltip(text, tooltip);
        } else {
            // Non-empty columns other than the name columns, and name columns whose text is empty,
            // use the base renderer.
            text = super.formatCell(da, propName, bean);
        }

        return text;
    }

    /**
     * Return if the ObservationStatistics object has a suggestion or not.
     * Checksum, installer and publisher suggestions as well as VASR
     * observations additionally require Binary Info to be available.
     */
    private boolean hasSuggestion(ObservationStatistics observationStat) {
        // Any suggestion value other than `NO_SUGGESTION` counts as a suggestion at first.
        boolean hasSuggestion = observationStat.getSuggestion() != ObservationStatisticsConstants.SUGGESTION.NO_SUGGESTION.getValue();
        if ((observationStat.getSuggestion() == ObservationStatisticsConstants.SUGGESTION.ADD_BY_CHECKSUM.getValue())
                || (observationStat.getSuggestion() == ObservationStatisticsConstants.SUGGESTION.INSTALLER.getValue())
                || (observationStat.getSuggestion() == ObservationStatisticsConstants.SUGGESTION.PUBLISHER.getValue())) {
            // Checksum, installer and publisher suggestions are dropped when the binary info is
            // empty.
            hasSuggestion = hasSuggestion && (CommonUtilities.isNotEmpty(observationStat.getBinaryInfo()));
        }

        // VASR Check
        if ("VASR_VIOLATION_DETECTED".equalsIgnoreCase(observationStat.getObservationType())) {
            // This check can only clear the flag, never set it. For example, an installer
            // suggestion on a VASR row with empty binary info yields false.
            hasSuggestion = hasSuggestion && (CommonUtilities.isNotEmpty(observationStat.getBinaryInfo()));
        }

        return hasSuggestion;
    }

    /**
     * Get action links "Approve By Type" and "Exclude Observations" to be
     * displayed in ObservationStatistics
     */
    private String getActionLinks(ObservationStatistics observationStat) {
        // For a non-ActiveX row with a suggestion and an authorized user, this produces the
        // approve anchor, then " | ", then the exclude anchor. An ActiveX row without a suggestion
        // yields an empty string.
        StringBuilder builder = new StringBuilder();
        int autoIdOfObservationStat = observationStat.getAutoId();
        boolean isActiveX = observationStat.getObservationStatisticType().equals(ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.ACTIVEX);

        boolean hasSuggestion = hasSuggestion(observationStat);
        // A null user gives false, so both anchors are drawn with the disabled class and no href.
        boolean allowActionsForUser = this.allowActionsForUser(getUser());

        // The approve link is shown only for suggestions; links are disabled
        // for users who are not authorized to take actions.
        // The exclude link is not shown for activeX
        if (hasSuggestion) {
            if (allowActionsForUser) {
                // The row's `autoId` is embedded as a string argument of the client-side approve
                // call.
                builder.append("<a class=\"showApproveClass\" href=\"javascript:scor.observations." + "approveObservations('" + autoIdOfObservationStat
                        + "')\">");
            } else {
                builder.append("<a class=\"orionTextLabelDisabled\">");
            }
            // The link label is the resource text for this particular suggestion type, not a fixed
            // "approve" string.
            String resourceKeyForGlobalSuggestion = ObservationStatisticsConstants.SUGGESTION.getSuggestions(observationStat.getSuggestion()).getResourceKey();
            builder.append(toCellWithTooltip(getResource().getString(resourceKeyForGlobalSuggestion, getLocale())));
            builder.append("</a>");
        }
        // Add "|" between the links
        if (!isActiveX && hasSuggestion) {
            // The separator appears only when both the approve and exclude links are written.
            builder.append("<label> | </label>");
        }
        if (!isActiveX) {
            if (allowActionsForUser) {
                String linkStart = "<a href=\"javascript:scor.observations.excludeObservations('" + autoIdOfObservationStat + "')\">";
                builder.append(linkStart);
            } else {
                String linkStart = "<a class=\"orionTextLabelDisabled\">";
                builder.append(linkStart);
            }
            builder.append(toCellWithTooltip(getResource().getString("scor.observationstats.excludeObservations.link", getLocale())));
            builder.append("</a>");
        }
        return builder.toString();
    }

    /**
     * Determine if user has EPO admin privilege or has both Edit
     * observations and Edit ApplicationControl permission
     */
    private boolean allowActionsForUser(OrionUser user) {
        // A null user denies actions without consulting any permission helper.
        if (user == null) {
            return false;
        }
        try {
            // Logged in User should have EPO_ADMIN Role, or both Edit Observation
            // Permission and Edit Application Control Permission
            if (CommonAuthUtilities.isEpoAdmin(user)) {
                return true;
            } else {
                // A user who is not an admin needs both rights: editing observations and editing
                // application control rule groups. Either one alone is denied.
                if (ScorPermissionValidationHelper.isUserAllowedToEditObservation(user)
                        && ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(user, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any failure in the permission checks is logged and rethrown as a `ScorException`
            // with `INTERNAL_ERROR`, so rendering the actions cell fails instead of falling back
            // to disabled links.
            logger.error("Error in finding if User has Allow Ban perms while creating action links", e);
            throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
        }

    }

    /**
     * Draw the drill-down link to the grouped observations
     */
    public String getDrillDownLinkWithParam(String obStatAutoIDKey, int obStatAutoID, String linkText) {

        String url = "/SOLIDCORE_META/showGroupedObservations.do";
        StringBuilder drillDownLink = new StringBuilder(url);
        // With key `obStatAutoId` and id 42, this yields
        // `/SOLIDCORE_META/showGroupedObservations.do?obStatAutoId=42`.
        drillDownLink.append('?').append(obStatAutoIDKey).append('=').append(obStatAutoID);

        // The security token parameter for the current user is appended after the id. The link
        // text is inserted exactly as given.
        return "<a href=\"" + drillDownLink.toString() + CommonUtilities.getSecTokenParamLa(getUser()) + "\">" + linkText + "</a>";
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Returns the locale passed to the constructor or setter, which every resource lookup in this
     * renderer uses.
     */
    @Override
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
