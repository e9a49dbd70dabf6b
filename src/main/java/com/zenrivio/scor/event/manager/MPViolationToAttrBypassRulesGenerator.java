package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
BYPASS MEMORY PROTECTION (PROCESS_HIJACKED, VASR_VIOLATION_DETECTED, NX_VIOLATION_DETECTED).
Determine which memory protection event to create the rule for:
Create “casp_bypass” for PROCESS_HIJACKED events
Create “vasr_force_reloc_bypass” for  VASR_VIOLATION_DETECTED  events
Create “dep_bypass” for NX_VIOLATION_DETECTED events

Pull out the base name of evt_filename from the event.
Feed it into the attr item file path and
add the option string according to the event as above (casp_bypass, dep_bypass, or vasr_force_reloc_bypass)
 */

public class MPViolationToAttrBypassRulesGenerator extends AbstractEventToPolicyRulesGenerator {
	
	private static final Logger logger = SCLogger.getLogger();
	
	@Override
	public RuleDiscoveryAppControlPolicyVO generateRules(final Event event) {

		RuleDiscoveryAppControlPolicyVO applicationControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
		String exception_opts = "";
		// Event names are matched ignoring case, and each memory protection event maps to exactly
		// one bypass option.
		if ("PROCESS_HIJACKED".equalsIgnoreCase(event.getEvtName())) {
			exception_opts = "casp_bypass";
		} else if ("NX_VIOLATION_DETECTED".equalsIgnoreCase(event.getEvtName())) {
			exception_opts = "dep_bypass";
		} else if ("VASR_VIOLATION_DETECTED".equalsIgnoreCase(event.getEvtName())) {
			exception_opts = "vasr_force_reloc_bypass";
		} else {
			// Any other event name, including null, is logged and no policy is returned, so only
			// the three listed events ever produce an attribute rule.
			logger.error("Unknown or invalid event type " + event.getEvtName() + " encountered for Bypass Memory Protection rule. Skipping rule creation");
			return null;
		}

		// Only the base name is used as the file path, so the bypass applies to that binary name
		// wherever it sits.
		String binaryName = CommonUtilities.getBaseNameFromFullPath(event.getEvtFileName());
		
		AttributeUnitVO unitVO = new AttributeUnitVO();
		unitVO.setFilePath(binaryName);
		unitVO.setOptionString(exception_opts); // one of the three as above
		unitVO.setType("attr");
		// Parent and module paths are set to empty strings rather than left unset, so the
		// attribute covers the binary alone.
		unitVO.setParentPath("");
		unitVO.setModulePath("");
		
		applicationControlPolicyVO.setAttributes(new ArrayList<AttributeUnitVO>());
		applicationControlPolicyVO.getAttributes().add(unitVO);
		
		return applicationControlPolicyVO;
	}
}
