/*
 * Renders the cells of a rule-group table as HTML strings, handling the action, owners and
 * group-name columns itself and passing any other column to the inherited renderer. For the action
 * column it decides, per group and per user, which of edit/view, rename, duplicate and delete are
 * offered as live JavaScript links and which appear as greyed, non-clickable text. Each of those
 * decisions combines the group's own flags, RuleGroupUtil permission checks and a license check
 * through the injected LicenseManager. The resource, user and license manager are supplied through
 * the constructor and setters, and the license manager must be set before any action cell is
 * rendered.
 */
package com.zenrivio.scor.rulegroup.ui.cr;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.ui.control.table.TableCellRendererImpl;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.net.URISyntaxException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class RuleGroupCR extends TableCellRendererImpl {

    private static final Logger logger = SCLogger.getLogger();

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private Resource resource;
	
	/**
	 * Fallback user, returned by getUser only when the inherited renderer has no user of its own.
	 */
	private OrionUser user;

    /**
     * Queried for every action cell through isRuleGroupTypeAvailableByLicense, so it has to be
     * injected through setLicenseManager before rendering.
     */
    private LicenseManager licenseManager;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public RuleGroupCR(Resource resource) {
        this.resource = resource;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public String formatCell(DisplayAdapter da, String propName, Object bean) throws PropertyAccessException {
        // All output is collected here, and whatever was appended before an exception is still
        // returned, so a failure can leave a partly built cell.
        StringBuilder out = new StringBuilder();

        RuleGroup item = (RuleGroup) bean;

        try {
            if ("action".equals(propName)) {
                int id = item.getId();
                String groupname = item.getGroupName();
                OrionUser loggedInUser = getUser();
                // The type is wrapped in single quotes so it becomes a JavaScript string literal;
                // with id 12 and type T the edit link calls scorGroupEdit(12,'T').
                String type = "'" + item.getType() + "'";

                // A user who may not edit still gets a working View link in the first slot, so
                // that slot is never disabled.
                if (isEditAllowedOn(item, loggedInUser)) {
                    createEditLink(out, id, type);
                } else {
                    createViewLink(out, id, type);
                }

                // Every action keeps its slot, either live or greyed, so the separators always
                // produce the same five-part layout: edit/view, rename, duplicate, delete, check
                // usage.
                out.append("<label> | </label>");

                if (isRenameAllowedOn(item, loggedInUser)) {
                    createRenameLink(out, id, groupname);
                } else {
                    createAndDisableRenameLink(out);
                }

                out.append("<label> | </label>");

                if (isDuplicateAllowedOn(item, loggedInUser)) {
                    createDuplicateLink(out, id);
                } else {
                    createAndDisableDuplicateLink(out);
                }

                out.append("<label> | </label>");

                if (isDeleteAllowedOn(item, loggedInUser)) {
                    createDeleteLink(out, item, id);
                } else {
                    createAndDisableDeleteLink(out);
                }

                out.append("<label> | </label>");

                // Check usage has no permission test and is always live. The name is
                // JavaScript-escaped for the quoted argument and then HTML-escaped because it sits
                // inside an attribute; for example a"b becomes a\"b and then a\&quot;b, which the
                // browser decodes back before running the script.
                out.append("<a href=\"javascript:scorGroupCheckUsage(").append(id).append(",'").append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(item.getGroupName()))).append(
                    "')\">");
                out.toString();

                out.append(getResource().getString("scor.policy.groups.table.action.checkUsage", getLocale()));
                out.append("</a>");
            } else if ("owners".equals(propName)) {
				int id = item.getId();
				
				// The ownership page is linked only for groups that are not read-only and for
				// users who pass isEpoAdmin; otherwise the same owner list is shown in a greyed
				// anchor with no href.
				if(!item.isReadOnly() && CommonAuthUtilities.isEpoAdmin(getUser())) {
					out.append("<a href=\"/SOLIDCORE_META/editRuleGroupOwnership.do?ruleGroupId=").append(id+
							CommonUtilities.getSecTokenParamLa(getUser())).append("\">");
					out.append(RuleGroupUtil.getCommaSeperatedOwnersFrom(item, getResource(), getLocale()));
				} else {
					out.append("<a style=\"pointer-events: none; cursor: default; color: grey; text-decoration: none;\">");
					out.append(RuleGroupUtil.getCommaSeperatedOwnersFrom(item, getResource(), getLocale()));
				}
				out.append("</a>");
			} else if ("groupName".equalsIgnoreCase(propName)) {
			    String name = item.getGroupName();
			    // Names that fail isAvalidRuleGroupName are not shown directly; the localized
			    // replacement text is displayed and the stored name is passed as the second
			    // argument to the tooltip cell.
			    if(!RuleGroupUtil.isAvalidRuleGroupName(name)) {
			        String value = getResource().getString("scor.rulegroup.export.csv.vulnerability", getLocale());
			        out.append(CommonUtilities.toCellWithTooltip(value, name));
			    } else {
			        out.append(CommonUtilities.toCellWithTooltip(name));
			    }
			} else {
                // Columns other than these three fall back to the inherited rendering.
                out.append(super.formatCell(da, propName, bean));
            }
        } catch (Exception ex) {
            // The exception is logged and not rethrown, so the table still renders and this cell
            // shows whatever had been built.
            logger.error("Exception occurred while displaying actions for rule group : " + item, ex);
        }

        return out.toString();
    }

    /**
     * Editing needs all three checks to pass: the group is not read-only, its type is licensed,
     * and the user may modify it. The first failing check ends the method.
     */
    private boolean isEditAllowedOn(RuleGroup item, OrionUser loggedInUser) throws Exception {
        if (item.isReadOnly()) {
            return false;
        }

        if (!isRuleGroupTypeAvailableByLicense(item.getType())) {
            return false;
        }

        if (!RuleGroupUtil.isAuthorizedToModifyRuleGroup(item, loggedInUser)) {
            return false;
        }

        return true;
    }

    /**
     * Unlike edit, rename and delete, duplicating ignores the read-only flag and modify rights; a
     * licensed type and permission to view rule groups are enough.
     */
    private boolean isDuplicateAllowedOn(RuleGroup item, OrionUser loggedInUser) throws URISyntaxException {
        if (!isRuleGroupTypeAvailableByLicense(item.getType())) {
            return false;
        }

        if (!ScorPermissionValidationHelper.isUserAllowedToViewRuleGroups(loggedInUser)) {
            return false;
        }

        return true;
    }

    /**
     * Renaming requires that RuleGroupUtil does not mark the group as non-renamable, that its type
     * is licensed, and that the user may modify it.
     */
    private boolean isRenameAllowedOn(RuleGroup item, OrionUser loggedInUser) throws Exception {
        
        if (RuleGroupUtil.isNotRenamable(item)) {
            return false;
        }
        
        if (!isRuleGroupTypeAvailableByLicense(item.getType())) {
            return false;
        }

        if (!RuleGroupUtil.isAuthorizedToModifyRuleGroup(item, loggedInUser)) {
            return false;
        }

        return true;
    }

    /**
     * Deleting follows the same three-step pattern as renaming, with the non-deletable check
     * first.
     */
    private boolean isDeleteAllowedOn(RuleGroup item, OrionUser loggedInUser) throws Exception {
        if (RuleGroupUtil.isNotDeletable(item)) {
            return false;
        }

        if (!isRuleGroupTypeAvailableByLicense(item.getType())) {
            return false;
        }

        if (!RuleGroupUtil.isAuthorizedToModifyRuleGroup(item, loggedInUser)) {
            return false;
        }

        return true;
    }

    private boolean isRuleGroupTypeAvailableByLicense(String ruleGroupType) {
        // The group type is mapped to the feature license that covers it, and that license is then
        // checked against the license manager.
        String featureLicense = RuleGroupConstants.RULE_GROUP_TYPE_TO_FEATURE_LICENSE.getByRuleGroupType(ruleGroupType).getFeatureLicense();
        return getLicenseManager().isSupported(featureLicense);
    }

    private void createAndDisableDuplicateLink(StringBuilder out) {
        // A disabled action is an anchor with no href, grey text and pointer events turned off, so
        // it keeps its label and position but cannot be clicked.
        out.append("<a style=\"pointer-events: none; cursor: default; color: grey; text-decoration: none;\">");
        out.append(getResource().getString("scor.policy.groups.table.action.duplicate", getLocale()));
        out.append("</a>");
    }

    private void createAndDisableRenameLink(StringBuilder out) {
        out.append("<a style=\"pointer-events: none; cursor: default; color: grey; text-decoration: none;\">");
        out.append(getResource().getString("scor.policy.groups.table.action.rename", getLocale()));
        out.append("</a>");
    }

    private void createRenameLink(StringBuilder out, int id, String groupname) {
        // Uses the same JavaScript-then-HTML escaping as the check-usage link, because the name is
        // placed inside a quoted argument within an attribute.
        out.append("<a href=\"javascript:scor.ruleGroup.groupRename(").append(id).append(",'").append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(groupname))).append("')\">");
        out.append(getResource().getString("scor.policy.groups.table.action.rename", getLocale()));
        out.append("</a>");
    }

    private void createDuplicateLink(StringBuilder out, int id) {
        out.append("<a href=\"javascript:scorGroupDuplicate(").append(id).append(")\">");
        out.append(getResource().getString("scor.policy.groups.table.action.duplicate", getLocale()));
        out.append("</a>");
    }

    private void createDeleteLink(StringBuilder out, RuleGroup item, int id) {
        out.append("<a href=\"javascript:scorGroupDelete(").append(id).append(",'").append(StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(item.getGroupName()))).append("')\">");
        out.append(getResource().getString("scor.policy.groups.table.action.delete", getLocale()));
        out.append("</a>");
    }

    private void createAndDisableDeleteLink(StringBuilder out) {
        out.append("<a style=\"pointer-events: none; cursor: default; color: grey; text-decoration: none;\">");
        out.append(getResource().getString("scor.policy.groups.table.action.delete", getLocale()));
        out.append("</a>");
    }

    private void createEditLink(StringBuilder out, int id, String type) {
        // The type argument arrives already quoted from formatCell, so it is appended as is.
        out.append("<a href=\"javascript:scorGroupEdit(").append(id).append(',').append(type).append(")\">");
        out.append(getResource().getString("scor.policy.groups.table.action.edit", getLocale()));
        out.append("</a>");
    }

    private void createViewLink(StringBuilder out, int id, String type) {
        out.append("<a href=\"javascript:scorGroupView(").append(id).append(',').append(type).append(")\">");
        out.append(getResource().getString("scor.policy.groups.table.action.view", getLocale()));
        out.append("</a>");
    }

    //~ Accessor getters/setters ---------------------------------------------------------------------------------------

   
	@Override
    public OrionUser getUser() {
        // The user held by the inherited renderer takes precedence; the field set through setUser
        // is used only when that user is null.
        if(super.getUser() == null) {
            return user;
        }
        return super.getUser();
    }


    public Resource getResource() {
        return resource;
    }


    public void setResource(Resource resource) {
        this.resource = resource;
    }


    public void setUser(OrionUser user) {
        this.user = user;
    }

    /**
     * Returns the LicenseManager.
     *
     * @return LicenseManager
     */
    public LicenseManager getLicenseManager() {
        return this.licenseManager;
    }

    /**
     * Sets the LicenseManager.
     *
     * @param licenseManager
     */
    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }
}
