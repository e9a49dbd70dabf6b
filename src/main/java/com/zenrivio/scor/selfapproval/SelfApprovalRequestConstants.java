/*
 * Maps the action parameter of a self approval request to an enum constant and classifies each
 * action through predicate methods. Lookup goes through an unmodifiable string-to-constant map; an
 * unknown value is logged as an error and null is returned. The predicates overlap.
 * ALLOW_PUBLISHER counts as allowed globally, global, allow-by-publisher and allowed by any type,
 * while CUSTOM_RULES answers false to every predicate.
 */
package com.zenrivio.scor.selfapproval;

import com.zenrivio.scor.common.SCLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class SelfApprovalRequestConstants contains constants used for Self Approval Request.
 * 
 */
public class SelfApprovalRequestConstants {
	/**
	 * Used by the nested enum's lookup to report unknown action strings.
	 */
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Following are the constant values which are set/ used in the Self Approval Request for action parameter.
	 * 
	 */
	private static final String SA_ACTION_ALLOW="allow";
	private static final String SA_ACTION_BAN="ban";
	private static final String SA_ACTION_ALLOW_CUSTOM="allow_custom";
    private static final String SA_ACTION_BAN_CUSTOM="ban_custom";

    private static final String SA_ACTION_ALLOW_PUBLISHER="allow_publisher";
    private static final String SA_ACTION_ALLOW_PUBLISHER_CUSTOM="allow_publisher_custom";
    private static final String SA_ACTION_BYPASS_MEMORY_PROTECTION ="by_pass_memory_protection";
    private static final String SA_ACTION_BYPASS_MEMORY_PROTECTION_CUSTOM ="by_pass_memory_protection_custom";

	private static final String SA_ACTION_CUSTOM_RULES="custom_rules";
	private static final String SA_ACTION_REVOKE_UPDATER_PRIVILEGE="revoke_updater_privilege";
    /**
     * Enum maps the
     * action parameter value to the request action
     *
     */

    public static enum SelfApprovalRequestAction {
        ALLOW(SA_ACTION_ALLOW),
        BAN(SA_ACTION_BAN),
        ALLOW_CUSTOM(SA_ACTION_ALLOW_CUSTOM),
        BAN_CUSTOM(SA_ACTION_BAN_CUSTOM),
        ALLOW_PUBLISHER(SA_ACTION_ALLOW_PUBLISHER),
        ALLOW_PUBLISHER_CUSTOM(SA_ACTION_ALLOW_PUBLISHER_CUSTOM),
        BYPASS_MEMORY_PROTECTION(SA_ACTION_BYPASS_MEMORY_PROTECTION),
        BYPASS_MEMORY_PROTECTION_CUSTOM(SA_ACTION_BYPASS_MEMORY_PROTECTION_CUSTOM),
        CUSTOM_RULES(SA_ACTION_CUSTOM_RULES),
        REVOKE_UPDATER_PRIVILEGE(SA_ACTION_REVOKE_UPDATER_PRIVILEGE);

        final private String selfApprovalRequestAction;

        /**
         * Filled in a static block that runs after all the constants exist, so the block can refer
         * to them. Wrapping the map as unmodifiable stops the lookup from being changed
         * afterwards.
         */
        private static final Map<String, SelfApprovalRequestAction> actionMapping;
        static {
            Map<String, SelfApprovalRequestAction> mapping = new HashMap<String, SelfApprovalRequestAction>();
            mapping.put(SA_ACTION_ALLOW, ALLOW);
            mapping.put(SA_ACTION_BAN, BAN);
            mapping.put(SA_ACTION_ALLOW_CUSTOM, ALLOW_CUSTOM);
            mapping.put(SA_ACTION_BAN_CUSTOM, BAN_CUSTOM);
            mapping.put(SA_ACTION_ALLOW_PUBLISHER, ALLOW_PUBLISHER);
            mapping.put(SA_ACTION_ALLOW_PUBLISHER_CUSTOM, ALLOW_PUBLISHER_CUSTOM);
            mapping.put(SA_ACTION_BYPASS_MEMORY_PROTECTION, BYPASS_MEMORY_PROTECTION);
            mapping.put(SA_ACTION_BYPASS_MEMORY_PROTECTION_CUSTOM, BYPASS_MEMORY_PROTECTION_CUSTOM);
            mapping.put(SA_ACTION_CUSTOM_RULES, CUSTOM_RULES);
            mapping.put(SA_ACTION_REVOKE_UPDATER_PRIVILEGE,REVOKE_UPDATER_PRIVILEGE);
            actionMapping = Collections.unmodifiableMap(mapping);
        }

        private SelfApprovalRequestAction(String selfApprovalRequestAction){
            this.selfApprovalRequestAction=selfApprovalRequestAction;
        }

        public static SelfApprovalRequestAction getSelfApprovalRequestActionValue(String selfApprovalRuleTypeValue) {
            // Exact, case-sensitive match. A null or unknown string logs the error and returns
            // null, so callers must check the result.
            SelfApprovalRequestAction requestAction=actionMapping.get(selfApprovalRuleTypeValue);
            if(requestAction==null)
                logger.error("No matching Request Action type found for string: "+selfApprovalRuleTypeValue+".");
            return requestAction;
        }

        public String getSelfApprovalRequestAction() {
            return selfApprovalRequestAction;
        }

        /**
         * Only ALLOW_CUSTOM and BAN_CUSTOM count here; the other actions ending in _CUSTOM return
         * false.
         */
        public boolean isCustomAction() {
            return (ALLOW_CUSTOM.equals(this) || BAN_CUSTOM.equals(this));
        }

        /**
         * True for ALLOW and ALLOW_CUSTOM only; BAN and the publisher actions return false.
         */
        public boolean isAdmin() {
            return (ALLOW.equals(this) || ALLOW_CUSTOM.equals(this));
        }

        public boolean isAllowedGlobally() {
            return (ALLOW.equals(this) || ALLOW_PUBLISHER.equals(this) || BYPASS_MEMORY_PROTECTION.equals(this) || REVOKE_UPDATER_PRIVILEGE.equals(this) );
        }

        public boolean isBannedGlobally() {
            return (BAN.equals(this));
        }

        /**
         * Exactly the union of isAllowedGlobally and isBannedGlobally: the four globally allowed
         * actions plus BAN.
         */
        public boolean isGlobalAction() {
            return (ALLOW.equals(this) || BAN.equals(this) || ALLOW_PUBLISHER.equals(this) || BYPASS_MEMORY_PROTECTION.equals(this) || REVOKE_UPDATER_PRIVILEGE.equals(this) );
        }
        
        public boolean isBanned() {
            return (BAN.equals(this) || BAN_CUSTOM.equals(this));
        }

        public boolean isAllowByPublisher() {
            return (ALLOW_PUBLISHER.equals(this) || ALLOW_PUBLISHER_CUSTOM.equals(this));
        }

        public boolean isBypassFromMemoryProtection() {
            return (BYPASS_MEMORY_PROTECTION.equals(this) || BYPASS_MEMORY_PROTECTION_CUSTOM.equals(this));
        }

        public boolean isRevokeUpdaterPrvilege(){
        	return REVOKE_UPDATER_PRIVILEGE.equals(this);
        }
        
        public boolean isAllowedByAnyType() {
            // Combines three predicates. It is true for ALLOW, ALLOW_CUSTOM, ALLOW_PUBLISHER,
            // ALLOW_PUBLISHER_CUSTOM and REVOKE_UPDATER_PRIVILEGE, and false for the
            // memory-protection bypass and ban actions.
            return (this.isAllowByPublisher() || this.isAdmin() || isRevokeUpdaterPrvilege());
        }

    }
    
	
}
