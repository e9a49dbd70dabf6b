package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;

import java.util.ArrayList;

/**
Requires a checksum in the event; no rule is created without it.
Create the installer rule for the binary and add the SHA-1 to the rule, plus a second rule
for the SHA-256 if present.
Rule tag will be "evt_" followed by the rule name derived from the binary's base name.
 */


public class PkgModificationPreventedToInstallerRulesGenerator extends AbstractEventToPolicyRulesGenerator {

	/**
	 * Generate the Installer rule for the event.
	 */
	@Override
	public RuleDiscoveryAppControlPolicyVO generateRules(final Event event) {
		// The critical process check runs before the checksum check, so it applies even to events
		// that would be skipped for lacking a checksum.
		abortIfCriticalProc(event);
		
		if (!isChecksumPresent(event)) return null;
		
		RuleDiscoveryAppControlPolicyVO applicationControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
		// Version and vendor are left empty, and the rule is made by checksum only.
		applicationControlPolicyVO.setApps(new ArrayList<InstallerUnitVO>());
		
		String binaryBaseName = CommonUtilities.getBaseNameFromFullPath(event.getEvtFileName());
		String checksum = event.getEvtFileSha1();
		String sha256 = event.getEvtFileSha256();
		String version = "";
		String makeBy = "checksum";
		String tagValue = "evt_" + RuleGroupUtil.getRuleNameForBinary(binaryBaseName);
		String vendor = "";
		
		InstallerUnitVO installerUnitVO = new InstallerUnitVO(binaryBaseName, version, checksum, makeBy, vendor, tagValue);
		
		applicationControlPolicyVO.getApps().add(installerUnitVO);
		
		if (CommonUtilities.isNotEmpty(sha256)) {
			// The second entry switches its type to checksum256 and adds a suffix to the tag. The
			// first entry has already been built, so reusing makeBy does not alter it.
			makeBy = "checksum256";
			InstallerUnitVO installerUnitSHA256VO = new InstallerUnitVO(binaryBaseName, version, sha256, makeBy, vendor, tagValue + "_sha-256");
			applicationControlPolicyVO.getApps().add(installerUnitSHA256VO);
		}
		
		return applicationControlPolicyVO;
	}
	
	
}
