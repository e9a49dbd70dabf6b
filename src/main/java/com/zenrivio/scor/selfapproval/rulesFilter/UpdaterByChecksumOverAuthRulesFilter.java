package com.zenrivio.scor.selfapproval.rulesFilter;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implements the filter for updater by checksum vs auth by checksum rules.
 * Updater by checksum rule takes precedence over auth by checksum rule.
 */
public class UpdaterByChecksumOverAuthRulesFilter implements RulesFilter {

	/** The logger. */
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Builds a fresh list instead of editing the binaries in place, and only when both the
	 * updaters and the binaries are non-empty.
	 */
	@Override
	//@formatter:off
	/** <pre>
	 * On receiving <applicationControlPolicyVO> from agent:
	 *	   If we have an updater rule by checksum rule AND an auth by checksum rule having them same checksum,
	 *         then we drop the auth by checksum rule and keep the updater rule by checksum.
	 *         
	 * Updater by checksum rule takes precedence over auth by checksum rule.
	 * </pre>
	 * @param applicationControlPolicyVO the application control policy VO
	 */
	//@formatter:on
	public void filterRules(

	ApplicationControlPolicyVO applicationControlPolicyVO) {

		List<UpdaterUnitVO> updaters = applicationControlPolicyVO
				.getUpdaters();
		List<AllowBanBinaryVO> binaries = applicationControlPolicyVO.getBinaries();
		if (CommonUtilities.isNotEmpty(updaters)
				&& CommonUtilities.isNotEmpty(binaries)) {
			// Lookup is by checksum, so each binary costs a single map access no matter how many
			// updaters there are.
			Map<String, UpdaterUnitVO> checksumMap = RuleGroupUtil
					.convertUpdatersToChecksumMap(updaters);
			List<AllowBanBinaryVO> filteredList = new ArrayList<AllowBanBinaryVO>();

			logger.debug("filtering rules based on priority of updater rule over auth by checksum, for each checksum in the request");
			for (AllowBanBinaryVO allowBanBinaryVO : binaries) {

				// A binary already covered by an updater checksum is dropped, so the updater rule
				// wins.
				if (!PolicyHelper.isBinaryAddedAsUpdaterByChecksum(
						allowBanBinaryVO, checksumMap)) {
					filteredList.add(allowBanBinaryVO);
				}
			}

			// Replaces the list rather than clearing it, so any other holder of the old list still
			// sees the unfiltered binaries.
			applicationControlPolicyVO.setBinaries(filteredList);

		}

	}

}
