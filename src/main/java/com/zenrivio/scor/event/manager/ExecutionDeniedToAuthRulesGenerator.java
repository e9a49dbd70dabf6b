package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;

import java.util.ArrayList;

/**
Requires a checksum in the event; no rule is created without it.
Create the Allow rule for the binary and add the SHA-1 to the rule, plus a second rule
for the SHA-256 if present.
Rule name will be "evt_" followed by the rule name derived from the binary's base name.
 */


public class ExecutionDeniedToAuthRulesGenerator extends AbstractEventToPolicyRulesGenerator {

	/**
	 * Generate the Allow Binary rule for the event.
	 */
	@Override
	public RuleDiscoveryAppControlPolicyVO generateRules(final Event event) {

		// With no checksum, no binary rule can be keyed, so no policy is returned.
		if (!isChecksumPresent(event)) return null;
		
		RuleDiscoveryAppControlPolicyVO applicationControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
		
		String binaryBaseName = CommonUtilities.getBaseNameFromFullPath(event.getEvtFileName());
		String checksum = event.getEvtFileSha1();
		String sha256 = event.getEvtFileSha256();
		// The rule name is derived from the file's base name, so two events for files with the
		// same name produce the same rule name.
		String ruleName = "evt_" + RuleGroupUtil.getRuleNameForBinary(binaryBaseName);
		String action = "Allow";
		
		if (applicationControlPolicyVO.getBinaries() == null) {
			applicationControlPolicyVO.setBinaries(new ArrayList<AllowBanBinaryVO>());
		}
		
		// The SHA-1 rule is always added first; the SHA-256 rule follows only when that hash is
		// present.
		AllowBanBinaryVO allowBanBinaryVO = new AllowBanBinaryVO(ruleName, action, "Checksum", checksum);
		applicationControlPolicyVO.getBinaries().add(allowBanBinaryVO);
		
		if (CommonUtilities.isNotEmpty(sha256)) {
			// The SHA-256 rule reuses the base name with a suffix, such as evt_x and
			// evt_x_sha-256, so the pair stays identifiable.
			AllowBanBinaryVO allowBanBinarySHA256VO = new AllowBanBinaryVO(ruleName + "_sha-256", action, "Checksum256", sha256);
			applicationControlPolicyVO.getBinaries().add(allowBanBinarySHA256VO);
		}
		
		return applicationControlPolicyVO;
	}
}
