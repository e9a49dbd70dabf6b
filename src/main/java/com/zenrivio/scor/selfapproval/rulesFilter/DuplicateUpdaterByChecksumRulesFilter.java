/*
 * Collapses duplicate updater rules into three groups (by checksum, by checksum256 and by name),
 * each held in a TreeSet whose comparator decides what counts as a duplicate. Each rule goes into
 * at most one group, picked by the first matching flag in the if-else chain, and rules matching
 * none of them are left out. By-name rules are also capped by a configured number of paths. The
 * list is then cleared and refilled group by group.
 */
package com.zenrivio.scor.selfapproval.rulesFilter;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class DuplicateUpdaterByChecksumRulesFilter implements RulesFilter {

	private static final Logger logger = SCLogger.getLogger();

	@Override
	public void filterRules(ApplicationControlPolicyVO applicationControlPolicyVO) {

		List<UpdaterUnitVO> updaters = applicationControlPolicyVO.getUpdaters();
		// The cap is read before the list check.
		int numberOFUpdaterByNamePaths = ScorConfig.ruleDiscoveryUpdaterByNameNumberOfPaths.get();


		if (CommonUtilities.isNotEmpty(updaters)) {

			// A TreeSet treats a compare result of 0 as a duplicate, so the comparator, not
			// equals, decides which rules merge, and the first rule added for a value is the one
			// kept.
			Set<UpdaterUnitVO> updaterByCksumSet = new TreeSet<UpdaterUnitVO>(
					new UpdaterUnitVoComparator());

			Set<UpdaterUnitVO> updaterByCksum256Set = new TreeSet<UpdaterUnitVO>(
					new UpdaterUnitVo256Comparator());

			Set<UpdaterUnitVO> updaterByNameSet = new TreeSet<UpdaterUnitVO>(
					new UpdaterByNameUnitVoComparator());

			for (UpdaterUnitVO updaterUnitVo : updaters) {

				// A rule flagged both by checksum and by checksum256 lands only in the checksum
				// set because of the else-if.
				if (updaterUnitVo.isUpdaterByChecksum()) {
					logger.debug("adding updater type rule to updater by checksum set..rule will not be added "
							+ "if the set already contains the similar updater rule with following properties: "+ updaterUnitVo);
					updaterByCksumSet.add(updaterUnitVo);

				} else if (updaterUnitVo.isUpdaterByChecksum256()) {
					logger.debug("adding updater type rule to updater by checksum set..rule will not be added "
							+ "if the set already contains the similar updater rule with following properties: "+ updaterUnitVo);
					updaterByCksum256Set.add(updaterUnitVo);

				} else if (updaterUnitVo.isUpdaterByName() && updaterByNameSet.size() < numberOFUpdaterByNamePaths) {
					logger.debug("adding updater type rule to updater by name set..rule will not be added "
							+ "if the set already contains the similar updater rule with following properties: "+ updaterUnitVo);
					// The size is checked before adding, so the cap counts distinct names. With a
					// cap of 2 and names A, A, B, C: the first A is kept, the second A is rejected
					// as a duplicate, B fills the set, and C is skipped. A cap of 0 or less keeps
					// no by-name rules.
					updaterByNameSet.add(updaterUnitVo);
				}

			}

			// got to remove all duplicate entries
			applicationControlPolicyVO.getUpdaters().clear();
			// Checksum rules come first, then checksum256, then by-name, each ordered by its
			// updater value.
			applicationControlPolicyVO.getUpdaters().addAll(updaterByCksumSet);
			applicationControlPolicyVO.getUpdaters().addAll(updaterByCksum256Set);
			applicationControlPolicyVO.getUpdaters().addAll(updaterByNameSet);

		}

	}

	/**
	 * Returns 0 only for equal updater values and otherwise orders by updater value, so the
	 * TreeSet spots every duplicate.
	 */
	public static class UpdaterUnitVoComparator implements
			Comparator<UpdaterUnitVO> {

		@Override
		public int compare(UpdaterUnitVO firstVo, UpdaterUnitVO secondVo) {

			// A null updater value on the first rule throws NullPointerException here.
			if (firstVo.getUpdaterValue().equals(
					secondVo.getUpdaterValue())) {
				return 0;
			}
			return firstVo.getUpdaterValue().compareTo(secondVo.getUpdaterValue());
		}

	}
	
	/**
	 * Orders and deduplicates checksum256 rules with the same updater-value logic as
	 * UpdaterUnitVoComparator.
	 */
	public static class UpdaterUnitVo256Comparator implements
			Comparator<UpdaterUnitVO> {

		@Override
		public int compare(UpdaterUnitVO firstVo, UpdaterUnitVO secondVo) {

			if (firstVo.getUpdaterValue().equals(
					secondVo.getUpdaterValue())) {
				return 0;
			}
			return firstVo.getUpdaterValue().compareTo(secondVo.getUpdaterValue());
		}

	}

	public static class UpdaterByNameUnitVoComparator implements
			Comparator<UpdaterUnitVO> {

		@Override
		public int compare(UpdaterUnitVO firstVo, UpdaterUnitVO secondVo) {

			// Returns 0 here only when both rules are typed NAME and share a value. Every other
			// pair falls through to compareTo on the values, which also sets the output order of
			// by-name rules.
			if ((UpdaterUnitVO.UPDATER_TYPE.NAME.isEqual(firstVo.getUpdaterBy()))
					&& (UpdaterUnitVO.UPDATER_TYPE.NAME.isEqual(secondVo.getUpdaterBy()))
					&& firstVo.getUpdaterValue().equals(
							secondVo.getUpdaterValue())) {
				return 0;
			}

			return firstVo.getUpdaterValue().compareTo(secondVo.getUpdaterValue());
		}

	}
}
