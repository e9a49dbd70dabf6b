/*
 * Turns a decision on a self-approval request into policy entries. An admin or allow-by-publisher
 * decision adds updater-by-checksum entries for the rule's SHA-1 value and, if present, its
 * SHA-256 value, then one updater-by-name entry for each top path of the request; a ban adds a
 * ban-by-checksum rule through SelfApprovalRequestUtil. Everything is appended to the
 * ApplicationControlPolicyVO passed in, and its updaters list is created on first use.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRuleType;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UpdaterByChecksumRulesGenerator extends AbstractRulesGenerator {

  private static final Logger logger = SCLogger.getLogger();

  @Override
  public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction,ApplicationControlPolicyVO policyVO, SelfApprovalGroupedRequest approvalRequest) {
    // A null policy is a hard failure rather than a no-op, because every branch below writes into
    // it.
    if(policyVO == null){
      throw new ScorException("Could not apply updater by checksum and name Rules to policy for grouped request with checksum: " + approvalRequest.getChecksum());
    }
    
    // Allow-by-publisher stops here only when isPublisherRuleAlreadyPresentOrCreated returns true;
    // otherwise it falls through and is handled like an admin allow.
    if(selfApprovalRequestAction.isAllowByPublisher()&& isPublisherRuleAlreadyPresentOrCreated(selfApprovalRule, policyVO, approvalRequest)){
      return; //we can just return here if publisher allow rule is already present
    }
    
    // Admin and allow-by-publisher share one path, a banned action gets a checksum ban, and an
    // action that matches none of the three checks adds nothing.
    if (selfApprovalRequestAction.isAdmin() || selfApprovalRequestAction.isAllowByPublisher()) {
          //add updater by checksum rule only if allow by publisher rule was not already present in policy.
          addRuleAsUpdaterByChecksum(selfApprovalRule, policyVO);
          //This method fetches the top N paths of the request and adds
          //updater by path rules for them, if any.
          addUpdaterByNameRule(approvalRequest , policyVO);
    } 
    else if (selfApprovalRequestAction.isBanned()) {
        SelfApprovalRequestUtil.addRuleAsBanByChecksum(selfApprovalRule, policyVO);
    }

  }
  
  private void addRuleAsUpdaterByChecksum(SelfApprovalRule selfApprovalRule, ApplicationControlPolicyVO policyVO) {
    // Called before the policy is touched, so if it throws, no updater has been added yet.
    abortIfCriticalProc(selfApprovalRule);
    
    if (policyVO.getUpdaters() == null) {
      policyVO.setUpdaters(new ArrayList<UpdaterUnitVO>());
    }

    String sha1 = selfApprovalRule.getChecksum();
    String sha256 = selfApprovalRule.getChecksum256();
    // For a generated rule name R, the SHA-1 entry is tagged policyDiscovery_R and the SHA-256
    // entry is tagged policyDiscovery_R_sha-256.
    String tagValue =  "policyDiscovery_"+ RuleGroupUtil.getRuleNameForBinary(selfApprovalRule.getBinaryBaseName());
    UpdaterUnitVO updaterVO = new UpdaterUnitVO(); updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM.getValue());
    updaterVO.setUpdaterValue(sha1);
    updaterVO.setTag(tagValue);
    
    // Checksum entries are appended without a duplicate check, unlike the name entries below.
    policyVO.getUpdaters().add(updaterVO);
    
    if (CommonUtilities.isNotEmpty(sha256)) {
        String tagValueForSHA256 = "policyDiscovery_" + RuleGroupUtil.getRuleNameForBinary(selfApprovalRule.getBinaryBaseName())+"_sha-256";
        UpdaterUnitVO updaterVOforSHA256 = new UpdaterUnitVO();
        updaterVOforSHA256.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM256.getValue());
        updaterVOforSHA256.setUpdaterValue(sha256);
        updaterVOforSHA256.setTag(tagValueForSHA256);
        policyVO.getUpdaters().add(updaterVOforSHA256);
    }
  }
  
  private void addUpdaterByNameRule(SelfApprovalGroupedRequest selfApprovalGroupedRequest , ApplicationControlPolicyVO policyVO){
    
    List<String> binaryPathsForThisChecksum = getTopNBinaryPathsFor(selfApprovalGroupedRequest);
    
    if(CommonUtilities.isNullOrEmpty(binaryPathsForThisChecksum)){
      logger.info("No paths found.Skipping updater by name rule creation for request with checksum " +selfApprovalGroupedRequest.getChecksum());
      return;
    }
    
    if(policyVO.getUpdaters() == null){
      policyVO.setUpdaters(new ArrayList<UpdaterUnitVO>()); 
    }
    
    // Blank paths skip the increment, so with paths ["", "a", "b"] the tags get 1 and 2; a path
    // skipped as a duplicate still uses up its number.
    int counter = 1;
    for(String path:binaryPathsForThisChecksum){
      if(CommonUtilities.isNullOrEmpty(path)){
        logger.debug("null or empty path found for updater by name..no rule created");
        continue;
      }
      // The tag comes from the request's file name, not the path, so all paths share one base name
      // and differ only by the counter inserted after each AUTO_ in it; if the name holds no
      // AUTO_, every tag is the same.
      String tagValue = "policyDiscovery_"+ RuleGroupUtil.getRuleNameForBinary(selfApprovalGroupedRequest.getFileName());
      tagValue = tagValue.replace("AUTO_", "AUTO_"+counter+"_");
      
      UpdaterUnitVO updaterVO = new UpdaterUnitVO();
      updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.NAME.getValue());
      updaterVO.setUpdaterValue(path);
      updaterVO.setTag(tagValue);
      updaterVO.setInherit("true");
      updaterVO.setLog("true");
      updaterVO.setTypeValue("none");
      
      List<UpdaterUnitVO> updatersList =  policyVO.getUpdaters();
      // contains relies on UpdaterUnitVO.equals, so an entry already in the policy is not added
      // twice.
      if(updatersList.contains(updaterVO)){
        logger.info("skipping updater by name rule creation for path: "+path+" as similar rule already exists");
      } else {
        updatersList.add(updaterVO);
      }
      counter++;
    }
    
  }

  private List<String> getTopNBinaryPathsFor(SelfApprovalGroupedRequest selfApprovalgroupedRequest) {
    int requestId = selfApprovalgroupedRequest.getId();
    // The configured top-N count is applied to paths stored under the AUTH_AND_UPDATER_BY_CHECKSUM
    // rule type.
    int numberOfPathsToBeFetched = ScorConfig.ruleDiscoveryUpdaterByNameNumberOfPaths.get();
    return getRulesGeneratorHelper().getTopNBinaryPathsForRuleProperties(numberOfPathsToBeFetched,requestId, SelfApprovalRuleType.AUTH_AND_UPDATER_BY_CHECKSUM.getSelfApprovalRuleType());
  }
}
