/*
 * Lists the columns of the rule-group table in display order and turns raw property values into
 * display text. Invalid group names are replaced by the same localized text RuleGroupCR uses, and
 * known platform and type codes are mapped to localized labels through RuleGroupConstants. Every
 * other value goes to the inherited formatter unchanged.
 */
package com.zenrivio.scor.rulegroup.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

public class GroupsDisplayAdapter extends DefaultDisplayAdapter {
    
    /**
     * Column order of the table; these names are the property names that RuleGroupCR.formatCell
     * receives.
     */
    private static final String[] PROPERTY_NAMES = { "groupName", "platform", "type", "owners", "action" };

    public GroupsDisplayAdapter(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES);
    }

    public static String[] getPropNames() {
        // A copy is returned so callers cannot change the shared column list.
        return PROPERTY_NAMES.clone();
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        // Every value reaching this method must be a String or null, because of this cast.
        String value = (String) propValue;

        // The groupName column name is matched in any letter case, while platform and type are
        // matched only in all-lowercase or all-uppercase. The values themselves are compared
        // ignoring case.
        if ("groupName".equalsIgnoreCase(propName) && !RuleGroupUtil.isAvalidRuleGroupName(value)) {
            value = m_resource.getString("scor.rulegroup.export.csv.vulnerability", displayContext.getLocale());
        }
        else if (RuleGroupConstants.RULE_GROUP_OS.WIN.getValue().equalsIgnoreCase(value)
        && ("platform".equals(propName) || "PLATFORM".equals(propName))) {
            value = m_resource.getString(RuleGroupConstants.RULE_GROUP_OS.WIN.getDisplayKey(), displayContext.getLocale());
        } 
        else if (RuleGroupConstants.RULE_GROUP_OS.UNIX.getValue().equalsIgnoreCase(value)
                && ("platform".equals(propName) || "PLATFORM".equals(propName))) {
            value = m_resource.getString(RuleGroupConstants.RULE_GROUP_OS.UNIX.getDisplayKey(), displayContext.getLocale());
        } 
        else if (RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue().equalsIgnoreCase(value)
                && ("type".equals(propName) || "TYPE".equals(propName))) {
            value = m_resource.getString(RuleGroupConstants.RULE_GROUP_TYPES.MON.getDisplayKey(), displayContext.getLocale());
        } 
        else if (RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getValue().equalsIgnoreCase(value)
                && ("type".equals(propName) || "TYPE".equals(propName))) {
            value = m_resource.getString(RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getDisplayKey(), displayContext.getLocale());
        } 
        else if (RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equalsIgnoreCase(value)
                && ("type".equals(propName) || "TYPE".equals(propName))) {
            value = m_resource.getString(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getDisplayKey(), displayContext.getLocale());
        } 

        else {
            // A value that matches none of the known codes, including null, is formatted with the
            // original propValue by the inherited formatter.
            return super.formatPropertyValue(propName, propValue, displayContext);
        }

        return value;
    }
}
