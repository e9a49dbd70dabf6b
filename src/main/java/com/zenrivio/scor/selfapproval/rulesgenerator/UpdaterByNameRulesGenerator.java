/*
 * Applies a self-approval decision to a policy, with rules that depend on the request's operating
 * system. For an admin or allow-by-publisher decision, Windows requests get updater-by-checksum
 * entries and every OS gets updater-by-name entries for the request's top paths. For a ban,
 * Windows requests get a ban-by-checksum rule and other systems get ban-by-name binary rules, one
 * per path. The updater and binary lists on the policy are created on first use, and name-based
 * entries already in a list are not added again.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRuleType;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UpdaterByNameRulesGenerator extends AbstractRulesGenerator {

  private static final Logger logger = SCLogger.getLogger();


  /*
   * (non-Javadoc)
   * @see
   * com.zenrivio.scor.selfapproval.rulesgenerator.RulesGenerator#populateRules
   * (com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule,
   * com.zenrivio.scor.selfapproval
   * .SelfApprovalRequestConstants.SelfApprovalRequestAction,
   * com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO,
   * com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest)
   * <p>
   * For Windows
   * ALLOW--> UpdaterBy:checksum and UpdaterBy:File Name
   * BAN--> ban by checksum
   * <p>
   * For other operating systems
   * ALLOW--> UpdaterBy:File Name
   * BAN--> ban by File Name
   */
  @Override
  public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction, ApplicationControlPolicyVO policyObject, SelfApprovalGroupedRequest approvalRequest) {
    
    // A null policy throws before any other check, since every branch writes into it.
    if(policyObject == null){
      throw new ScorException("Could not apply updater by checksum and name rules to policy for grouped request with checksum: " + approvalRequest.getChecksum());
    }
    
    // When the publisher rule check succeeds, the method returns before the OS is read, so a
    // request with no OS can still pass through this path.
    if(selfApprovalRequestAction.isAllowByPublisher() && isPublisherRuleAlreadyPresentOrCreated(selfApprovalRule, policyObject, approvalRequest)){
      return; //no need to add/create any rules for this case as it is just using publisher info to allow.
    }
    
    SelfApprovalConstants.SA_GROUPED_REQUEST_OS_TYPE eventOS = approvalRequest.getOS();
    // Any action that gets past the publisher check needs a known OS, even one that then adds
    // nothing.
    if (eventOS == null) {
      logger.debug("Incorrect value for ProductCode (null).");
      throw new ScorException("Incorrect value for ProductCode (null).");
    }
    
    if(selfApprovalRequestAction.isAdmin() || selfApprovalRequestAction.isAllowByPublisher()){
        // The critical-process check runs for every allow, whatever the OS, and before any entry
        // is added.
        abortIfCriticalProc(selfApprovalRule);
        // Only Windows gets checksum updaters; other systems rely on name updaters alone.
        if (eventOS == SelfApprovalConstants.SA_GROUPED_REQUEST_OS_TYPE.WIN) {
          //add updater by checksum rule only if allow by publisher rule was not already present in policy.
          addRuleAsUpdaterByChecksum(selfApprovalRule, policyObject);
        }
        //This method fetches the top N paths of the request and adds
        //updater by path rules for them, if any.
        addUpdaterByNameRule(approvalRequest , policyObject);
    } 
    else if (selfApprovalRequestAction.isBanned()) {
    	//if binary is a Windows binary, then add rule as Ban-Checksum
    	if( eventOS == SelfApprovalConstants.SA_GROUPED_REQUEST_OS_TYPE.WIN){
    		SelfApprovalRequestUtil.addRuleAsBanByChecksum(selfApprovalRule, policyObject);
    	}
    	//if binary is from other Operating system, then it will be added as Ban-Name
    	else {
    		// Ban-by-name rules use the same top-N path query as the updater rules, but they go
    		// into the binaries list, not the updaters list.
    		addRuleAsBanByName(approvalRequest , policyObject);
    	}
    }

  }


  private void addUpdaterByNameRule(SelfApprovalGroupedRequest selfApprovalGroupedRequest , ApplicationControlPolicyVO policyVO){
    
    // Paths are fetched for the UPDATER_BY_NAME rule type; a null or empty list is logged and
    // nothing is added.
    List<String> binaryPathsForThisChecksum = getTopNBinaryPathsFor(selfApprovalGroupedRequest);
    
    if(CommonUtilities.isNullOrEmpty(binaryPathsForThisChecksum)){
      logger.info("No paths found. Skipping updater by name rule creation for request with checksum " +selfApprovalGroupedRequest.getChecksum());
      return;
    }
    
    if(policyVO.getUpdaters() == null){
      policyVO.setUpdaters(new ArrayList<UpdaterUnitVO>()); 
    }
    
    // Numbering follows the list position, so empty paths still use up a number: for ["", "a",
    // "b"] the tags get 2 and 3.
    for( int i=0; i< binaryPathsForThisChecksum.size(); i++){
    	String path = binaryPathsForThisChecksum.get(i);
      if(CommonUtilities.isNullOrEmpty(path)){
        logger.debug("Null or empty path found for updater by name. No rule created.");
        continue;
      }

      UpdaterUnitVO updaterVO = new UpdaterUnitVO();

      String tagValue = "policyDiscovery_"+ RuleGroupUtil.getRuleNameForBinary(selfApprovalGroupedRequest.getFileName());

      // The index is inserted after every AUTO_ in the name, so AUTO_x becomes AUTO_2_x for the
      // second path; a name without AUTO_ stays the same for all paths.
      tagValue = tagValue.replace("AUTO_", "AUTO_"+(i+1)+"_");

      updaterVO.setTag(tagValue);	  
      updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.NAME.getValue());
      updaterVO.setUpdaterValue(path);
      updaterVO.setInherit("true");
      updaterVO.setLog("true");
      updaterVO.setTypeValue("none");
      
      List<UpdaterUnitVO> updatersList =  policyVO.getUpdaters();
      // Duplicates are found through UpdaterUnitVO.equals; a match is logged and skipped without
      // changing the numbers of later paths.
      if(updatersList.contains(updaterVO)){
        logger.info("Skipping updater by name rule creation for path: "+path+" as similar rule already exists.");
        continue;
      }
      updatersList.add(updaterVO);
    }
  }

  private void addRuleAsBanByName(SelfApprovalGroupedRequest selfApprovalGroupedRequest , ApplicationControlPolicyVO policyVO){
    
    List<String> binaryPathsForThisChecksum = getTopNBinaryPathsFor(selfApprovalGroupedRequest);
    
    if(CommonUtilities.isNullOrEmpty(binaryPathsForThisChecksum)){
      logger.info("No paths found. Skipping attr by name rule creation for request with checksum " +selfApprovalGroupedRequest.getChecksum());
      return;
    }
    
    if(policyVO.getBinaries() == null){
      policyVO.setBinaries(new ArrayList<AllowBanBinaryVO>()); 
    }
    
    for( int i=0; i< binaryPathsForThisChecksum.size(); i++){
    	String path = binaryPathsForThisChecksum.get(i);
      if(CommonUtilities.isNullOrEmpty(path)){
        logger.debug("Null or empty path found for attr by name. No rule created.");
        continue;
      }

      // Rule names follow the same scheme as the updater tags, with the position index after each
      // AUTO_.
      String ruleName = "policyDiscovery_"+RuleGroupUtil.getRuleNameForBinary(selfApprovalGroupedRequest.getFileName());
      ruleName = ruleName.replace("AUTO_", "AUTO_"+(i+1)+"_");
      String action = "Ban"; // For ban by name
      // Each rule is a Ban action on the File Name attribute, with the path as its value.
      AllowBanBinaryVO allowBanBinaryVO = new AllowBanBinaryVO(ruleName, action, "File Name", path);
      
      List<AllowBanBinaryVO> binariesList =  policyVO.getBinaries();
      // AllowBanBinaryVO.equals decides duplicates, so a rule already in the binaries list is kept
      // only once.
      if(binariesList.contains(allowBanBinaryVO)){
        logger.info("Skipping attr by name rule creation for path: "+path+" as similar rule already exists.");
        continue;
      }
      else{
          binariesList.add(allowBanBinaryVO);
      }

    }
  }

  private List<String> getTopNBinaryPathsFor(SelfApprovalGroupedRequest selfApprovalgroupedRequest) {
    int requestId = selfApprovalgroupedRequest.getId();
    // Uses the same configured count as the checksum generator but asks for the UPDATER_BY_NAME
    // rule type.
    int numberOfPaths = ScorConfig.ruleDiscoveryUpdaterByNameNumberOfPaths.get();
    return getRulesGeneratorHelper().getTopNBinaryPathsForRuleProperties(numberOfPaths,requestId, SelfApprovalRuleType.UPDATER_BY_NAME.getSelfApprovalRuleType());
  }
  
  private void addRuleAsUpdaterByChecksum(SelfApprovalRule selfApprovalRule, ApplicationControlPolicyVO policyVO){

    // No critical-process check here, because populateRules has already run it.
    if (policyVO.getUpdaters() == null) {
      policyVO.setUpdaters(new ArrayList<UpdaterUnitVO>());
    }
    String sha1 = selfApprovalRule.getChecksum();
    String sha256 = selfApprovalRule.getChecksum256();
    
    UpdaterUnitVO updaterVO = new UpdaterUnitVO();
    // For a generated rule name R, the SHA-1 entry is tagged policyDiscovery_R and the SHA-256
    // entry is tagged policyDiscovery_R_sha-256.
    String tagValue =  "policyDiscovery_"+ RuleGroupUtil.getRuleNameForBinary(selfApprovalRule.getBinaryBaseName());
    updaterVO.setTag(tagValue);
    
    updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM.getValue());
    updaterVO.setUpdaterValue(sha1);


    policyVO.getUpdaters().add(updaterVO);
    // A second entry is added only when a SHA-256 value is present, and neither checksum entry is
    // checked for duplicates.
    if (CommonUtilities.isNotEmpty(sha256)) {
      UpdaterUnitVO updaterVOforSHA256 = new UpdaterUnitVO();
      String tagValueforSHA256 = "policyDiscovery_" + RuleGroupUtil.getRuleNameForBinary(selfApprovalRule.getBinaryBaseName())+"_sha-256";
      updaterVOforSHA256.setTag(tagValueforSHA256);
      updaterVOforSHA256.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM256.getValue());
      updaterVOforSHA256.setUpdaterValue(sha256);
      policyVO.getUpdaters().add(updaterVOforSHA256);
    }


  }
  
}
