/*
 * Helpers for the self-approval screens that work on grouped requests. The activity filter is
 * built in three steps. getLocalizedActivityStrToResourceKeyMap maps each shown activity's
 * localized name to its resource key. sortAndGetLocalizedActivitiesUsing orders those names with
 * getActivityComparator. getSelectBeanForActivity then turns them into select items after a
 * leading all entry. getAllowBanApprovalStatusForCustomRule scans a rule group's file rules to
 * choose a custom allow or a custom ban for one request. getCertificateToolTipKeyWhenNotAvailable
 * picks the resource key that explains a missing certificate.
 */
package com.zenrivio.scor.selfapproval.util;

import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.awl.helper.AllowBanBinaryHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.ui.SelectBeanItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SelfApprovalGroupedRequestUtils {
	private static final Logger logger = SCLogger.getLogger();


	/**
	 * These resource keys are returned by getCertificateToolTipKeyWhenNotAvailable, so changing a
	 * value changes which tooltip text callers show.
	 */
	private static final String RESOURCE_KEY_FOR_CERT_NOT_EXTRACTED_TOOLTIP = "scor.selfapproval.certificate.notExtracted.tooltip";
	private static final String RESOURCE_KEY_FOR_CERT_FROM_NETWORK_PATH_TOOLTIP = "scor.selfapproval.certificate.network.path.tooltip";
	private static final String RESOURCE_KEY_FOR_CERT_NOT_SIGNED_TOOLTIP = "scor.inventory.binary.da.fileNotSigned";


	/**
	 * Return select beans containing activity and localized names
	 * @param resource
	 * @param locale
	 * @return SelectBeans containing activity id and localized names
	 */
	public static SelectBeans getSelectBeanForActivity(Resource resource, Locale locale) {
		List<SelectBeanItem> items = new ArrayList<SelectBeanItem>();
		// The all entry has an empty id and is added before the sorted activities, so it stays
		// first whatever the comparator does.
		SelectBeanItem itemAll = new SelectBeanItem("", resource.getString("scor.selfapproval.default.all", locale));
		items.add(itemAll);

		// Get activity comparator for sorting activities
		Comparator<String> activityComparator = getActivityComparator();

		// Get Map which contains [activity-string <=> activity-resource-key] entries
		Map<String, String> localizedActivityStrToResourceKeyMap = getLocalizedActivityStrToResourceKeyMap(resource, locale);

		// Get sorted Activity Strings.
		List<String> sortedLocalizedActivityStrList = sortAndGetLocalizedActivitiesUsing(activityComparator, localizedActivityStrToResourceKeyMap);

		// Now get Self Approval activity names by resource key
		// and add it to list of select bean
		for(String localizedActivityStr : sortedLocalizedActivityStrList) {
			// Looking the key back up works because the map is keyed by the same localized strings
			// that were just sorted.
			String activityResouceKey = localizedActivityStrToResourceKeyMap.get(localizedActivityStr);
			SelectBeanItem selectBeanItem = new SelectBeanItem(activityResouceKey, localizedActivityStr);
			items.add(selectBeanItem);
		}

		// id and name are the property names the select bean reads from each SelectBeanItem: the
		// resource key and the localized text.
		SelectBeans select = new SelectBeans(items, "id", "name");
		return select;
	}

	/**
	 * Get SelfApproval Activities and their localized names and
	 * return it in a list after dooing sorting on it using specified
	 * activity comparator
	 *
	 * @param activityComparator
	 * @param localizedActivityStrToResourceKeyMap
	 */
	public static List<String> sortAndGetLocalizedActivitiesUsing(Comparator<String> activityComparator,
			Map<String, String> localizedActivityStrToResourceKeyMap) {

		// Get all the activities of self-approval requests and store it to the list.
		Set<String> localizedActivityStrSet = localizedActivityStrToResourceKeyMap.keySet();
		List<String> localizedActivityStrList = new ArrayList<String>(localizedActivityStrSet);

		// After that, sort it using specified comparator.
		Collections.sort(localizedActivityStrList, activityComparator);
		return localizedActivityStrList;
	}

	/**
	 * Keys are localized names, not resource keys. If two resource keys localize to the same text,
	 * the one iterated later replaces the earlier one and only one option appears.
	 */
	public static Map<String, String> getLocalizedActivityStrToResourceKeyMap(Resource resource, Locale locale) {
		Map<String, String> localizedActivityStrToResourceKeyMap = new HashMap<String, String>();

		Set<String> resourceKeysOfSAActivities = SelfApprovalConstants.SA_ACTIVITY.getResourceKeysOfAllActivities();

		for (String resourceKey : resourceKeysOfSAActivities) {

			// The unknown and reputation based updater activities are matched ignoring case and
			// left out, so they never appear in the filter.
			if ("scor.selfapproval.activity.unknown".equalsIgnoreCase(resourceKey) ||
					"scor.selfapproval.activity.reputationbasedupdater".equalsIgnoreCase(resourceKey)) {
				// Skip unknown activity and reputation based updater word

			} else {
				String localizedActivityStr = resource.getString(resourceKey, locale);
				localizedActivityStrToResourceKeyMap.put(localizedActivityStr, resourceKey);
			}
		}

		return localizedActivityStrToResourceKeyMap;
	}

	/**
	 * Orders names with compareToIgnoreCase, so apple sorts before Banana; a null name would throw
	 * NullPointerException.
	 */
	public static Comparator<String> getActivityComparator() {

		return new Comparator<String>() {

			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}
		};
	}

	/**
	 * Returns ALLOW_CUSTOM unless some file rule in the group bans this request by checksum or
	 * file name, in which case it returns BAN_CUSTOM.
	 */
	public static SelfApprovalRequestConstants.SelfApprovalRequestAction getAllowBanApprovalStatusForCustomRule(RuleGroup ruleGroup, SelfApprovalGroupedRequest saRequest) {

		List<Integer> ruleIds = new ArrayList<Integer>();
		List<RuleGroupRule> ruleGroupRules = ruleGroup.getRulesAsList();

		for (RuleGroupRule ruleGroupRule : ruleGroupRules) {

			// Because && binds tighter than ||, this accepts a row named type whose value is
			// either the binary checksum type or the binary file type, ignoring case.
			if ("type".equalsIgnoreCase(ruleGroupRule.getName()) && PolicyConstants.Type.BINARY_CHKSUM.getValue().equalsIgnoreCase(ruleGroupRule.getValue()) ||
					"type".equalsIgnoreCase(ruleGroupRule.getName()) && PolicyConstants.Type.BINARY_FILE.getValue().equalsIgnoreCase(ruleGroupRule.getValue())) {

				ruleIds.add(ruleGroupRule.getRuleId());
				logger.info("Number of file rules are: " + ruleIds.size());
				logger.info("rule id of file rules are: " + ruleIds);
			}
		}

		SelfApprovalRequestConstants.SelfApprovalRequestAction requestAction = SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_CUSTOM;

		// With no file rules the loop is skipped and the default ALLOW_CUSTOM is returned.
		if (CommonUtilities.isNotEmpty(ruleIds)) {

			for (Integer ruleId : ruleIds) {

				// Get rules as map which is keyed with rule id as the key and values as list.
				Map<Integer, List<RuleGroupRule>> rulesAsMapByRuleId = ruleGroup.getRulesAsMapByRuleId();

				// Get specific rule for given rule id
				List<RuleGroupRule> rulesForRuleID = rulesAsMapByRuleId.get(ruleId);
				AllowBanBinaryVO allowBanBinaryVO = AllowBanBinaryHelper.toVO(rulesForRuleID);

				// do not break here, continue to process next rules
				if (allowBanBinaryVO == null)  {
					logger.info("Could be an Exception rule with : " + ruleId + ", continue to process next rule ID ");
					continue;
				} else {
					logger.info("Execution status of file with rule ID : " + ruleId + " allowBanBinaryVO.getAllowBan() ");
				}

				// Example: a rule with search type Checksum, a search value equal to the request
				// checksum ignoring case, and allow-ban value Ban yields BAN_CUSTOM. The same rule
				// with Allow falls through, and the next rule is tried.
				if("Checksum".equalsIgnoreCase(allowBanBinaryVO.getSearchType()) && allowBanBinaryVO.getSearchValue().equalsIgnoreCase(saRequest.getChecksum()) && "Ban".equalsIgnoreCase(allowBanBinaryVO.getAllowBan())) {
					logger.info("Setting approval status ban for checksum : " + saRequest.getChecksum());
					requestAction = SelfApprovalRequestConstants.SelfApprovalRequestAction.BAN_CUSTOM;
					break;
				}

				// This applies the same test to the request's file name. The first banning rule
				// wins and ends the loop.
				if("File Name".equalsIgnoreCase(allowBanBinaryVO.getSearchType()) && allowBanBinaryVO.getSearchValue().equalsIgnoreCase(saRequest.getFileName()) && "Ban".equalsIgnoreCase(allowBanBinaryVO.getAllowBan())) {
					logger.info("Setting approval status ban for file : " + saRequest.getFileName());
					requestAction = SelfApprovalRequestConstants.SelfApprovalRequestAction.BAN_CUSTOM;
					break;
				}

			}
		}

		return requestAction;
	}

	/**
	 * Checks run in order. An INVALID certificate status gives the not-extracted key, even for a
	 * trusted path updater request. Otherwise a TRUSTED_PATH_UPDATER activity gives the
	 * network-path key, and anything else gives the not-signed key.
	 */
	public static String getCertificateToolTipKeyWhenNotAvailable(SelfApprovalGroupedRequest selfApprovalRequestVO) {
		String certificateToolTipKeyToDisplayWhenCertificateIsNotAvailable = null;
		if (SelfApprovalConstants.CERTIFICATE_STATUS.INVALID.getCode().equals(selfApprovalRequestVO.getCertificateStatus())) {
			certificateToolTipKeyToDisplayWhenCertificateIsNotAvailable = RESOURCE_KEY_FOR_CERT_NOT_EXTRACTED_TOOLTIP;
		} else if (SelfApprovalConstants.SA_ACTIVITY.TRUSTED_PATH_UPDATER.equals(selfApprovalRequestVO.getActivity())) {
			certificateToolTipKeyToDisplayWhenCertificateIsNotAvailable = RESOURCE_KEY_FOR_CERT_FROM_NETWORK_PATH_TOOLTIP;
		} else {
			certificateToolTipKeyToDisplayWhenCertificateIsNotAvailable = RESOURCE_KEY_FOR_CERT_NOT_SIGNED_TOOLTIP;
		}
		return certificateToolTipKeyToDisplayWhenCertificateIsNotAvailable;
	}

}
