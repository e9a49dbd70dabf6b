/*
 * Names self approval rule types, each carrying a string value identical to its constant name.
 * Lookup never returns null, because any unknown value falls back to DEFAULT. isUpdaterTypeRule
 * picks out the four updater and installer kinds.
 */
package com.zenrivio.scor.selfapproval;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum Class for Rule Type
 * 
 *
 */
public enum SelfApprovalRuleType {

	AUTH_AND_UPDATER_BY_CHECKSUM("AUTH_AND_UPDATER_BY_CHECKSUM"),
	AUTH_AND_INSTALLER_BY_CHECKSUM("AUTH_AND_INSTALLER_BY_CHECKSUM"),
	AUTH_BY_CHECKSUM("AUTH_BY_CHECKSUM"),
	ACTIVEX_AUTH_BY_CERT("ACTIVEX_AUTH_BY_CERT"),
	ATTR_BYPASS_BY_NAME("ATTR_BYPASS_BY_NAME"),
	UPDATER_BY_NAME("UPDATER_BY_NAME"),
	ADD_AS_TRUSTED_PATH("ADD_AS_TRUSTED_PATH"),
	TRUSTED_PATH_UPDATER("TRUSTED_PATH_UPDATER"),
	ATTR_AUTH_BY_NAME("ATTR_AUTH_BY_NAME"),
	DEFAULT("DEFAULT");	
	
	final private String selfApprovalRuleTypeValue;
	
	private static final Map<String, SelfApprovalRuleType> ruleTypeValueToRuleTypeMapping;
	
	private SelfApprovalRuleType(String selfApprovalRuleTypeValue) {
		this.selfApprovalRuleTypeValue = selfApprovalRuleTypeValue;
	}

	 // Initialize map from rule type value to rule type
    static {
    	ruleTypeValueToRuleTypeMapping = new HashMap<String, SelfApprovalRuleType>();
        // Keys come from each constant's own value, so a new constant is registered without
        // editing this block.
        for (SelfApprovalRuleType response : EnumSet.allOf(SelfApprovalRuleType.class))
        	ruleTypeValueToRuleTypeMapping.put(response.getSelfApprovalRuleType(), response);
    }
	
    /**
	 * @param selfApprovalRuleTypeValue
	 * @return {@link SelfApprovalRuleType}
	 */
	public static SelfApprovalRuleType getSelfApprovalRuleTypeValue(String selfApprovalRuleTypeValue) {
		SelfApprovalRuleType selfApprovalRuleType = ruleTypeValueToRuleTypeMapping.get(selfApprovalRuleTypeValue);
		// Case-sensitive. "AUTH_BY_CHECKSUM" gives AUTH_BY_CHECKSUM, but "auth_by_checksum" or
		// null gives DEFAULT, and nothing is logged, unlike the request action lookup.
		return (selfApprovalRuleType == null) ? DEFAULT : selfApprovalRuleType;
    }
	
	public String getSelfApprovalRuleType() {
		return this.selfApprovalRuleTypeValue;
	}
	
	public boolean isUpdaterTypeRule() {
		return (AUTH_AND_UPDATER_BY_CHECKSUM.equals(this) ||
				AUTH_AND_INSTALLER_BY_CHECKSUM.equals(this) ||
				UPDATER_BY_NAME.equals(this) ||
				TRUSTED_PATH_UPDATER.equals(this));
	}
}
