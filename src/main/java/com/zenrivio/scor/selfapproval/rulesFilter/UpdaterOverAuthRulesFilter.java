/*
 * Drops allow/ban binary rules that an installer rule in the same policy already covers. It maps
 * each app's checksum to its installer and asks PolicyHelper.isBinaryAddedAsInstaller whether each
 * binary is covered by that map. The binaries list is then replaced with only those that are not
 * covered.
 */
package com.zenrivio.scor.selfapproval.rulesFilter;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** Implements rules filter for installer/updater vs allowban rules in the policy.
 * 
 *
 */
public class UpdaterOverAuthRulesFilter implements RulesFilter {
	/**
	 * The logger.
	 */
	private static final Logger logger = SCLogger.getLogger();
	

	@Override
	public void filterRules(

	ApplicationControlPolicyVO applicationControlPolicyVO) {

				List<InstallerUnitVO> apps = applicationControlPolicyVO
				.getApps();
				if (CommonUtilities.isNotEmpty(apps)) {
			Map<String, InstallerUnitVO> checksumMap = convertToChecksumMap(apps);
			List<AllowBanBinaryVO> binaries = applicationControlPolicyVO
					.getBinaries();
			List<AllowBanBinaryVO> filteredList = new ArrayList<AllowBanBinaryVO>();

			logger.debug("filtering rules based on priority of updater rule over auth by checksum, for each checksum in the request");

			// With no binaries the method returns early and leaves the policy's binaries untouched
			// instead of setting an empty list.
			if (CommonUtilities.isNullOrEmpty(binaries)) {
				return;

			}
			for (AllowBanBinaryVO allowBanBinaryVO : binaries) {

				if (!PolicyHelper.isBinaryAddedAsInstaller(allowBanBinaryVO,
						checksumMap)) {

					filteredList.add(allowBanBinaryVO);
				}

			}

			applicationControlPolicyVO.setBinaries(filteredList);

		}

	}

	/**
	 * Convert to checksum map.
	 * 
	 * @param apps
	 *            the apps
	 * @return the map< string, installer unit vo>
	 */
	private Map<String, InstallerUnitVO> convertToChecksumMap(
			List<InstallerUnitVO> apps) {
		Map<String, InstallerUnitVO> checksumToAppsMap = new HashMap<String, InstallerUnitVO>();
		if (CommonUtilities.isNotEmpty(apps)) {

			for (InstallerUnitVO installerUnitVO : apps) {
				// When two apps share a checksum, the later one overwrites the earlier in the map,
				// so only the last installer for each checksum is checked. A null checksum is
				// stored as the HashMap null key.
				checksumToAppsMap.put(installerUnitVO.getChecksum(),
						installerUnitVO);
			}
		}
		return checksumToAppsMap;
	}

}
