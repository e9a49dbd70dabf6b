package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;

import java.util.ArrayList;

/**
Requires a checksum in the event; no rule is created without it.
Create the updater rule for the writing process and add its SHA-1 to the rule, plus a second rule
for its SHA-256 if present.
Rule tag will be "evt_" followed by the rule name derived from the process's base name.
 */

public class WriteDeniedToUpdaterRulesGenerator extends AbstractEventToPolicyRulesGenerator {

	/**
	 * Generate the Updater rule for the event.
	 */
	@Override
	public RuleDiscoveryAppControlPolicyVO generateRules(final Event event) {
		// The critical process check comes first, before any checksum handling.
		abortIfCriticalProc(event);
		if (!isChecksumPresent(event)) return null;
		
		RuleDiscoveryAppControlPolicyVO applicationControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();

		//evt_progname and the process checksums
		String binaryBaseName = CommonUtilities.getBaseNameFromFullPath(event.getEvtProgName());
		// These are the writing process's hashes, not the target file's, so the updater rule
		// identifies the process that was denied the write.
		String checksum = event.getEvtProcessSha1();
		String sha256 = event.getEvtProcessSha256();

		if (applicationControlPolicyVO.getUpdaters() == null) {
			applicationControlPolicyVO.setUpdaters(new ArrayList<UpdaterUnitVO>());
		}
		
		// The tag comes from the base name of the program, not of the written file.
		String tagValue = "evt_" + RuleGroupUtil.getRuleNameForBinary(binaryBaseName);
		UpdaterUnitVO updaterVO = new UpdaterUnitVO();
		updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM.getValue());
		updaterVO.setUpdaterValue(checksum);
		updaterVO.setTag(tagValue);
		applicationControlPolicyVO.getUpdaters().add(updaterVO);
		
		if (CommonUtilities.isNotEmpty(sha256)) {
			UpdaterUnitVO updatersha256VO = new UpdaterUnitVO();
			updatersha256VO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM256.getValue());
			updatersha256VO.setUpdaterValue(sha256);
			updatersha256VO.setTag(tagValue + "_sha-256");
			applicationControlPolicyVO.getUpdaters().add(updatersha256VO);
		}

		return applicationControlPolicyVO;
	}
}
