/*
 * Turns a rule into installer entries in the policy's apps list when approved by admin or allow by
 * publisher, or into a ban-by-checksum entry when banned. Allow by publisher tries a publisher
 * rule first and stops if one is created or already present. Installer entries need binary
 * information, which the helper fills in when it is missing. A critical process raises an
 * exception before anything is added.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.ArrayList;

/**
 * This class is responsible for creating installer rule
 */
public class InstallerRulesGenerator extends AbstractRulesGenerator{


    @Override
    public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction, ApplicationControlPolicyVO policyVO, SelfApprovalGroupedRequest approvalRequest) {
        // Raised before any action is looked at, so every action needs a policy.
        if (policyVO == null) {
            throw new ScorException("Could not apply installer " +
                    "Rules to policy for grouped request with checksum: " + approvalRequest.getChecksum());
        }
        if (selfApprovalRequestAction.isAllowByPublisher()) {

            if (isPublisherRuleAlreadyPresentOrCreated(selfApprovalRule, policyVO, approvalRequest))
                return;
        }
        // Allow by publisher gets here only when no publisher rule applied, so it falls back to an
        // installer entry.
        if (selfApprovalRequestAction.isAdmin() || selfApprovalRequestAction.isAllowByPublisher()) {
            addRuleAsInstaller(selfApprovalRule, policyVO);
        } else if (selfApprovalRequestAction.isBanned()) {
            //add rule in ban by checksum section for policyVO
            SelfApprovalRequestUtil.addRuleAsBanByChecksum(selfApprovalRule, policyVO);
        }


    }

    /**
    * Create the installer portion of the policy vo.
    * Sets the tag value
    */
    private void addRuleAsInstaller(SelfApprovalRule selfApprovalRule, ApplicationControlPolicyVO policyVO) {
    	// Runs first, so a critical process fails before the binary-info lookup or list creation
    	// and leaves the policy unchanged.
    	abortIfCriticalProc(selfApprovalRule);
        // Binary info is fetched only when absent. The getters below call getBinaryInformation()
        // directly, so after this step it must be non-null.
        if (selfApprovalRule.getBinaryInformation() == null) {
            getRulesGeneratorHelper().populateRuleWithBinaryInfo(selfApprovalRule);
        }
        if(policyVO.getApps()==null) {
            policyVO.setApps(new ArrayList<InstallerUnitVO>());
        }
        // Null checksums and app fields become empty strings, so the installer VO never receives
        // null for them.
        String sha1 = CommonUtilities.getEmptyStringIfNull(selfApprovalRule.getChecksum());
        String sha256 = CommonUtilities.getEmptyStringIfNull(selfApprovalRule.getChecksum256());
        String appName = CommonUtilities.getEmptyStringIfNull(selfApprovalRule.getBinaryInformation().getBinaryAppName());
        String version = CommonUtilities.getEmptyStringIfNull(selfApprovalRule.getBinaryInformation().getBinaryAppVersion());
        String makeBy = "checksum";
        String binaryBaseName = selfApprovalRule.getBinaryBaseName();
        // Falls back to the base name when binary info gives no app name, e.g. an empty app name
        // with base name "setup.exe" gives appName "setup.exe".
        if (CommonUtilities.isNullOrEmpty(appName)) {
            appName=binaryBaseName;
        }
        // The tag always uses the base name, even when appName came from binary info.
        String tagValue="policyDiscovery_"+ RuleGroupUtil.getRuleNameForBinary(binaryBaseName);// tag built using binary base name
        String vendor = CommonUtilities.getEmptyStringIfNull(selfApprovalRule.getBinaryInformation().getBinaryAppVendor());
        InstallerUnitVO installerUnitVO=new InstallerUnitVO(appName,version,sha1,makeBy,vendor,tagValue);
        policyVO.getApps().add(installerUnitVO);
        // A second entry is added only when SHA-256 is present, using make-by "checksum256" and a
        // "_sha-256" tag suffix to keep it apart from the SHA-1 entry.
        if(CommonUtilities.isNotEmpty(sha256)) {
        	String tagValueforSha256=  "policyDiscovery_"+RuleGroupUtil.getRuleNameForBinary(binaryBaseName)+"_sha-256";
        	String makeByforSha256 = "checksum256";
        	InstallerUnitVO installerUnitVOforSha256=new InstallerUnitVO(appName,version,sha256,makeByforSha256,vendor,tagValueforSha256);
        	policyVO.getApps().add(installerUnitVOforSha256);
        }
    }


}
