package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;

import java.util.ArrayList;

/**
 * The path of evt_filename is carried to “path” in the trusted
 * directory rule construct (not file name, the path).
 * Updater events mark the directory as an updater.
 */

public class NetworkPathToTrustedPathRulesGenerator extends AbstractEventToPolicyRulesGenerator {

	/**
	 * Generate the Trusted Directory rule for the event.
	 */
	@Override
	public RuleDiscoveryAppControlPolicyVO generateRules(final Event event) {

		RuleDiscoveryAppControlPolicyVO applicationControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
		applicationControlPolicyVO .setTrustedDirectories(new ArrayList<TrustedDirectoriesVO>());
		
		//Strip the file name from evt_filename to get its directory.
		String path = CommonUtilities.removeBaseNameFromFullPath(event.getEvtFileName());
		
		TrustedDirectoriesVO trustedDirectoryVO = new TrustedDirectoriesVO();
		// The rule trusts the directory of the event's file, not the file itself, and always uses
		// the Include action.
		trustedDirectoryVO.setPath(path);
		trustedDirectoryVO.setAction("Include");
		
		// The updater flag is stored as the string "true" or "false", not as a boolean.
		if (isUpdaterTypeEvent(event)) {
			trustedDirectoryVO.setUpdater("true");
		} else {
			trustedDirectoryVO.setUpdater("false");
		}
		
		applicationControlPolicyVO.getTrustedDirectories().add(trustedDirectoryVO);
		
		return applicationControlPolicyVO;
	}
	
}
