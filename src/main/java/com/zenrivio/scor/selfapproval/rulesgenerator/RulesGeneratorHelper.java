/*
 * Gives the rule generators one place to fetch path, event-type and certificate data. Each lookup
 * is forwarded to one of three DAOs or to the publisher manager, and the two populate methods copy
 * the results onto the rule or grouped request passed in. The collaborators arrive through setters
 * rather than a constructor, so each one a method uses must be set before that method is called,
 * or the field dereference throws a NullPointerException. Nothing is cached, so every call queries
 * again.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.db.dao.BinaryInformationDAO;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalRequestDAO;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalRuleDAO;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalPublisherManager;

import java.util.List;

public class RulesGeneratorHelper {

  private SelfApprovalRuleDAO selfApprovalRuleDAO;
  private SelfApprovalRequestDAO approvalRequestDAO;
  private BinaryInformationDAO binaryInformationDAO;
  private SelfApprovalPublisherManager selfApprovalPublisherManager;
  
  /**
   * Passes the limit, request id and rule type straight to the rule DAO. The helper neither checks
   * numberOfPaths nor filters the returned list, so callers must handle null, empty or blank
   * entries themselves.
   */
  public List<String> getTopNBinaryPathsForRuleProperties(int numberOfPaths, int groupedRequestId, String ruleType) {
    return selfApprovalRuleDAO.getTopNTrimmedBinaryPaths(numberOfPaths, groupedRequestId, ruleType);
  }
  
  /**
   * The rule's binary information is replaced by what the DAO returns for the id already stored on
   * the rule.
   */
  public void populateRuleWithBinaryInfo(SelfApprovalRule selfApprovalRule){
    BinaryInformation binaryInformation = binaryInformationDAO.getById(selfApprovalRule.getBinaryInformationId());
    selfApprovalRule.setBinaryInformation(binaryInformation);
  }
  
  /**
   * Returns the event type the request DAO finds for this grouped request, among requests whose
   * approval status is in statusCodesList; the list is forwarded unchanged.
   */
  public String getEventTypeForGroupedRequest(int groupedRequestId,List<Integer> statusCodesList){
    return approvalRequestDAO.getEventTypeForGroupedRequestAndApprovalStatus(groupedRequestId, statusCodesList);
  }
  
  /**
   * @param binaryInformationDAO
   *            the binaryInformationDAO to set
   */
  public void setBinaryInformationDAO(BinaryInformationDAO binaryInformationDAO) {
    this.binaryInformationDAO = binaryInformationDAO;
  }
  
  /**
   * @return the binaryInformationDAO
   */
  public BinaryInformationDAO getBinaryInformationDAO() {
    return binaryInformationDAO;
  }

  public SelfApprovalRuleDAO getSelfApprovalRuleDAO() {
    return selfApprovalRuleDAO;
  }

  /**
   * @param selfApprovalRuleDAO the selfApprovalRuleDAO to set
   */
  public void setSelfApprovalRuleDAO(SelfApprovalRuleDAO selfApprovalRuleDAO) {
    this.selfApprovalRuleDAO = selfApprovalRuleDAO;
  }

  /**
   * @return the approvalRequestDAO
   */
  public SelfApprovalRequestDAO getApprovalRequestDAO() {
    return approvalRequestDAO;
  }

  /**
   * @param approvalRequestDAO the approvalRequestDAO to set
   */
  public void setApprovalRequestDAO(SelfApprovalRequestDAO approvalRequestDAO) {
    this.approvalRequestDAO = approvalRequestDAO;
  }

  /**
   * This will update selfApprovalRule object with certificate data and return
   * true if cert IS present
   * 
   * return false if no cert was found
   */
  public boolean populateCertInRule(SelfApprovalRule selfApprovalRule) {
    // Certificates are looked up by the rule's grouped-request id, not by an id of the rule
    // itself.
    List<CertificateDetailed> certificateDetails = selfApprovalPublisherManager.getPublisherInfoForRule(selfApprovalRule.getGroupedReqId());
    // A null or empty result leaves the rule untouched and reports false.
    if(CommonUtilities.isNullOrEmpty(certificateDetails)){
      return false;
    }
    // Only the first certificate returned is used, and both its model and its PEM text are copied
    // so the two fields describe the same certificate.
    selfApprovalRule.setCertificateModel(certificateDetails.get(0));
    selfApprovalRule.setCertificate(certificateDetails.get(0).getPem());
    
    return true;
  }

  /**
   * This will update selfApprovalGroupedRequest object with certificate  model and return
   * true if cert IS present;
   * 
   * return false if no cert was found
   */
  public boolean populateCertInRequest(SelfApprovalGroupedRequest selfApprovalGroupedRequest) {
    // Same contract as populateCertInRule, but keyed on the grouped request's own id.
    List<CertificateDetailed> certificateDetails = selfApprovalPublisherManager.getPublisherInfoForRequest(selfApprovalGroupedRequest.getId());
    if(CommonUtilities.isNotEmpty(certificateDetails)){
      selfApprovalGroupedRequest.setCertificateModel(certificateDetails.get(0));
      selfApprovalGroupedRequest.setCertificate(certificateDetails.get(0).getPem());
      return true;
    }
    return false;
  }

  public List<String> getTopTwoNetworkPathsForRuleProperties(SelfApprovalGroupedRequest approvalRequest) {
    // Network paths are looked up by request id together with its checksum, so both must already
    // be set on the request.
    return selfApprovalRuleDAO.getTopTwoNetworkPaths(approvalRequest.getId(),approvalRequest.getChecksum());
  }

  public void setSelfApprovalPublisherManager(SelfApprovalPublisherManager selfApprovalPublisherManager) {
    this.selfApprovalPublisherManager = selfApprovalPublisherManager;
  }

  public SelfApprovalPublisherManager getSelfApprovalPublisherManager() {
    return selfApprovalPublisherManager;
  }
}
