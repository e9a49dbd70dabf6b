package com.zenrivio.scor.rulegroup.util;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Gives the {@link RuleGroupsInterface} implementation that handles one type of rule group. The
 * implementations are set by the Spring context, keyed by the rule group type value
 * (RuleGroupConstants.RULE_GROUP_TYPES values: "mon", "change_control", "application_control").
 */
public class RuleGroupFactory {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Starts empty, so a lookup before the context sets the map throws ScorException rather than
     * failing on null.
     */
    private Map<String, RuleGroupsInterface> policyGroups = new HashMap<String, RuleGroupsInterface>();

    /**
     * Returns the implementation for the given rule group type. The type is matched ignoring
     * case, as the rule group types are compared elsewhere.
     *
     * @param type the rule group type value
     * @return the implementation for that type, never null
     * @throws ScorException with INVALID_RULE_GROUP when no implementation handles the type
     */
    public RuleGroupsInterface getPolicyGroup(String type) {
        if (type != null) {
            // An exact key match wins. Only then are the keys scanned ignoring case, and if two
            // keys differ only in case the scan's pick follows HashMap order.
            RuleGroupsInterface policyGroup = policyGroups.get(type);
            if (policyGroup != null) {
                return policyGroup;
            }
            for (Map.Entry<String, RuleGroupsInterface> entry : policyGroups.entrySet()) {
                if (type.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        // A null type also ends here.
        logger.error("No rule group implementation found for rule group type: " + type);
        throw new ScorException("Unsupported rule group type: " + type, ScorReturnCodes.INVALID_RULE_GROUP);
    }

    /**
     * Sets the implementations, keyed by rule group type value. The map is copied.
     */
    public void setPolicyGroups(Map<String, RuleGroupsInterface> policyGroups) {
        // The copy keeps later changes to the caller's map out of the factory; a null map throws
        // NullPointerException.
        this.policyGroups = new HashMap<String, RuleGroupsInterface>(policyGroups);
    }
}
