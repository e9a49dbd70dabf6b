/*
 * Adds a memory-protection bypass attribute to the policy when the action is bypass from memory
 * protection. The rule's event type picks the option string: process hijack, NX violation or VASR
 * violation, compared without regard to case. Any other event type is logged and skipped. The
 * attribute targets the rule's binary base name, with empty parent and module paths.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class is responsible for building rules for bypassings  dll injection and process hijack events
 */
public class AttrBypassByNameRulesGenerator extends AbstractRulesGenerator {


    private static final Logger logger = SCLogger.getLogger();


    @Override
    public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction, ApplicationControlPolicyVO policyVO, SelfApprovalGroupedRequest approvalRequest) {
        // Other actions do nothing at all, so a null policy only raises an exception for the
        // bypass action.
        if (selfApprovalRequestAction.isBypassFromMemoryProtection()) {
            if (policyVO == null) {
                throw new ScorException("Could not apply attr bypass by name " +
                        "Rules to policy for grouped request with checksum: " + approvalRequest.getChecksum());
            }
            String eventType = selfApprovalRule.getEventType();


            // Every branch below either sets the option or returns, so the empty default never
            // reaches the attribute.
            String exception_opts = "";
            if (SelfApprovalConstants.SA_EVENT_TYPE.PROCESS_HIJACKED.getValue().equalsIgnoreCase(eventType)) {
                exception_opts = "casp_bypass";
            } else if (SelfApprovalConstants.SA_EVENT_TYPE.NX_VIOLATION_DETECTED.getValue().equalsIgnoreCase(eventType)) {
                exception_opts = "dep_bypass";
            } else if (SelfApprovalConstants.SA_EVENT_TYPE.VASR_VIOLATION_DETECTED.getValue().equalsIgnoreCase(eventType)) {
                exception_opts = "vasr_force_reloc_bypass";
            } else {
                logger.error("unknown or invalid event type " + eventType + "encountered for Bypass Memory Protection rule.Skipping rule creation");
                return;
            }

            AttributeUnitVO unitVO = new AttributeUnitVO();
            // Uses the base name rather than the full binary path.
            unitVO.setFilePath(selfApprovalRule.getBinaryBaseName());
            unitVO.setOptionString(exception_opts);
            unitVO.setType("attr");
            unitVO.setParentPath("");
            unitVO.setModulePath("");

            // Creates the list lazily so the add below never meets a null list.
            if (policyVO.getAttributes() == null) {
                policyVO.setAttributes(new ArrayList<AttributeUnitVO>());
            }
            // No duplicate check is made, so handling the same rule twice adds two identical
            // attributes.
            policyVO.getAttributes().add(unitVO);
        }


    }
}
