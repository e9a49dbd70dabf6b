/*
 * Static permission checks over an OrionUser. Each check first returns false for a null user, then
 * combines isAllowed calls on fixed permission strings. View checks test one view permission. Edit
 * checks need a per-area edit permission and also policy-edit rights for at least one feature:
 * AWL, CC or FIM. The aggregate checks OR the per-area checks together, and the type-based checks
 * map a rule type or rule-group type to the matching check. The overload that takes a
 * LicenseManager also requires the feature's policy to be licensed. No state is kept, and a
 * URISyntaxException from isAllowed passes straight to the caller.
 */
package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;

import java.net.URISyntaxException;

public class ScorPermissionValidationHelper {
	public ScorPermissionValidationHelper() { }

	/**
	 * True when the user can view at least one of rule groups, publishers or installers. The OR
	 * stops at the first permission granted, so later permissions are not queried.
	 */
	public static boolean isAuthorizedToViewConfigurationTab(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		return user.isAllowed("perm:scor.perm.ruleGroup.view.allow")
				|| user.isAllowed("perm:scor.perm.publishers.view.allow")
				|| user.isAllowed("perm:scor.perm.installers.view.allow");
	}
	
	public static boolean isUserAllowedToViewRuleGroups(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		return user.isAllowed("perm:scor.perm.ruleGroup.view.allow");
	}
	
	public static boolean isUserAllowedToEditRuleGroups(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Two conditions must both hold: the general rule-group edit permission, and policy edit
		// for at least one of FIM, CC or AWL. For example, a user with the edit permission and
		// only CC policy edit gets true, while policy edit without the edit permission gives
		// false.
		return user.isAllowed("perm:scor.perm.ruleGroup.view.edit.allow")
				&& (user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM")
					|| user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC")
					|| user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL"));
	}
	
	/**
	 * There is no null check here because every delegate returns false for a null user, so a null
	 * user yields false. The result is true as soon as any of the nine per-area view checks
	 * passes.
	 */
	public static boolean isUserAllowedToViewAppControlRules(OrionUser user)
			throws URISyntaxException {
		
		return isUserAllowedToViewRuleGroupUpdaterRules(user)
				|| isUserAllowedToViewRuleGroupBinaryRules(user)
				|| isUserAllowedToViewRuleGroupTrustedUserRules(user)
				|| isUserAllowedToViewRuleGroupPublisherRules(user)
				|| isUserAllowedToViewRuleGroupInstallerRules(user)
				|| isUserAllowedToViewRuleGroupExceptionRules(user)
				|| isUserAllowedToViewRuleGroupTrustedDirRules(user)
				|| isUserAllowedToViewRuleGroupFilterRules(user)
				|| isUserAllowedToViewRuleGroupExecControlRules(user);
	}
	
	/**
	 * Same shape as the view aggregate, but built on the per-area edit checks. Each of those
	 * already needs a feature policy-edit permission, so a user with no AWL, CC or FIM policy edit
	 * always gets false.
	 */
	public static boolean isUserAllowedToEditAppControlRules(OrionUser user)
			throws URISyntaxException {
		
		return isUserAllowedToEditRuleGroupUpdaterRules(user)
				|| isUserAllowedToEditRuleGroupBinaryRules(user)
				|| isUserAllowedToEditRuleGroupTrustedUserRules(user)
				|| isUserAllowedToEditRuleGroupPublisherRules(user)
				|| isUserAllowedToEditRuleGroupInstallerRules(user)
				|| isUserAllowedToEditRuleGroupExceptionRules(user)
				|| isUserAllowedToEditRuleGroupTrustedDirRules(user)
				|| isUserAllowedToEditRuleGroupFilterRules(user)
				|| isUserAllowedToEditRuleGroupExecControlRules(user);
	}

	/**
	 * Maps a policy rule type to the per-area edit check that governs it, so callers can authorise
	 * an edit from the rule's type alone. A null user or a null type gives false.
	 */
	public static boolean isAuthorizedToEditRulesOfType(OrionUser user,
			PolicyConstants.Type ruleType) throws Exception {
		if (user == null || ruleType == null) {
			return false;
		}
		if (PolicyConstants.Type.UPDATER_BINARY.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupUpdaterRules(user);
		} else if (PolicyConstants.Type.BINARY_FILE.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupBinaryRules(user);
		} else if (PolicyConstants.Type.BINARY_CHKSUM.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupBinaryRules(user);
		} else if (PolicyConstants.Type.UPDATER_USER.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupTrustedUserRules(user);
		} else if (PolicyConstants.Type.UPDATER_USER_GROUP.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupTrustedUserRules(user);
		} else if (PolicyConstants.Type.CERT.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupPublisherRules(user);
		} else if (PolicyConstants.Type.INSTALLER.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupInstallerRules(user);
		} else if (PolicyConstants.Type.TRUSTED.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupTrustedDirRules(user);
		} else if (PolicyConstants.Type.EXECUTOIN_CONTROL.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupExecControlRules(user);
		} else if (PolicyConstants.Type.ADVANCED.equals(ruleType)
				|| PolicyConstants.Type.OBSERVAION_EXCLUSION.equals(ruleType)
				|| PolicyConstants.Type.INVENTORY_EXCLUSION.equals(ruleType)) {
			return isUserAllowedToEditRuleGroupFilterRules(user);
		} else {
			return true;
		}
	}
	
	public static boolean isUserAllowedToEditRuleGroupUpdaterRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Updater rules accept AWL or CC policy edit, unlike binary rules, which accept only AWL.
		// A CC-only policy editor holding the updaters edit permission gets true here but false
		// for binary rules.
		return user.isAllowed("perm:scor.perm.ruleGroup.updaters.view.edit.allow")
				&& (user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL")
						|| user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC"));
	}
	
	public static boolean isUserAllowedToViewRuleGroupUpdaterRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.ruleGroup.updaters.view.allow");
	}
	
	public static boolean isUserAllowedToEditRuleGroupBinaryRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Both permissions are required, and only AWL policy edit counts.
		return user.isAllowed("perm:scor.perm.ruleGroup.binary.view.edit.allow")
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL");
	}
	
	public static boolean isUserAllowedToViewRuleGroupBinaryRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.ruleGroup.binary.view.allow");
	}
	
	public static boolean isUserAllowedToEditRuleGroupTrustedUserRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// As with updater rules, either AWL or CC policy edit satisfies the feature part.
		return user.isAllowed("perm:scor.perm.ruleGroup.trustedUsers.view.edit.allow")
				&& (user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL")
						|| user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC"));
	}
	
	public static boolean isUserAllowedToViewRuleGroupTrustedUserRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.ruleGroup.trustedUsers.view.allow");
	}
	
	public static boolean isUserAllowedToEditRuleGroupPublisherRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Publisher rules accept only AWL policy edit.
		return user.isAllowed("perm:scor.perm.ruleGroup.publishers.view.edit.allow")
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL");
	}
	
	public static boolean isUserAllowedToViewRuleGroupPublisherRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.ruleGroup.publishers.view.allow");
	}
	
	public static boolean isUserAllowedToEditRuleGroupInstallerRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Installer rules accept only AWL policy edit.
		return user.isAllowed("perm:scor.perm.ruleGroup.installers.view.edit.allow")
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL");
	}
	
	public static boolean isUserAllowedToViewRuleGroupInstallerRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.ruleGroup.installers.view.allow");
	}
	
	public static boolean isUserAllowedToEditRuleGroupExceptionRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Exception rules accept only AWL policy edit. No rule type in
		// isAuthorizedToEditRulesOfType maps to this check; it is reached through the edit
		// aggregate.
		return user.isAllowed("perm:scor.perm.ruleGroup.exceptions.view.edit.allow")
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL");
	}
	
	public static boolean isUserAllowedToViewRuleGroupExceptionRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.ruleGroup.exceptions.view.allow");
	}
	
	public static boolean isUserAllowedToEditRuleGroupTrustedDirRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Trusted-directory rules accept only AWL policy edit.
		return user.isAllowed("perm:scor.perm.ruleGroup.trustedDirectories.view.edit.allow")
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL");
	}
	
	public static boolean isUserAllowedToViewRuleGroupTrustedDirRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.ruleGroup.trustedDirectories.view.allow");
	}
	
	public static boolean isUserAllowedToEditRuleGroupFilterRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Filter rules accept AWL or FIM policy edit, so a FIM-only policy editor with the filters
		// edit permission gets true.
		return user.isAllowed("perm:scor.perm.ruleGroup.filters.view.edit.allow")
				&& (user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL")
						|| user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM"));
	}
	
	public static boolean isUserAllowedToViewRuleGroupFilterRules(OrionUser user)
			throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.ruleGroup.filters.view.allow");
	}
	
	public static boolean isUserAllowedToViewInventory(OrionUser user) throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		// Inventory, CPE, observation and self-approval checks each test one permission, with no
		// feature policy-edit part.
		return user.isAllowed("perm:scor.inventory.allow");
	}
	
	public static boolean isUserAllowedToViewCPE(OrionUser user) throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.cpe.allow");
	}
	
	public static boolean isUserAllowedToEditInventory(OrionUser user) throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.inventory.edit.allow");
	}
	
	public static boolean isUserAllowedToEditObservation(OrionUser user) throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.observationmode.view.allow");
	}
	
	public static boolean isUserAllowedToViewSelfApproval(OrionUser user) throws URISyntaxException {
		if (user == null) {
			return false;
		}
		
		return user.isAllowed("perm:scor.perm.selfapproval.view.allow");
	}

    public static boolean isUserAllowedToEditSelfApproval(OrionUser user) throws URISyntaxException {
    	if (user == null) {
			return false;
		}
    	
    	return user.isAllowed("perm:scor.perm.selfapproval.view.edit.allow");
    }
    
    public static boolean isUserAllowedToEditRuleGroupExecControlRules(OrionUser user)
    		throws URISyntaxException {
    	if (user == null) {
			return false;
		}
    	
    	// Execution-control rules accept only AWL policy edit.
    	return user.isAllowed("perm:scor.perm.ruleGroup.execControl.view.edit.allow")
    			&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL");
    }
    
    public static boolean isUserAllowedToViewRuleGroupExecControlRules(OrionUser user)
    		throws URISyntaxException {
    	if (user == null) {
			return false;
		}
    	
    	return user.isAllowed("perm:scor.perm.ruleGroup.execControl.view.allow");
    }

	/**
	 * These three checks test just the feature policy-edit permission. They are the same strings
	 * used as the second condition of the edit checks above.
	 */
	public static boolean isUserAWLPolicyAdmin(OrionUser user) throws URISyntaxException {
		if (user == null) {
			return false;
		}

		return user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL");
	}

    public static boolean isUserFIMPolicyAdmin(OrionUser user) throws URISyntaxException {
		if (user == null) {
			return false;
		}

		return user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM");
	}

    public static boolean isUserCCPolicyAdmin(OrionUser user) throws URISyntaxException {
		if (user == null) {
			return false;
		}

		return user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC");
	}

	/**
	 * Checks whether the user may edit a rule group of the given type, without any licence check.
	 * The general edit permission is tested first, so a user without it gets false whatever the
	 * type. The type then selects the feature: APPLICATION_CONTROL needs AWL, CHANGE_CONTROL needs
	 * CC and MON needs FIM policy edit. Any other type gives false.
	 */
	public static boolean isAuthorizedToEditRuleGroupOfType(OrionUser user,
			RuleGroupConstants.RULE_GROUP_TYPES ruleGroupType) throws Exception {
		if (user == null || ruleGroupType == null) {
			return false;
		}
		// do we even have permission to edit any rule group?
		if (!user.isAllowed("perm:scor.perm.ruleGroup.view.edit.allow")) {
			return false;
		}
		if (RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.equals(ruleGroupType)) {
			return user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL") ? true : false;
		} else if (RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.equals(ruleGroupType)) {
			return user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC") ? true : false;
		} else if (RuleGroupConstants.RULE_GROUP_TYPES.MON.equals(ruleGroupType)) {
			return user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM") ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * Same gate as the overload above, but each known type also needs its policy licensed. A null
	 * licenseManager makes all three known types false, because each helper returns false for it.
	 */
	public static boolean isAuthorizedToEditRuleGroupOfType(OrionUser user,
			RuleGroupConstants.RULE_GROUP_TYPES ruleGroupType, LicenseManager licenseManager) throws Exception {
		if (user == null || ruleGroupType == null) {
			return false;
		}
		// do we even have permission to edit any rule group?
		if (!user.isAllowed("perm:scor.perm.ruleGroup.view.edit.allow")) {
			return false;
		}
		if (RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.equals(ruleGroupType)) {
			return hasPermissionForAWLRuleGroup(licenseManager, user);
		} else if (RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.equals(ruleGroupType)) {
			return hasPermissionForCCRuleGroup(licenseManager, user);
		} else if (RuleGroupConstants.RULE_GROUP_TYPES.MON.equals(ruleGroupType)) {
			return hasPermissionForMONRuleGroup(licenseManager, user);
		} else {
			return false;
		}
	}

	/**
	 * The licence is checked before the permission, so the user is not queried when change-control
	 * policy is unsupported. Supported plus CC policy edit gives true; either one missing gives
	 * false.
	 */
	private static boolean hasPermissionForCCRuleGroup(LicenseManager licenseManager, OrionUser user)
		throws URISyntaxException {
		if (licenseManager == null || user == null) {
			return false;
		}

		return licenseManager.isSupported("scor.changecontrol.policy")
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC");
	}

	/**
	 * Application-control groups need the AWL policy licensed and AWL policy edit.
	 */
	private static boolean hasPermissionForAWLRuleGroup(LicenseManager licenseManager, OrionUser user)
		throws URISyntaxException {
		if (licenseManager == null || user == null) {
			return false;
		}

		return licenseManager.isSupported("scor.awl.policy")
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL");
	}

	/**
	 * MON groups pair the MON policy licence with the FIM policy-edit permission, not a permission
	 * named after MON.
	 */
	private static boolean hasPermissionForMONRuleGroup(LicenseManager licenseManager, OrionUser user)
		throws URISyntaxException {
		if (licenseManager == null || user == null) {
			return false;
		}

		return licenseManager.isSupported("scor.mon.policy")
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM");
	}

}
