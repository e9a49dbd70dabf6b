package com.zenrivio.scor.selfapproval.rulesFilter;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Splits binary rules into a ban set and an allow set so duplicates are dropped within each kind,
 * while an allow and a ban for the same value both survive.
 */
public class DuplicateAllowBanBinaryRulesFilter implements
		RulesFilter {

	private static final Logger logger = SCLogger.getLogger();

	@Override
	public void filterRules(ApplicationControlPolicyVO applicationControlPolicyVO) {

		List<AllowBanBinaryVO> binaries = applicationControlPolicyVO
				.getBinaries();

		// A null or empty list is left untouched.
		if (CommonUtilities.isNotEmpty(binaries)) { // got to remove duplicate

			// here we are taking two set -allow and ban
			Set<AllowBanBinaryVO> allowTypeSet = new HashSet<AllowBanBinaryVO>();
			Set<AllowBanBinaryVO> banTypeSet = new HashSet<AllowBanBinaryVO>();

			for (AllowBanBinaryVO allowBanBinaryVO : binaries) {

				// if binary is added by using checksum
				// filter allowBan and removes duplicates entry
				// as we allowed only two type of entry -allow and ban
				if (allowBanBinaryVO.isBinaryAddedByChecksum()
						&& "Ban"
								.equals(allowBanBinaryVO.getAllowBan())) {

					logger.debug(
							"adding ban type rule to ban set..rule will not be added "
									+ "if the set already contains the similar ban rule for this checksum."
									+ allowBanBinaryVO.getSearchValue());
					// Only checksum-added rules marked "Ban" go here; everything else, including
					// name-based bans, lands in the allow set.
					banTypeSet.add(allowBanBinaryVO);
				} else {// means we have rule as allow
					logger.debug(
							"adding allow type rule to allow set..rule "
									+ "will not be added if the set already contains the similar allow rule for this checksum."
									+ allowBanBinaryVO.getSearchValue());
					allowTypeSet.add(allowBanBinaryVO);
				}
			}

			// got to remove all duplicate entries
			applicationControlPolicyVO.getBinaries().clear();
			// Rebuilding in place means the output order follows HashSet iteration, not the
			// request order; allow rules are always placed before ban rules.
			applicationControlPolicyVO.getBinaries().addAll(allowTypeSet);
			applicationControlPolicyVO.getBinaries().addAll(banTypeSet);

		}

	}

}
