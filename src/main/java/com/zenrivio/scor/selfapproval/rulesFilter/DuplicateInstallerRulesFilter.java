/*
 * Removes duplicate installer rules from a policy's app list and keeps only rules whose rule type
 * is exactly "checksum" or "checksum256". Duplicates are collapsed by the HashSet, so what counts
 * as the same rule is decided by the equals and hashCode of InstallerUnitVO.
 */
package com.zenrivio.scor.selfapproval.rulesFilter;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class DuplicateInstallerRulesFilter implements RulesFilter {

	private static final Logger logger = SCLogger.getLogger();

	@Override
	public void filterRules(ApplicationControlPolicyVO applicationControlPolicyVO) {

		List<InstallerUnitVO> apps = applicationControlPolicyVO.getApps();

		if (CommonUtilities.isNotEmpty(apps)) {

			// creating set for apps
			Set<InstallerUnitVO> appsSet = new HashSet<InstallerUnitVO>();

			for (InstallerUnitVO installerUnitVo : apps) {

				// The match is case-sensitive, and a null rule type matches neither check, so apps
				// like that are not carried into the rebuilt list.
				if ("checksum".equals(installerUnitVo.getRuleType())) {
					logger.debug(
							"adding installer type rule to installer set..rule will not be added "
									+ "if the set already contains the similar installer rule with following properties: "
									+ installerUnitVo);
					appsSet.add(installerUnitVo);
				}
				if ("checksum256".equals(installerUnitVo.getRuleType())) {
					logger.debug(
							"adding installer type rule to installer set..rule will not be added "
									+ "if the set already contains the similar installer rule with following properties: "
									+ installerUnitVo);
					appsSet.add(installerUnitVo);
				}
			}

			// got to remove all duplicate entries
			applicationControlPolicyVO.getApps().clear();
			// The list is refilled in HashSet iteration order, so the original order of the apps
			// is not kept.
			applicationControlPolicyVO.getApps().addAll(appsSet);
		}

	}
}
