/*
 * Static helpers for self-approval requests and the rules built from them. They translate between
 * user actions and stored approval-status codes, and classify a raw request into an activity from
 * its event type and flags. They build or check publisher and checksum rules against an
 * application-control policy VO, and strip ban entries that self-approval added. They also split
 * and trim Windows and network paths, and rewrite query s-expressions so that a UI resource key
 * becomes the numeric codes stored in the data. The class keeps no state besides constants and a
 * logger, so callers share data only through the VOs and request lists they pass in, which several
 * methods change in place.
 */
package com.zenrivio.scor.selfapproval.util;

import static com.zenrivio.scor.selfapproval.SelfApprovalConstants.NETWORK_PATH_TSCLIENT_PATTERN;

import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpIn;
import com.zenrivio.orion.core.query.sexp.SexpLong;
import com.zenrivio.orion.core.query.sexp.SexpString;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.common.db.model.BinaryReputationInfo;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants.MODE;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_ACTIVITY;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_APPROVAL_STATUS;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_EVENT_TYPE;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_USER_ACTION;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants.SelfApprovalRequestAction;
import com.zenrivio.scor.selfapproval.SelfApprovalRuleType;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfoModelConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.rulesFilter.DuplicateAllowBanBinaryRulesFilter;
import com.zenrivio.scor.selfapproval.rulesFilter.DuplicateInstallerRulesFilter;
import com.zenrivio.scor.selfapproval.rulesFilter.DuplicateUpdaterByChecksumRulesFilter;
import com.zenrivio.scor.selfapproval.rulesFilter.RulesFilter;
import com.zenrivio.scor.selfapproval.rulesFilter.UpdaterByChecksumOverAuthRulesFilter;
import com.zenrivio.scor.selfapproval.rulesFilter.UpdaterOverAuthRulesFilter;
import com.zenrivio.scor.ui.SelectBeanItem;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Holds only static members; every method works on its arguments, and several of them change the
 * passed lists or VOs rather than returning copies.
 */
public class SelfApprovalRequestUtil {

	/**
	 * As a Java literal this is one backslash, the separator appended between directory components
	 * when paths are rebuilt.
	 */
	private static final String NETWORK_DIR_PATH_SEPERATOR = "\\";
    /**
     * As a regex this matches a single literal backslash, so String.split breaks a path at each
     * separator.
     */
    private static final String NETWORK_PATH_SEPERATOR_REGEX = "\\\\";
    /**
     * As a Java literal this is two backslashes, the leading marker of a UNC path such as
     * \\server\share.
     */
    private static final String NETWORK_PATH_PREFIX = "\\\\";
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Compares case-insensitively and is true for either of the two ActiveX event types; the first
     * one is given as a literal and the second comes from the enum.
     */
    public static boolean isActivexRequest(String eventType){
    	return ("ACTX_BLOCKED".equalsIgnoreCase(eventType)) ||
    			(SelfApprovalConstants.SA_EVENT_TYPE.ACTX_INSTALL_PREVENTED.getValue().equalsIgnoreCase(eventType));
    }

    /**
     * True only for the three memory-protection event types listed here, compared without regard
     * to case; a null eventType gives false.
     */
    public static boolean isBypassMemoryProtectionRequest(String eventType){
    	return (SelfApprovalConstants.SA_EVENT_TYPE.NX_VIOLATION_DETECTED.getValue().equalsIgnoreCase(eventType)) ||

    		    (SelfApprovalConstants.SA_EVENT_TYPE.PROCESS_HIJACKED.getValue().equalsIgnoreCase(eventType)) ||

                (SelfApprovalConstants.SA_EVENT_TYPE.VASR_VIOLATION_DETECTED.getValue().equalsIgnoreCase(eventType));
    }

    /**
     * Builds a property-name to value map for display, with the listed request/binary properties
     * first and the four certificate keys after them. LinkedHashMap keeps that insertion order for
     * iteration. Null values become empty strings, so readers never see null.
     */
    public static LinkedHashMap<String, Object> getPropertyMap(SelfApprovalGroupedRequest selfApprovalGroupedRequest, BinaryInformation binaryInformation)
    		throws ParseException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        List<String> listProperties = SelfApprovalRequestWithBinaryInfoModelConstants.LIST_REQ_BIN_INFO_PROPERTIES;
        LinkedHashMap<String, Object> propertyMap = new LinkedHashMap< String, Object>();
        // The flat request-with-binary-info bean is built first so that each listed property can
        // be read from it by name via reflection.
        SelfApprovalRequestWithBinaryInfo approvalRequestWithBinaryInfo = convertToSelfApprovalRequestWithBinaryInfo(selfApprovalGroupedRequest, binaryInformation);

        // A string rather than a boolean because the map carries display values; it stays "false"
        // unless a named, non-restricted publisher is found below.
        String allowByCert = "false";
        Object propValue;
        for (String prop : listProperties){
            // trustLevel is not a bean property of the converted object, so it is read from the
            // grouped request's reputation resource key instead; a null reputation would throw
            // here.
            if ("trustLevel".equals(prop)){
                propValue = selfApprovalGroupedRequest.getReputation().getResourceKey();
                propertyMap.put(prop, (propValue == null) ? "" : propValue);
            }
            else{
                // PropertyUtils reads the bean getter for prop; a name in the list with no getter
                // raises NoSuchMethodException out of this method.
                propValue = PropertyUtils.getProperty(approvalRequestWithBinaryInfo, prop);
                propertyMap.put(prop, (propValue == null) ? "" : propValue);
            }
        }

        // Without a certificate model all publisher fields are blank and isAllowByPublisher stays
        // "false".
        Certificate publisher = selfApprovalGroupedRequest.getCertificateModel();

        if(publisher == null){
            propertyMap.put("issuedTo", "");
            propertyMap.put("issuedBy", "");
            propertyMap.put("expirationDate", "");
            propertyMap.put("isAllowByPublisher", allowByCert);
        }else{
            // Allow-by-publisher is offered when the subject is not in the restricted list; the
            // null-subject check that follows still forces it back to "false", whatever the
            // restricted-list lookup returned.
            if(!PublisherUtil.isPublisherInRestrictedList(publisher.getSubject())){
                allowByCert = "true";
            }
            if(publisher.getSubject() == null){
                allowByCert = "false";
            }
            propertyMap.put("issuedTo",(publisher.getSubject()==null) ? "" : publisher.getSubject());
            propertyMap.put("issuedBy",(publisher.getIssuedBy()==null) ? "" : publisher.getIssuedBy());
            propertyMap.put("isAllowByPublisher", allowByCert);
            // The validity date goes through its toString form, is parsed with the yyyy-MM-dd
            // HH:mm:ss pattern into epoch time, and is printed again as a Timestamp, so the output
            // has Timestamp's own text form.
            propertyMap.put("expirationDate",(publisher.getValidTo() == null) ? "" : new Timestamp(CommonUtilities.getTimeFromString("yyyy-MM-dd HH:mm:ss", publisher.getValidTo().toString())).toString());
        }

        return propertyMap;

    }

    /**
     * Copies file name, SHA-1 checksum and app name from the grouped request, and version, vendor,
     * MD5 and the installer and system-file flags from the binary information; both arguments must
     * be non-null.
     */
    public static SelfApprovalRequestWithBinaryInfo convertToSelfApprovalRequestWithBinaryInfo(
			SelfApprovalGroupedRequest selfApprovalGroupedRequest, BinaryInformation binaryInformation) {

		SelfApprovalRequestWithBinaryInfo approvalRequestWithBinaryInfo = new SelfApprovalRequestWithBinaryInfo();

        approvalRequestWithBinaryInfo.setBinaryBaseName(selfApprovalGroupedRequest.getFileName());
        approvalRequestWithBinaryInfo.setBinaryVersion(binaryInformation.getBinaryVersion());
        approvalRequestWithBinaryInfo.setBinaryAppVersion(binaryInformation.getBinaryAppVersion());
        approvalRequestWithBinaryInfo.setBinaryAppVendor(binaryInformation.getBinaryAppVendor());

        approvalRequestWithBinaryInfo.setBinarySHA1(selfApprovalGroupedRequest.getChecksum());
        approvalRequestWithBinaryInfo.setBinaryMD5(binaryInformation.getBinaryMD5());
        approvalRequestWithBinaryInfo.setIsInstaller(binaryInformation.getIsInstaller());
        approvalRequestWithBinaryInfo.setIsSystemFile(binaryInformation.getIsSystemFile());
        approvalRequestWithBinaryInfo.setBinaryAppName(selfApprovalGroupedRequest.getAppName());

        return approvalRequestWithBinaryInfo;
    }

    /**
     * Maps a stored status code to the resource key used to label grouped requests in the UI. Both
     * a null code and a code with no matching status give the "unknown" filter key.
     */
    public static String toStringApprovalStatus(Integer approvalStatus){

    	if (approvalStatus == null) {
			return "scor.selfapproval.approvalfilter.unknown";
		}
        // valueOf here takes the int code and yields null when no status matches it, which the
        // next check turns into the unknown key.
        SelfApprovalConstants.SA_APPROVAL_STATUS status = SelfApprovalConstants.SA_APPROVAL_STATUS.valueOf(approvalStatus.intValue());
		if(status == null ){
		    return "scor.selfapproval.approvalfilter.unknown";
        }
        return status.getResourceKeyOfGroupedApprovalStatus();
    }

    /**
     * Builds a placeholder request for a rule that has no real request. It carries the agent, the
     * tag and the rule's detection and receipt times, a fixed checksum marker and the UNKNOWN
     * mode; every other field keeps its default.
     */
    public static SelfApprovalRequest getDummySelfApprovalRequest(SelfApprovalRule rule, String agentGuid, String approvalTag) {
        SelfApprovalRequest approvalRequest = new SelfApprovalRequest();
        approvalRequest.setAgentGuid(agentGuid);
        approvalRequest.setApprovalTag(approvalTag);
        approvalRequest.setDetectedUTC(rule.getDetectedUTC());
        approvalRequest.setReceivedUTC(rule.getReceivedUTC());
        approvalRequest.setChecksum("DummyChecksum");
        approvalRequest.setMode(RuleDiscoveryConstants.MODE.UNKNOWN.getValue());
        return approvalRequest;
    }

    /**
     * Returns a fresh list of new filter instances on each call, always the same five and in this
     * order, so callers may change the list.
     */
    public static List<RulesFilter> getAllRulesFilter(){
    	List<RulesFilter> rulesFilter = new ArrayList<RulesFilter>();
    	
    	rulesFilter.add(new DuplicateAllowBanBinaryRulesFilter());
    	rulesFilter.add(new DuplicateUpdaterByChecksumRulesFilter());
    	rulesFilter.add(new UpdaterOverAuthRulesFilter());
    	rulesFilter.add(new DuplicateInstallerRulesFilter());
    	rulesFilter.add(new UpdaterByChecksumOverAuthRulesFilter());
    	
    	return rulesFilter;
    }

        /**
         * Maps each of the eight approve, ban and bypass actions, in global and custom form, to
         * its status code. Any other action, and null, give null, which
         * setStatusInRequestsForAction treats as "nothing to apply".
         */
        public static Integer getStatusForAction(SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction) {
        Integer requestStatus = null;
        if (selfApprovalRequestAction == null) {
            return requestStatus;
        }
        switch (selfApprovalRequestAction) {
            case ALLOW:
                requestStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_GLOBAL.getSaStatusCode();
				break;
            case ALLOW_CUSTOM:
                requestStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_CUSTOM.getSaStatusCode();
				break;
            case BAN:
                requestStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.BANNED_GLOBAL.getSaStatusCode();
				break;
            case BAN_CUSTOM:
                requestStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.BANNED_CUSTOM.getSaStatusCode();
				break;
            case ALLOW_PUBLISHER:
                requestStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_GLOBAL.getSaStatusCode();
				break;
            case ALLOW_PUBLISHER_CUSTOM:
                requestStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_CUSTOM.getSaStatusCode();
				break;

            case BYPASS_MEMORY_PROTECTION:
                requestStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_GLOBAL.getSaStatusCode();
                break;
            case BYPASS_MEMORY_PROTECTION_CUSTOM:
                requestStatus = SelfApprovalConstants.SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_CUSTOM.getSaStatusCode();
                break;
			// Actions not listed above leave requestStatus null.
			default:
				break;
		}
        return requestStatus;
	}

        /**
         * Inverse of getStatusForAction for the same eight codes. Pending, audited, auto-approved
         * and unknown codes give null, as does a null status.
         */
        public static SelfApprovalRequestAction getActionForStatus(Integer status) {
        SelfApprovalRequestAction approvalAction = null;
        if (status == null) {
            return approvalAction;
        }
        // Integer.equals compares the values; == on two boxed Integers would compare object
        // identity.
        if (status.equals(SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_GLOBAL.getSaStatusCode())) {
            approvalAction = SelfApprovalRequestAction.ALLOW;
        }
        else if (status.equals(SelfApprovalConstants.SA_APPROVAL_STATUS.BANNED_GLOBAL.getSaStatusCode())) {
            approvalAction = SelfApprovalRequestAction.BAN;
        }
        else if (status.equals(SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_CUSTOM.getSaStatusCode())) {
            approvalAction = SelfApprovalRequestAction.ALLOW_CUSTOM;
        }
        else if (status.equals(SelfApprovalConstants.SA_APPROVAL_STATUS.BANNED_CUSTOM.getSaStatusCode())) {
            approvalAction = SelfApprovalRequestAction.BAN_CUSTOM;
        }
        else if (status.equals(SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_GLOBAL.getSaStatusCode())) {
            approvalAction = SelfApprovalRequestAction.ALLOW_PUBLISHER;
        }
        else if (status.equals(SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_CUSTOM.getSaStatusCode())) {
            approvalAction = SelfApprovalRequestAction.ALLOW_PUBLISHER_CUSTOM;
        }

        else if (status.equals(SelfApprovalConstants.SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_GLOBAL.getSaStatusCode())) {
            approvalAction = SelfApprovalRequestAction.BYPASS_MEMORY_PROTECTION;
        }
        else if (status.equals(SelfApprovalConstants.SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_CUSTOM.getSaStatusCode())) {
            approvalAction = SelfApprovalRequestAction.BYPASS_MEMORY_PROTECTION_CUSTOM;
        }

        return approvalAction;
	}

    /**
     * True only when the request holds one of the eight codes an administrator action produces.
     * Pending, audited and auto-approved-at-client codes, and a null status, count as no action
     * taken.
     */
    public static boolean isActionPerformedOnRequest(SelfApprovalRequest approvalRequest) {
        Integer statusCode = approvalRequest.getApprovalStatus();
        if (statusCode == null) {
            return false;
        }
        if (SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_GLOBAL.getSaStatusCode().equals(statusCode)
                || SelfApprovalConstants.SA_APPROVAL_STATUS.BANNED_GLOBAL.getSaStatusCode().equals(statusCode)
                || SelfApprovalConstants.SA_APPROVAL_STATUS.BANNED_CUSTOM.getSaStatusCode().equals(statusCode)
                || SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_CUSTOM.getSaStatusCode().equals(statusCode)
                || SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_GLOBAL.getSaStatusCode().equals(statusCode)
                || SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_CUSTOM.getSaStatusCode().equals(statusCode)
                || SelfApprovalConstants.SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_GLOBAL.getSaStatusCode().equals(statusCode)
                || SelfApprovalConstants.SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_CUSTOM.getSaStatusCode().equals(statusCode)) {
            return true;
        }
        return false;
    }

	/**
	 * Gives the four global codes (approve, ban, approve by certificate, bypass memory
	 * protection); the custom variants are left out.
	 */
	public static List<Integer> getGlobalStatusCodes() {
		List<Integer> globalApprovalStatusCodes = new ArrayList<Integer>();
		globalApprovalStatusCodes.add(SA_APPROVAL_STATUS.APPROVED_GLOBAL
				.getSaStatusCode());
		globalApprovalStatusCodes
				.add(SA_APPROVAL_STATUS.BANNED_GLOBAL.getSaStatusCode());
		globalApprovalStatusCodes
				.add(SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_GLOBAL
						.getSaStatusCode());
        globalApprovalStatusCodes
                .add(SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_GLOBAL
                        .getSaStatusCode());
        return globalApprovalStatusCodes;
	}

	/**
	 * Expands a status-filter resource key into the status codes it covers. Each block adds its
	 * codes when the key names that filter or is the "all" key, so "all" gathers eleven codes: one
	 * pending, six allowed, two banned, one audited and one auto-approved. An unknown or null key
	 * gives an empty list.
	 */
	public static List<Integer> getStatusCodesFromString(String approvalStatusString) {
		List<Integer> approvalStatus = new ArrayList<Integer>();

		// For example "scor.selfapproval.approvalfilter.banned" matches only the banned block
		// below and yields the two banned codes.
		if ("scor.selfapproval.approvalfilter.pending"
				.equals(approvalStatusString)
				|| "scor.selfapproval.approvalfilter.all"
						.equals(approvalStatusString)) {
			approvalStatus.add(SA_APPROVAL_STATUS.PENDING.getSaStatusCode());
		}

		if ("scor.selfapproval.approvalfilter.allowed"
				.equals(approvalStatusString)
				|| "scor.selfapproval.approvalfilter.all"
						.equals(approvalStatusString)) {
			approvalStatus
					.add(SA_APPROVAL_STATUS.APPROVED_GLOBAL.getSaStatusCode());
			approvalStatus
					.add(SA_APPROVAL_STATUS.APPROVED_CUSTOM.getSaStatusCode());
			approvalStatus
					.add(SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_GLOBAL
							.getSaStatusCode());
			approvalStatus
					.add(SA_APPROVAL_STATUS.APPROVED_BY_CERTIFICATE_CUSTOM
							.getSaStatusCode());
            approvalStatus
					.add(SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_CUSTOM
							.getSaStatusCode());
            approvalStatus
                    .add(SA_APPROVAL_STATUS.BYPASSED_MEMORY_PROTECTION_GLOBAL
                            .getSaStatusCode());
        }

		if ("scor.selfapproval.approvalfilter.banned"
				.equals(approvalStatusString)
				|| "scor.selfapproval.approvalfilter.all"
						.equals(approvalStatusString)) {
			approvalStatus
					.add(SA_APPROVAL_STATUS.BANNED_GLOBAL.getSaStatusCode());
			approvalStatus
					.add(SA_APPROVAL_STATUS.BANNED_CUSTOM.getSaStatusCode());
		}

		if ("scor.selfapproval.approvalfilter.audited"
				.equals(approvalStatusString)
				|| "scor.selfapproval.approvalfilter.all"
						.equals(approvalStatusString)) {
			approvalStatus.add(SA_APPROVAL_STATUS.AUDITED.getSaStatusCode());
		}

		if ("scor.selfapproval.approvalfilter.autoApprovedAtClient"
				.equals(approvalStatusString)
				|| "scor.selfapproval.approvalfilter.all"
						.equals(approvalStatusString)) {
			approvalStatus.add(SA_APPROVAL_STATUS.AUTO_APPROVED_AT_CLIENT.getSaStatusCode());
		}

		return approvalStatus;
	}

	/**
	 * Decides whether the rule the new VO describes already exists in the existing policy group.
	 * Publishers are checked first for every rule type; the rest is decided by the rule type. As a
	 * side effect, the new VO's publisher list is emptied whenever no matching publisher was
	 * found.
	 */
	public static boolean isRuleAlreadyExistInRuleGroup(SelfApprovalRule rule, ApplicationControlPolicyVO newPolicyGroupVO,
			PolicyGroupVO existingPolicyGroupVO) {
		// A policy group of any other kind cannot hold application-control rules, so the rule is
		// treated as new.
		if(!(existingPolicyGroupVO instanceof ApplicationControlPolicyVO)){
			logger.info("policy group VO " +	existingPolicyGroupVO +  " is not of type Application control. " +
					"Cannot compare rules of " + " " + newPolicyGroupVO + " with it");
			return false;
		}
		// A match on the publisher, which addPublisherRuleToPolicyVO places first in the new VO,
		// settles the question whatever the rule type is.
		if(isPublisherRuleAlreadyExistsInRuleGroup(newPolicyGroupVO, (ApplicationControlPolicyVO)existingPolicyGroupVO)){
			return true;
		}
		// The new VO's publishers are cleared here, so after a false return the caller's VO no
		// longer carries them.
		if(newPolicyGroupVO.getPublishers() != null){
			newPolicyGroupVO.getPublishers().clear();
		}

		// containsAll in the checksum cases relies on the VOs' equals; an empty list on either
		// side counts as not existing.
		SelfApprovalRuleType selfApprovalRuleType =	rule.getSelfApprovalRuleType();
		switch(selfApprovalRuleType){
		case AUTH_BY_CHECKSUM:
//		     The rule exists if all binaries of the new rule are already in the rule group
			List<AllowBanBinaryVO> binaries = ((ApplicationControlPolicyVO)existingPolicyGroupVO).getBinaries();
			List<AllowBanBinaryVO> binariesFromRule = newPolicyGroupVO.getBinaries();
			if(CommonUtilities.isNotEmpty(binaries) && CommonUtilities.isNotEmpty(binariesFromRule)
				&& binaries.containsAll(binariesFromRule)){
					return true;
			}
			break;

		case AUTH_AND_UPDATER_BY_CHECKSUM:
//		    The rule exists if all updaters of the new rule are already in the rule group
			List<UpdaterUnitVO> updaters = ((ApplicationControlPolicyVO)existingPolicyGroupVO).getUpdaters();
			List<UpdaterUnitVO> updatersFromRule = newPolicyGroupVO.getUpdaters();
			if(CommonUtilities.isNotEmpty(updaters) && CommonUtilities.isNotEmpty(updatersFromRule)
				&& updaters.containsAll(updatersFromRule)){
					return true;
			}
			break;

		case AUTH_AND_INSTALLER_BY_CHECKSUM:
//			The rule exists if all installers of the new rule are already in the rule group
			List<InstallerUnitVO> apps = ((ApplicationControlPolicyVO)existingPolicyGroupVO).getApps();
			List<InstallerUnitVO> appsFromRule = newPolicyGroupVO.getApps();
			if(CommonUtilities.isNotEmpty(apps) && CommonUtilities.isNotEmpty(appsFromRule)
				&& apps.containsAll(appsFromRule)){
					return true;
			}
			break;

		case TRUSTED_PATH_UPDATER:
//			If exactly same path or same parent path exists in rule group then trusted path updater rule cannot be created
			String pathInRule = rule.getBinaryPath();
			// Only trusted-directory entries with action "Include" and updater "true" are
			// compared; exclusions and non-updater directories never block the rule.
			ApplicationControlPolicyVO appControlPolicyVO = ((ApplicationControlPolicyVO)existingPolicyGroupVO);
			List<TrustedDirectoriesVO> trustedDirVOs = appControlPolicyVO.getTrustedDirectories();
			// For example, with rule path C:\Apps\Tool\x.exe and a directory entry C:\Apps (length
			// 7), the prefix matches and the character at index 7 is a backslash, so the rule
			// exists. With an entry C:\App, the character at index 6 is 's', so the check fails.
			for(TrustedDirectoriesVO trustedDirVO : trustedDirVOs){
				if("Include".equalsIgnoreCase(trustedDirVO.getAction()) && "true".equalsIgnoreCase(trustedDirVO.getUpdater())){
					String pathInVo = trustedDirVO.getPath();
					if(pathInRule.equalsIgnoreCase(pathInVo)){
						return true;
					}
//					check if the parent directory exists
					if(pathInRule.toLowerCase().startsWith(pathInVo.toLowerCase())){
						// Requiring a backslash right after the prefix stops a sibling directory
						// whose name merely starts with the same text from counting as a parent.
						if(pathInRule.charAt(pathInVo.length())== '\\'){
							return true;
						}
					}
				}
			}
			break;
		// Rule types other than the four handled above are never reported as existing.
		default :
			return false;
		}
		return false;
	}


	/**
	 * Returns false when the new VO has no publishers or the existing group has none; otherwise it
	 * compares only the first new publisher, as the inner comment describes.
	 */
	public static boolean isPublisherRuleAlreadyExistsInRuleGroup(ApplicationControlPolicyVO newPolicyGroupVO,
			ApplicationControlPolicyVO existingPolicyGroupVO) {
		if (CommonUtilities.isNotEmpty(newPolicyGroupVO.getPublishers())) {
			PublisherUnitVO newPublisherUnitVO = newPolicyGroupVO.getPublishers().get(0);
			boolean isNewPubUnitVoUpdater = newPublisherUnitVO.isUpdater();
			List<PublisherUnitVO> existingPublishers = existingPolicyGroupVO.getPublishers();

			if (CommonUtilities.isNotEmpty(existingPublishers)) {
				for (PublisherUnitVO existingPublisherUnitVO : existingPublishers) {
					// If the new publisher is not an updater, any equal existing publisher makes
					// this return true. An updater publisher only counts as existing when an equal
					// existing entry is also an updater. Only the first publisher of the new VO is
					// looked at.
					if(existingPublisherUnitVO.equals(newPublisherUnitVO) && (existingPublisherUnitVO.isUpdater() || !isNewPubUnitVoUpdater)){
						return true;
					}
				}
			}
		}
		return false;
	}

    /**
     * Applies one status to every request when the action maps to a code. An unmapped or null
     * action returns false and leaves all requests untouched.
     */
    public static boolean setStatusInRequestsForAction(List<SelfApprovalRequest> requests, SelfApprovalRequestAction selfApprovalRequestAction) {
        Integer status = getStatusForAction(selfApprovalRequestAction);
        if (status == null) {
            return false;
        }
        for (SelfApprovalRequest request : requests) {
            request.setApprovalStatus(status);
        }
        return true;
    }
	/**
	 * Sets the rule group's id on every request; a null or empty list, or a null group, is only
	 * logged and nothing changes.
	 */
	public static void addRuleGroupIdToRequests(List<SelfApprovalRequest> requests, RuleGroup ruleGroup) {
		if (CommonUtilities.isNullOrEmpty(requests) || ruleGroup == null) {
			logger.info("rule group id not set in requests..either the rule group or the requests sent were null or empty");
			return;
		}
		for (SelfApprovalRequest approvalRequest : requests) {
			approvalRequest.setRuleGroupId(ruleGroup.getId());
		}
	}

	/**
	 * Appends ban-by-checksum entries to the VO's binaries and creates the list if it is null. It
	 * always adds a SHA-1 entry, and adds a SHA-256 entry as well when the rule has that checksum.
	 */
	public static void addRuleAsBanByChecksum(SelfApprovalRule selfApprovalRule,
			ApplicationControlPolicyVO policyVO) {
		String sha1 = selfApprovalRule.getChecksum();
		String sha256 = selfApprovalRule.getChecksum256();
		String action = "Ban";
		// The policyDiscovery_ prefix is what isRuleCreatedBySA looks for, which is how
		// removeSABanRules can later find and drop these entries.
		String ruleName = "policyDiscovery_" + RuleGroupUtil.getRuleNameForBinary(selfApprovalRule.getBinaryBaseName());
		AllowBanBinaryVO allowBanBinaryVO = new AllowBanBinaryVO(ruleName, action, "Checksum", sha1);
		if(policyVO.getBinaries() == null){
			policyVO.setBinaries(new ArrayList<AllowBanBinaryVO>());
		}
		policyVO.getBinaries().add(allowBanBinaryVO);

		//A second rule is added for SHA-256 when the checksum is available.

		if(CommonUtilities.isNotEmpty(sha256)) {

			// Same base name with a _sha-256 suffix and the Checksum256 search type, so the two
			// entries for one binary have different names.
			String  ruleNameForSHA256 = "policyDiscovery_" + RuleGroupUtil.getRuleNameForBinary(selfApprovalRule.getBinaryBaseName()) + "_sha-256";
			AllowBanBinaryVO allowBanBinaryVOforSHA256 = new AllowBanBinaryVO(ruleNameForSHA256, action, "Checksum256", sha256);

			policyVO.getBinaries().add(allowBanBinaryVOforSHA256);
		}
	}

	/**
	 * Replaces the VO's publishers with a single entry built from the rule's certificate, with the
	 * given publisher id. isRuleAlreadyExistInRuleGroup later reads that first publisher.
	 */
	public static void addPublisherRuleToPolicyVO(SelfApprovalRule selfApprovalRule,
			ApplicationControlPolicyVO policyVO, int publisherId) {
		Publisher publisher = PublisherUtil.getPublisherObject(selfApprovalRule.getCertificate());
		publisher.setId(publisherId);

		// Non-updater rules get updater flag "No" and an empty tag.
		String isUpdater = "No";
		String updaterTag = "";
		if (selfApprovalRule.getSelfApprovalRuleType().isUpdaterTypeRule()) {
			isUpdater = "Yes";
			updaterTag = "policyDiscovery_AUTO_";
			// The tag takes at most the first 10 characters of the issued-to name; for example
			// "Example Software Corp" gives "policyDiscovery_AUTO_Example So". A null issued-to
			// would throw here.
			if(publisher.getIssuedTo().length()<=10){
				updaterTag+= publisher.getIssuedTo();
			} else {
				updaterTag+= publisher.getIssuedTo().substring(0, 10);
			}
		}
		// Any publishers the VO held before are discarded, since a new one-element list is set in
		// their place.
		PublisherUnitVO publisherUnitVO = PublisherUtil.createPublisherUnitVO(publisher, isUpdater, updaterTag);
		List<PublisherUnitVO> publishers = new ArrayList<PublisherUnitVO>();
		publishers.add(publisherUnitVO);
		policyVO.setPublishers(publishers);
	}

	/**
	 * True only when both sides carry a certificate and the rule's checksum equals the request's
	 * exactly, with case counting; the certificates themselves are not compared.
	 */
	public static boolean isRuleBinaryAndGroupedRequestSameAndHasCert(SelfApprovalRule selfApprovalRule,
			SelfApprovalGroupedRequest selfApprovalRequest) {
		if (selfApprovalRequest.getCertificate() == null || selfApprovalRule.getCertificate() == null) {
			return false;
		}

		//case sensitive check
		if (selfApprovalRule.getChecksum().equals(selfApprovalRequest.getChecksum())) {
			return true;
		}
		return false;
	}

	/**
	 * True when the request and rule carry the same certificate text and either the rule is not an
	 * updater rule or the VO already holds an updater publisher matching that certificate.
	 */
	public static boolean isRuleBinaryHasSameCertAndMatchingCertRulePresent(SelfApprovalRule selfApprovalRule,
			SelfApprovalGroupedRequest selfApprovalRequest,
			ApplicationControlPolicyVO policyVO) {
		if (CommonUtilities.isNullOrEmpty(selfApprovalRequest.getCertificate())) {
			return false;
		}
		// case sensitive check
		if(selfApprovalRequest.getCertificate().equals(selfApprovalRule.getCertificate())) {
			// The publisher is rebuilt from the rule's PEM so it can be looked up among the VO's
			// publisher units.
			Publisher publisherFromRule = PublisherUtil.getPublisherFromPem(selfApprovalRule.getCertificate());
			PublisherUnitVO matchingPublisherUnitVO = PublisherUnitVO.getMatchingPublisherUnitVo(policyVO.getPublishers(), publisherFromRule);
			// For updater rules a non-updater publisher match is not enough, the same distinction
			// isPublisherRuleAlreadyExistsInRuleGroup makes.
			if (!selfApprovalRule.getSelfApprovalRuleType().isUpdaterTypeRule() ||
					(matchingPublisherUnitVO !=null && matchingPublisherUnitVO.isUpdater())) {
				return true;
			}
		}
		return false;
	}

    /**
     * A request is boot-time when it was auto-approved outside observe mode; determineSAActivity
     * checks this before the other flags for execute and write denials.
     */
    private static boolean isBootTimeActivity(SelfApprovalRequest request) {
        return request.getIsAutoApproved() &&
                request.getMode() != MODE.OBSERVE.getValue();
    }

    /**
     * Classifies a request into an activity from its event type, then from its flags. The order of
     * the checks decides ties: ActiveX events win over the network-path flag, and the network-path
     * flag wins over every later event type. Any case not matched ends as UNKNOWN.
     */
    public static SA_ACTIVITY determineSAActivity(SelfApprovalRequest request) {
		String eventType = request.getEventType();
        BinaryInformation binaryInfo = request.getBinaryInformation();

		// A null or empty event type cannot be classified, whatever flags are set.
		if (CommonUtilities.isNullOrEmpty(eventType)) {
			return SA_ACTIVITY.UNKNOWN;
		}

		if (SA_EVENT_TYPE.ACTX_BLOCKED.getValue()
				.equalsIgnoreCase(eventType) || SA_EVENT_TYPE.ACTX_INSTALL_PREVENTED.getValue().equalsIgnoreCase(eventType)) {
			return SA_ACTIVITY.ACTIVEX_INSTALLATION;
		}

		// Any non-ActiveX request from a network path is a trusted-path updater activity, even
		// when it is an installation or execution denial.
		if (request.getIsNetworkPath()) {
			return SA_ACTIVITY.TRUSTED_PATH_UPDATER;
		}

		// Either an MSI install or a package-change prevention counts as a software installation.
		if (SA_EVENT_TYPE.MSI_INSTALLATION_PREVENTED.getValue()
				.equalsIgnoreCase(eventType) || SA_EVENT_TYPE.PKG_MODIFICATION_PREVENTED.getValue()
				.equalsIgnoreCase(eventType)) {
			return SA_ACTIVITY.SOFTWARE_INSTALLATION;
		}

        if (SA_EVENT_TYPE.MSI_UNINSTALL.getValue()
                .equalsIgnoreCase(eventType)) {
            return SA_ACTIVITY.SOFTWARE_UNINSTALLATION;
        }

		// For an execution denial the order is boot-time, then potential updater, then binary
		// type. For example, a request that is not auto-approved, is not a potential updater and
		// has binary type "script" gives SCRIPT_EXECUTION.
		if (SA_EVENT_TYPE.EXECUTION_DENIED.getValue()
				.equalsIgnoreCase(eventType)) {

            if(isBootTimeActivity(request)) {
                return SA_ACTIVITY.BOOT_TIME_APPLICATION_EXECUTION;
            }

			if (request.getIsPotentialUpdater()) {
				return SA_ACTIVITY.POTENTIAL_UPDATER_EXECUTION;
			}

            // Without binary information a plain execution denial cannot be told apart as script
            // or application.
            if(binaryInfo == null){
                return SA_ACTIVITY.UNKNOWN;
            }
            if ("script".equalsIgnoreCase(binaryInfo.getBinaryType())){
                return SA_ACTIVITY.SCRIPT_EXECUTION;
            }
			return SA_ACTIVITY.APPLICATION_EXECUTION;
		}

		// For a write denial the order is boot-time, then reputation-based updater, then the
		// critical-process flag.
		if (SA_EVENT_TYPE.WRITE_DENIED.getValue()
				.equalsIgnoreCase(eventType)) {

            if(isBootTimeActivity(request)) {
                return SA_ACTIVITY.BOOT_TIME_APPLICATION_UPDATE;
            }

			if (request.getIsReputationBasedUpdater()) {
				return SA_ACTIVITY.REPUTATION_BASED_UPDATER;
			}

			// Writes by a process not marked critical are treated as updates, or as
			// potential-updater activity when that flag is set.
			if (!request.getIsCriticalProcess()) {
				if (request.getIsPotentialUpdater()) {
					return SA_ACTIVITY.POTENTIAL_UPDATER_EXECUTION;
				}
				return SA_ACTIVITY.SOFTWARE_UPDATE;
			}

			// A critical-process write whose user action is neither delete nor modify falls
			// through to UNKNOWN.
			if (SA_USER_ACTION.DELETE.getValue()
					.equalsIgnoreCase(request.getUserAction())) {
				return SA_ACTIVITY.BINARY_OR_SCRIPT_DELETION;
			} else if (SA_USER_ACTION.MODIFY.getValue()
					.equalsIgnoreCase(request.getUserAction())) {
				return SA_ACTIVITY.BINARY_OR_SCRIPT_MODIFICATION;
			}
		}
		else if(SA_EVENT_TYPE.isMemoryProtectionTypeEvent(request.getEventType())){
            // Reached only for event types not matched above, so a memory-protection event from a
            // network path has already returned as a trusted-path updater.
            return SA_ACTIVITY.MEMORY_PROTECTION_VIOLATION;
        }
		return SA_ACTIVITY.UNKNOWN;
    }

	/**
	 * Drops the self-approval ban entries whose checksums belong to the given rules, matching
	 * SHA-1 and SHA-256 separately. Entries that are not bans, are not named as self-approval
	 * rules, or match no checksum are kept in their original order in a new list set on the VO.
	 */
	public static void removeSABanRules(
			ApplicationControlPolicyVO policyGroupVO,
			List<SelfApprovalRule> saRules) {

		// A null VO, no rules or no binaries leave the VO as it is.
		if (policyGroupVO == null || CommonUtilities.isNullOrEmpty(saRules)) {
			return;
		}
		List<AllowBanBinaryVO> binaries = policyGroupVO.getBinaries();
		if (CommonUtilities.isNullOrEmpty(binaries)) {
			return;
		}

		// Checksums are upper-cased on both sides, so the match ignores case.
		Set<String> saRuleCksums = new HashSet<String>();
		for (SelfApprovalRule rule : saRules) {
			saRuleCksums.add(CommonUtilities.toUpperCase(rule.getChecksum()));
		}

		// Only rules with a SHA-256 value add to this set; an empty set then removes no SHA-256
		// entry.
		Set<String> saRuleCksums256 = new HashSet<String>();
		for (SelfApprovalRule rule : saRules) {
			if (CommonUtilities.isNotEmpty(rule.getChecksum256())) {
				saRuleCksums256
						.add(CommonUtilities.toUpperCase(rule.getChecksum256()));
			}
		}

		List<AllowBanBinaryVO> filteredBinaryList = new ArrayList<AllowBanBinaryVO>();
		// The checksum type of an entry picks the set it is checked against, so a SHA-1 value
		// never removes a SHA-256 entry.
		for (AllowBanBinaryVO binaryVO : binaries) {
			if (binaryVO.isBanByChecksum()
					&& saRuleCksums.contains(CommonUtilities
							.toUpperCase(binaryVO.getSearchValue()))
					&& isRuleCreatedBySA(binaryVO)) {

				logger.info("Removing the ban rule for SHA-1 " + binaryVO);
				continue;
			} else if (binaryVO.isBanByChecksum256()
					&& saRuleCksums256.contains(CommonUtilities
							.toUpperCase(binaryVO.getSearchValue()))
					&& isRuleCreatedBySA(binaryVO)) {

				logger.info("Removing the ban rule for SHA-256" + binaryVO);
				continue;
			}
			filteredBinaryList.add(binaryVO);
		}
		// The VO gets a new list; the old list object is not changed.
		policyGroupVO.setBinaries(filteredBinaryList);
	}

	/**
	 * SHA-1-only form of removeSABanRules that takes checksums directly. Each entry's search value
	 * is passed through CommonUtilities.toUpperCase before the lookup, so the set must hold
	 * checksums in that same upper-case form to match.
	 */
	public static void removeSABanRulesByChecksum(
            ApplicationControlPolicyVO policyGroupVO,
            Set<String> saRuleChecksums) {
		if (policyGroupVO == null) {
            return;
        }
        List<AllowBanBinaryVO> binaries = policyGroupVO.getBinaries();
        if (CommonUtilities.isNullOrEmpty(binaries)) {
            return;
        }
        if (CommonUtilities.isNullOrEmpty(saRuleChecksums)) {
            return;
        }

        List<AllowBanBinaryVO> filteredBinaryList = new ArrayList<AllowBanBinaryVO>();
        // For example, a set holding "ABC1" removes a ban entry with search value "abc1" named
        // policyDiscovery_x, but keeps one named by hand.
        for (AllowBanBinaryVO binaryVO : binaries) {
            if (binaryVO.isBanByChecksum()
                    && saRuleChecksums.contains(CommonUtilities
                    .toUpperCase(binaryVO.getSearchValue()))
                    && isRuleCreatedBySA(binaryVO)) {
                logger.info("Removing the ban rule for SHA-1 " + binaryVO);
                continue;
            }
            filteredBinaryList.add(binaryVO);
        }
        policyGroupVO.setBinaries(filteredBinaryList);
	}

    /**
     * SHA-256 counterpart of removeSABanRulesByChecksum, with the same upper-case rule for the set
     * entries and the same early returns.
     */
    public static void removeSABanRulesByChecksum256(
            ApplicationControlPolicyVO policyGroupVO,
            Set<String> saRuleChecksums256) {

        if (policyGroupVO == null) {
            return;
        }
        List<AllowBanBinaryVO> binaries = policyGroupVO.getBinaries();
        if (CommonUtilities.isNullOrEmpty(binaries)) {
            return;
        }
        if (CommonUtilities.isNullOrEmpty(saRuleChecksums256)) {
            return;
        }

        List<AllowBanBinaryVO> filteredBinaryList = new ArrayList<AllowBanBinaryVO>();
        for (AllowBanBinaryVO binaryVO : binaries) {
            if (binaryVO.isBanByChecksum256()
                    && saRuleChecksums256.contains(CommonUtilities
                    .toUpperCase(binaryVO.getSearchValue()))
                    && isRuleCreatedBySA(binaryVO)) {
                logger.info("Removing the ban rule for SHA-256 " + binaryVO);
                continue;
            }
            filteredBinaryList.add(binaryVO);
        }
        policyGroupVO.setBinaries(filteredBinaryList);
    }



	/**
	 * Matches the text anywhere in the rule name, so policyDiscovery_ names from
	 * addRuleAsBanByChecksum qualify. A null VO gives false; a null rule name would throw.
	 */
	public static boolean isRuleCreatedBySA(AllowBanBinaryVO binaryVO) {
        return binaryVO!=null &&
                (binaryVO.getRuleName().contains("policyDiscovery") ||
                binaryVO.getRuleName().contains("selfApproval"));
    }

    /**
     * Uninstalls and writes by critical processes count as audit events, the same write-denial
     * cases determineSAActivity sends to deletion or modification.
     */
    public static boolean isAuditEvent(SelfApprovalRequest request) {
        if(SA_EVENT_TYPE.MSI_UNINSTALL.getValue().equalsIgnoreCase(request.getEventType())){
            return true;
        }
        if (SA_EVENT_TYPE.WRITE_DENIED.getValue().equalsIgnoreCase(request.getEventType())) {
            if(request.getIsCriticalProcess()){
                return true;
            }
        }
        return false;
    }

	/**
	 * The method will analyze the passed selfApprovalGroupedRequest object and perform  checks to evaluate if allow by publisher rule
	 * creation is possible for this request or not.
	 */
	public static boolean isGroupedRequestSuitableForAllowByPublisherAction(SelfApprovalGroupedRequest approvalRequest) {
		// Each refusal is logged at debug level apart from the memory-protection case below.
		if(approvalRequest == null){
			logger.debug("null request allow by publisher action cannot be performed..returning false");
			return false;
		}
		if(SA_ACTIVITY.TRUSTED_PATH_UPDATER == approvalRequest.getActivity()){
			logger.debug("allow by publisher action cannot be performed for Trusted Path Updater activity. returning false");
			return false;
		}
		if(CommonUtilities.isNullOrEmpty(approvalRequest.getIssuedTo())){
			logger.debug("publisher information is missing..publisher action not allowed");
			return false;

		}

		// The same restricted-list check decides isAllowByPublisher in getPropertyMap.
		if(PublisherUtil.isPublisherInRestrictedList(approvalRequest.getIssuedTo())){
			logger.debug("publisher is added in restricted list..publisher action not allowed");
			return false;

		}

		// Memory-protection violations are refused last; a request reaches this check only after
		// passing the issuer checks.
		if(SA_ACTIVITY.MEMORY_PROTECTION_VIOLATION.equals(approvalRequest.getActivity())){
		    return false;
        }

		return true;
	}

	/**
	 * gets whether request is of type TRUSTED_PATH_UPDATER or not.
	 */
	public static boolean isTheRequestFromNetwork(SelfApprovalGroupedRequest approvalRequest) {
		// Only the activity already stored on the grouped request is consulted; the path itself is
		// not inspected.
		if(approvalRequest == null){
			logger.error("null request allow by publisher action cannot be performed..returning false");
			return false;
		}

		if(SA_ACTIVITY.TRUSTED_PATH_UPDATER == (approvalRequest.getActivity())){
			return true;
		}

		return false;
	}

	/**
	 * Same pattern as isTheRequestFromNetwork but for the reputation-based updater activity.
	 */
	public static boolean isReputationBasedUpdater(SelfApprovalGroupedRequest approvalRequest) {
		if(approvalRequest == null){
			logger.error("null request allow by publisher action cannot be performed..returning false");
			return false;
		}

		if(SA_ACTIVITY.REPUTATION_BASED_UPDATER == (approvalRequest.getActivity())){
			return true;
		}

		return false;
	}

	/**
	 * get all the network directories sorted based on the boolean value - largestPathFirst
	 *
	 * @param networkPath - network path
	 * @param largestPathFirst - if true then longest path will come first in list else shortest path first in list
	 */
	public static List<String> getParentNetworkDirectories(
			String networkPath, boolean largestPathFirst) {
		// Invalid input gives an empty list, never null.
		List<String> parentDirectories = new ArrayList<String>();

		if (ScorUtilities.isNullOrEmpty(networkPath)) {
			return parentDirectories;
		}

		// Only paths starting with two backslashes are network paths; anything else, a drive path
		// included, gives an empty list.
		if (networkPath.indexOf(NETWORK_PATH_PREFIX) != 0) {
			return parentDirectories;
		}

		String networkPathWithoutSlashPrefix = networkPath
				.substring(NETWORK_PATH_PREFIX.length());

		if (ScorUtilities.isNullOrEmpty(networkPathWithoutSlashPrefix)) {
			return parentDirectories;
		}

		// For example \\srv\share\dir\app.exe becomes the components srv, share, dir and app.exe;
		// split drops trailing empty strings, so a trailing backslash adds nothing.
		String pathComponents[] = networkPathWithoutSlashPrefix
				.split(NETWORK_PATH_SEPERATOR_REGEX);

		if (pathComponents == null || pathComponents.length == 0) {
			return parentDirectories;
		}

		// The path is rebuilt one component at a time, and each step that goes past the server
		// name is recorded.
		StringBuilder path = new StringBuilder();
		path.append(NETWORK_PATH_PREFIX);

		// Tracing the example: \\srv is skipped as the server, then \\srv\share, \\srv\share\dir
		// and \\srv\share\dir\app.exe are added, so the final component, the full path itself, is
		// included too.
		for (int i = 0; i < pathComponents.length; i++) {
			if (!CommonUtilities.isNullOrEmpty(pathComponents[i])) {
				path.append(pathComponents[i]);
				// Index 0 is the server name, which alone is not a directory that can be trusted.
				if (i > 0) {//dont add the server directory to the parent directory
					parentDirectories.add(path.toString());
				}
				// Empty components from doubled backslashes are skipped whole, with no separator
				// added for them.
				if (i < pathComponents.length - 1) {
					path.append(NETWORK_DIR_PATH_SEPERATOR);
				}
			}
		}
		// Lengths grow by one component at each step, so sorting by length keeps or reverses the
		// build order.
		sortDirectoryPaths(parentDirectories, largestPathFirst);
		return parentDirectories;
	}

	/**
	 * Sorts in place by string length only; Collections.sort is stable, so equal-length paths keep
	 * their relative order.
	 */
	private static void sortDirectoryPaths(
			List<String> parantDirectories, final boolean largestPathFirst) {

		Collections.sort(parantDirectories, new Comparator<String>() {
			@Override
			public int compare(String path1, String path2) {
				if (largestPathFirst) {
					if (path1.length() > path2.length())
						return -1;
					else if (path1.length() == path2.length())
						return 0;
					else
						return 1;

				} else {
					if (path1.length() > path2.length())
						return 1;
					else if (path1.length() == path2.length())
						return 0;
					else
						return -1;
				}
			}
		});
	}

	/**
	 * Keeps the file name and at most one directory above it; for C:\a\b\c.exe the result is
	 * b\c.exe.
	 */
	public static String getAtMaxTwoLevelTrimmedBinaryPath(String binaryPath) {
		return getMaxNLevelTrimmedPathForSeparator(2, "\\",
				binaryPath);
	}

	/**
	 * Returns the last N components of a path. A path with fewer separators than N is returned
	 * from its first component onward, which for a path with no separator is the whole path. Null
	 * or empty input is returned as it is.
	 */
	public static String getMaxNLevelTrimmedPathForSeparator(int N,
			String directorySeperator, String binaryPath) {

		if (CommonUtilities.isNullOrEmpty(binaryPath)) {
			return binaryPath;
		}
		// The scan walks backwards one separator per level, searching only the prefix that ends
		// before the previous hit.
		int currentIndexOfSeparator = binaryPath.lastIndexOf(directorySeperator);
		int prevIndexOfSeparator = -1;

		// Trace for C:\a\b\c.exe with N=2: the last separator is at 6, the next at 4, then at 2;
		// the loop stops after two levels with prev at 4, giving substring(5) = b\c.exe.
		for (int level = 0; level < N && currentIndexOfSeparator != -1; level++) {

			prevIndexOfSeparator = currentIndexOfSeparator;
			currentIndexOfSeparator = binaryPath.substring(0,
					prevIndexOfSeparator).lastIndexOf(directorySeperator);
		}

		// Whether or not a further separator remains, the result starts just after the last
		// separator reached.
		if (currentIndexOfSeparator == -1) {
			return binaryPath.substring(prevIndexOfSeparator + 1);
		}

		return binaryPath.substring(prevIndexOfSeparator + 1);
	}

	/**
	 * Removes a leading "Program Files\" and then a leading "Program Files (x86)\"; for "Program
	 * Files (x86)\Vendor\app.exe" the first step does not match because a space follows "Program
	 * Files", and the second yields "Vendor\app.exe".
	 */
	public static String removeProgramFilesFromPathFromBeginning(String path) {
		String newPath = removeTokenFromPathIfInBeginning(
				"Program Files", path,
				"\\");

		// Runs on the output of the first call, so a path starting with both tokens in that order
		// would lose both.
		return removeTokenFromPathIfInBeginning(
				"Program Files (x86)", newPath,
				"\\");
	}

	public static String removeTokenFromPathIfInBeginning(String token,
			String path, String directorySeparator) {

		// A null or empty path is returned unchanged
		if (CommonUtilities.isNullOrEmpty(token)
				|| CommonUtilities.isNullOrEmpty(path)) {
			return path;
		}
		// The match ignores case, but the substring is cut from the original path, so the
		// remainder keeps its case.
		String lowercasedPath = path.toLowerCase();
		String lowercasedToken = token.toLowerCase();

		// The separator must follow the token, so "Program FilesX\..." is not cut.
		if (lowercasedPath.startsWith(lowercasedToken + directorySeparator)) {

			// The cut point is taken from the last occurrence of token plus separator; for a path
			// holding it once, that is the leading one.
			int indexOFTokenWithSeparator = lowercasedPath
					.lastIndexOf(lowercasedToken + directorySeparator);

			// For example, the token "program files" (13 characters) with a one-character
			// separator moves the cut to index 14.
			indexOFTokenWithSeparator += (lowercasedToken.length() + directorySeparator
					.length());
			return path.substring(indexOFTokenWithSeparator);
		}

		return path;

	}

	/**
	 * Sets the value of the flags allowed, banned and pending of the grouped request
	 */
	public static void setAllowedPendingBannedValuesInGroupedRequest(
			List<SelfApprovalGroupedRequest> groupedApprovalRequests,
			SelfApprovalRequestAction selfApprovalRequestAction,
			String selectedStatusFilter) {

		// Each toggle says whether a flag is written at all, and its partner gives the value;
		// flags whose toggle stays false are left as they were on each request.
		boolean togglePending = false, toggleAllowed = false, toggleBanned = false, allowed = false, pending = false, banned = false;

		// The current filter's own flag is cleared first, so a request drops out of the view it
		// was acted on from; the action step below may set it again.
		if ("scor.selfapproval.approvalfilter.pending"
				.equals(selectedStatusFilter)) {
			togglePending = true;
			pending = false;
		} else if ("scor.selfapproval.approvalfilter.banned"
				.equals(selectedStatusFilter)) {
			toggleBanned = true;
			banned = false;
		} else if ("scor.selfapproval.approvalfilter.allowed"
				.equals(selectedStatusFilter)) {
			toggleAllowed = true;
			allowed = false;
		}

		// Allowed or bypassed actions take this branch first, so an action answering both the
		// allowed and the banned checks is treated as allowed. Example: pending view with an
		// allowed action that is not global gives pending false and allowed true, while banned is
		// left as it was.
		if (selfApprovalRequestAction.isAllowedByAnyType() || selfApprovalRequestAction.isBypassFromMemoryProtection()) {
			toggleAllowed = true;
			allowed = true;
			if (selfApprovalRequestAction.isAllowedGlobally()) {
				toggleBanned = true;
				banned = false;

				togglePending = true;
				pending = false;
			}
		} else if (selfApprovalRequestAction.isBanned()) {
			// A global ban also clears allowed and pending, mirroring the global-allow case above;
			// a custom ban touches only the banned flag and any flag the filter step set.
			toggleBanned = true;
			banned = true;

			if (selfApprovalRequestAction.isBannedGlobally()) {
				toggleAllowed = true;
				allowed = false;

				togglePending = true;
				pending = false;
			}
		}

		// selfApprovalRequestAction must be non-null, since it is dereferenced above before this
		// loop runs.
		for (SelfApprovalGroupedRequest groupedRequest : groupedApprovalRequests) {
			if (togglePending) {
				groupedRequest.setApprovalStatusPending(pending);
			}
			if (toggleAllowed) {
				groupedRequest.setApprovalStatusAllowed(allowed);
			}
			if (toggleBanned) {
				groupedRequest.setApprovalStatusBanned(banned);
			}
		}
	}

	/**
	 * Rewrites an activity comparison into an IN expression on the same property. children must
	 * hold the property at index 0 and a value at index 1. A string value is taken as an activity
	 * resource key and replaced by all its activity codes; a numeric value passes the remaining
	 * children on unchanged.
	 */
	public static Sexp getSexpToEvalActivity(List<Sexp> children) throws SexpException {

		// A list with fewer than two children throws IndexOutOfBoundsException here, before any
		// SexpException check.
		Sexp prop = children.get(0);
		Sexp val = children.get(1);
		SexpIn in = new SexpIn();
		in.addChild(prop);

		// Code to convert activityResourceKey to activityCodes
		if (val instanceof SexpString) {
			SexpString s = (SexpString)val;
			String activityResourceKey = s.getValue();
			if (CommonUtilities.isNullOrEmpty(activityResourceKey)) {
				throw new SexpException(" Activity key is NULL or empty");
			}
			// One resource key can stand for several stored activity codes, which is why IN is
			// built rather than an equality test.
			List<Integer> activityCodes = SA_ACTIVITY
					.getActivityCodeListFor(activityResourceKey);
			// An unknown key fails the query with an error rather than silently matching nothing.
			if (CommonUtilities.isNullOrEmpty(activityCodes)) {
				throw new SexpException(
						" No Activity code present for Activity : "
								+ activityResourceKey);

			}
			for (Integer activityCode : activityCodes) {
				in.addChild(new SexpLong(activityCode));
			}
			return in;
		} else if (val instanceof SexpLong) {
			// For a numeric value, the values after the property are passed on as is.
			in.addChildren(children.subList(1, children.size()));
			return in;
		} else {
			// Any value that is neither string nor number is rejected with the same message as an
			// empty key.
			throw new SexpException(" Activity key is NULL or empty");
		}

	}

    /**
     * Same rewrite as getSexpToEvalActivity, but string values are expanded through
     * getStatusCodesFromString; the "all" key, for instance, becomes an IN over its eleven codes.
     */
    public static Sexp getSexpToEvalApprovalStatus(List<Sexp> children) throws SexpException {
        Sexp prop = children.get(0);
        Sexp val = children.get(1);
        SexpIn in = new SexpIn();
        in.addChild(prop);
        // Code to convert approvalStatusResourceKey to approvalStatusCodes
        if (val instanceof SexpString) {
            SexpString s = (SexpString) val;
            String approvalStatusResourceKey = s.getValue();
            if (CommonUtilities.isNullOrEmpty(approvalStatusResourceKey)) {
                throw new SexpException(" Approval Status key is NULL or empty");
            }
            // An unknown filter key gives an empty list from getStatusCodesFromString, which the
            // next check turns into a SexpException.
            List<Integer> allApprovalStatusCode = SelfApprovalRequestUtil
                    .getStatusCodesFromString(approvalStatusResourceKey);
            if (CommonUtilities.isNullOrEmpty(allApprovalStatusCode)) {
                throw new SexpException(
                        " No Approval code present for Approval Status : "
                                + approvalStatusResourceKey);

            }
            for (Integer approvalCode : allApprovalStatusCode) {
                in.addChild(new SexpLong(approvalCode));
            }
            return in;
        } else if (val instanceof SexpLong) {
            // For a numeric value, the values after the property are passed on as is.
            in.addChildren(children.subList(1, children.size()));
            return in;
        } else {
            throw new SexpException(" Approval Status key is NULL or empty");
        }

    }

    /**
     * matches() requires the whole path to fit NETWORK_PATH_TSCLIENT_PATTERN, not just some part
     * of it; null or empty gives false.
     */
    public static boolean isNetworkPathForTsclient(String networkPath) {
		if (CommonUtilities.isNullOrEmpty(networkPath)) {
			return false;
		}
		Matcher networkPathMatcher = NETWORK_PATH_TSCLIENT_PATTERN.matcher(networkPath);
		return networkPathMatcher.matches();
	}

    /**
     * Joins the ids in list order with commas and no spaces; ids 4, 9 and 12 give "4,9,12". A null
     * or empty list gives null, not an empty string.
     */
    public static String getCommaSeparatedGroupedReqIdsFrom(List<SelfApprovalGroupedRequest> groupedApprovalRequests) {
        if (CommonUtilities.isNullOrEmpty(groupedApprovalRequests)) {
            return null;
        }
        StringBuilder grpReqIdBuilder = new StringBuilder();
        SelfApprovalGroupedRequest selfApprovalGroupedRequest = groupedApprovalRequests.get(0);
        grpReqIdBuilder.append(selfApprovalGroupedRequest.getId());
        for (int i = 1; i < groupedApprovalRequests.size(); i++) {
            grpReqIdBuilder.append(',');
            grpReqIdBuilder.append(groupedApprovalRequests.get(i).getId());
        }
        return grpReqIdBuilder.toString();
    }

	/**
	 * Collects ids in list order; null or empty input gives a new empty list rather than null.
	 */
	public static List<Integer> getIds(List<BinaryReputationInfo> binaryReputationInfos) {
		if (CommonUtilities.isNullOrEmpty(binaryReputationInfos)) {
			return new ArrayList<Integer>();
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (BinaryReputationInfo binaryReputationInfo: binaryReputationInfos){
			ids.add(binaryReputationInfo.getId());
		}
		return ids;
	}

	/**
	 * Builds the reputation dropdown: an "All" entry with an empty id first, then the UI-visible
	 * reputations, then a not-applicable entry.
	 */
	public static SelectBeans getSelectBeanForReputation(Resource resource,
			Locale locale) {
		List<SelectBeanItem> items = new ArrayList<SelectBeanItem>();
		items.add(new SelectBeanItem("", resource.getString(
				"scor.selfapproval.default.all", locale)));
		items.addAll(ReputationUtil.getSelectBeanItemsForReputationsForUIDisplay(resource,
				locale, ReputationConstants.REPUTATION
						.getReputationsForUIDisplay()));
		// The not-applicable code is turned into a string by concatenation, because the item ids
		// are strings like the empty "All" id.
		items.add(new SelectBeanItem(InventoryConstants.TRUST_LEVEL.NOT_APPLICABLE
				.getCode()+"", resource.getString(
				"scor.inventory.trustlevel.notapplicable", locale)));
		// "id" and "name" name the SelectBeanItem properties read as each option's value and
		// label.
		return new SelectBeans(items, "id", "name");
	}

    /**
     * True for dummy requests and for requests already marked audited or auto-approved at the
     * client, none of which are pending an administrator action.
     */
    public static boolean isAuditOrDummyRequest(SelfApprovalRequest request) {
        return request.isDummyRequest() ||
                SA_APPROVAL_STATUS.AUDITED.getSaStatusCode().equals(request.getApprovalStatus()) ||
                SA_APPROVAL_STATUS.AUTO_APPROVED_AT_CLIENT.getSaStatusCode().equals(request.getApprovalStatus());
    }

}
