package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * This class contains most of the relevant helper methods needed
 * by Rule generators.It can be enhanced if need be.
 */
public abstract class AbstractRulesGenerator implements RulesGenerator {

    private static final Logger logger = SCLogger.getLogger();
    private PublisherManager publisherManager;
    private RulesGeneratorHelper rulesGeneratorHelper;


    @Override
    public abstract void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction,
                                       ApplicationControlPolicyVO policyVO, SelfApprovalGroupedRequest approvalRequest);

    /**
     * Save publisher info from SelfApprovalGroupedRequest object and retreive associated
      * publisher db id
     *
     * @param approvalRequest
     * @return publisher id  >>> -1 = not found
     * @throws com.zenrivio.scor.exception.ScorException when certificates are missing
     */

    protected int savePublisherAndGetIdFrom(SelfApprovalGroupedRequest approvalRequest) {

        // The certificate is checked before any lookup, so an empty or null value fails fast with
        // ScorException and never reaches the publisher manager.
        String certificate = approvalRequest.getCertificate();

        if (CommonUtilities.isNullOrEmpty(certificate)) {
            throw new ScorException(" Certificate info is missing for grouped request with checksum" + approvalRequest.getChecksum());
        }
        Publisher publisher = null;
        // The certificate text is handed over as UTF-8 bytes; findOrSavePublisher either returns
        // an existing row or stores a new one.
        publisher = getPublisherManager().findOrSavePublisher(new ByteArrayInputStream(certificate.getBytes(CommonConstants.charsetUtf8)));
        if (publisher != null) {
            return publisher.getId();
        }

      // A null publisher yields -1, which callers pass on unchecked as the publisher id.
      return -1;
    }

    /**
     * Returns true when a publisher rule now covers the request, either just added here or already
     * in the policy, so the caller must not add a checksum or installer rule as well. Returns
     * false when neither case applies.
     */
    protected boolean isPublisherRuleAlreadyPresentOrCreated(SelfApprovalRule selfApprovalRule, ApplicationControlPolicyVO policyVO, SelfApprovalGroupedRequest approvalRequest) {
        if (SelfApprovalRequestUtil.isRuleBinaryAndGroupedRequestSameAndHasCert(selfApprovalRule, approvalRequest)) {
            //create publisher rule and add it to policy
            int publisherId = savePublisherAndGetIdFrom(approvalRequest);
            SelfApprovalRequestUtil.addPublisherRuleToPolicyVO(selfApprovalRule, policyVO, publisherId);
            return true;

        } else if (SelfApprovalRequestUtil.isRuleBinaryHasSameCertAndMatchingCertRulePresent(selfApprovalRule, approvalRequest, policyVO)) {
            //since publisher rule is already present in  policy, no alternate rule needs to be added for this request in this case
            return true;
        }
        return false;
    }

    public void setPublisherManager(PublisherManager publisherManager) {
        this.publisherManager = publisherManager;
    }

    public PublisherManager getPublisherManager() {
        return publisherManager;
    }

    public void setRulesGeneratorHelper(RulesGeneratorHelper rulesGeneratorHelper) {
        this.rulesGeneratorHelper = rulesGeneratorHelper;
    }

    public RulesGeneratorHelper getRulesGeneratorHelper() {
        return rulesGeneratorHelper;
    }

    /**
     * updater rule is not allowed for critical process
     */
    protected void abortIfCriticalProc(SelfApprovalRule selfApprovalRule) {

        String binaryPath = selfApprovalRule.getBinaryPath();
        boolean isCriticalProc = ObservationUtil.isCriticalProcess(binaryPath);
        if (isCriticalProc) {
            logger.error(" updater rule is not allowed for critical process:" + binaryPath);
            throw new ScorException(ScorReturnCodes.SA_ERROR_CRITICAL_PROC_UPDATER);
        }

    }

}
