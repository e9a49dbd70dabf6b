/*
 * Gathers the string keys that rule discovery shares between its filters, request attributes and
 * resource lookups. It also defines the MODE enum. Each mode carries an XML name, a numeric value,
 * a data-type label and one of the MODE_ resource keys. Modes can be looked up by number, which
 * throws when nothing matches, or by XML name, which returns null when nothing matches.
 */
package com.zenrivio.scor.rulediscovery;

import com.zenrivio.scor.exception.ScorException;

public class RuleDiscoveryConstants {

    public static final String DUMMY_CHECKSUM = "DummyChecksum";

    /**
     * Approval-status values used by the approval filter; they read as resource keys, not as
     * display text.
     */
    public static final String APPROVAL_STATUS_APPROVED = "scor.rulediscovery.approvalfilter.approved";
    public static final String APPROVAL_STATUS_DISMISSED = "scor.rulediscovery.approvalfilter.dismissed";
    public static final String APPROVAL_STATUS_ALL = "scor.rulediscovery.approvalfilter.all";
    public static final String APPROVAL_STATUS_PENDING = "scor.rulediscovery.approvalfilter.pending";

    /**
     * Resource keys, one per MODE constant; each is passed to that constant as its resourceKey.
     */
    public static final String MODE_OBSERVE = "scor.rulediscovery.mode.observe";
    public static final String MODE_SELF_APPROVAL = "scor.rulediscovery.mode.selfApproval";
    public static final String MODE_ENABLE = "scor.rulediscovery.mode.enable";
    public static final String MODE_UNKNOWN = "scor.rulediscovery.mode.unknown";

    /**
     * Keys under which the individual rule-discovery filters are identified.
     */
    public static final String APPROVAL_STATUS_FILTER_KEY = "scorApprovalStatus";
    public static final String TIME_FILTER_KEY = "scorTimeFilter";
    public static final String ACTIVITY_FILTER_KEY = "scorActivityFilter";
    public static final String TRUST_LEVEL_FILTER_KEY = "scorTrustLevelFilter";
    public static final String SYSTEM_NAME_FILTER_KEY = "scorSystemNameFilter";

    public static final String SHOW_MORE_FILTERS_KEY = "scorShowMoreFilters";


    /**
     * Attribute names for storing filter state and selections; the self-approval ones are kept
     * apart from the general time and approval filters.
     */
    public static final String SCOR_TIME_FILTER_ATTR = "scorTimeFilterAttr";
    public static final String SCOR_APPROVAL_STATUS_FILTER_ATTR = "scorApproveFilterAttr";
    public static final String SCOR_SELF_APPROVAL_ACTIVITY_FILTER_BEAN = "scorSelfApprovalActivityFiltersBeanAttr";
    public static final String SCOR_SELF_APPROVAL_REPUTATION_SELECT_BEAN = "scorSelfApprovalReputationSelectBeanAttr";
    public static final String SCOR_SELF_APPROVAL_SELECTED_ACTIVITY_ATTR = "scorSelfApprovalSelectedActivityAttr";
    public static final String SCOR_SELF_APPROVAL_SELECTED_TRUSTLEVEL_ATTR = "scorSelfApprovalSelectedTrustLevelAttr";
    public static final String SCOR_SELF_APPROVAL_SHOW_MORE_FILTERS_ATTR = "scorSelfApprovalShowMoreFiltersAttr";

    public static final String SCOR_SELF_APPROVAL_IS_USER_GLOBAL_ADMIN = "scorSelfApprovalIsUserGlobalAdmin";
    public static final String SCOR_SELF_APPROVAL_SYSTEMNAME_ATTR = "scorSelfApprovalSystemNameAttr";

    /**
     * The constructor takes (xmlIdentifier, value, dataType, resourceKey), so the third argument
     * of each constant is the data type. OBSERVE and ENABLE share the data type "SCORObservation",
     * so a data type alone cannot tell those two modes apart. UNKNOWN uses value 0.
     */
    public static enum MODE
    {
        OBSERVE("Observe", 1, "SCORObservation", MODE_OBSERVE),
        SELF_APPROVAL("SelfApproval", 2, "SCORSelfApproval", MODE_SELF_APPROVAL),
        ENABLE("Enable", 3, "SCORObservation", MODE_ENABLE),
        UNKNOWN("Unknown", 0, "Unknown", MODE_UNKNOWN);
        
        private final String xmlIdentifier;
        private final String dataType;
        private final int value;
        private final String resourceKey;
        
        private MODE(String xmlIdentifier, int value, String dataType, String resourceKey) {
            this.xmlIdentifier = xmlIdentifier;
            this.value = value;
            this.dataType = dataType;
            this.resourceKey = resourceKey;
        }
        
        public String getXmlIdentifier()
        {
            return this.xmlIdentifier;
        }
        
        public int getValue()
        {
            return this.value;
        }
        
        public String getDataType()
        {
            return dataType;
        }
        
        public String getResourceKey() {
        	return resourceKey;
        }
        
        /**
         * Linear scan over all constants. Values 0 to 3 each map to exactly one mode; any other
         * number, such as 4, throws ScorException instead of returning UNKNOWN.
         */
        public static MODE getModeByValue(int modeVal)
        {
            for(MODE mode: MODE.values())
            {
                if(mode.getValue() == modeVal)
                {
                    return mode;
                }
            }
            
            throw new ScorException("No Mode present for throw value : " + modeVal);
        }
        
        /**
         * Case-insensitive match, so "observe" and "OBSERVE" both give OBSERVE. Unlike
         * getModeByValue, a miss returns null, and a null argument also returns null because
         * equalsIgnoreCase(null) is false.
         */
        public static MODE getModeByXmlIdentifier(String xmlIdentifier)
        {
            for(MODE mode: MODE.values())
            {
                if(mode.getXmlIdentifier().equalsIgnoreCase(xmlIdentifier))
                {
                    return mode;
                }
            }
            
            return null;
        }
        
        
    }

    
}
