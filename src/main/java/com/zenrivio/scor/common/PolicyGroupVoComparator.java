package com.zenrivio.scor.common;

import com.zenrivio.scor.common.comparators.GroupVoComparator;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

/**
 * Orders policy groups in three tiers: editable groups first, then pre-shipped non-deletable
 * groups within the same read-only state, and finally the base comparator's order.
 */
public class PolicyGroupVoComparator extends GroupVoComparator {

	/**
	 * Compare method which first compares based on whether readonly or not:
	 * editable groups come before read-only ones. If both have the same
	 * read-only state, pre-shipped non-deletable groups come first, and
	 * otherwise super is called.
	 * 
	 * @param obj1
	 *            first object to be compared
	 * @param obj2
	 *            second object to be compared
	 * @return 0 equals, negative if first object is less than second object,
	 *         positive if first object is greater than second object
	 */
	@Override
	public int compare(PolicyGroupVO obj1, PolicyGroupVO obj2) {
		// Boolean.valueOf accepts either a boolean or a String, so this works for both return
		// types of getReadOnly. The result auto-unboxes in the tests below.
		Boolean b1 = Boolean.valueOf(obj1.getReadOnly());
		Boolean b2 = Boolean.valueOf(obj2.getReadOnly());
		int result;

		if (!b1 && b2) {
			result = -1;
		} else if (b1 && !b2) {
			result = 1;
		} else if (isPreshippedNotDeletable(obj1) && !isPreshippedNotDeletable(obj2)) {
			result = -1;
		}
		else if (!isPreshippedNotDeletable(obj1) && isPreshippedNotDeletable(obj2)) {
			result = 1;
		}
		else {
			// Reached only when both groups share the same read-only state and the same
			// non-deletable state. Tie ordering is then left entirely to GroupVoComparator.
			result = super.compare(obj1, obj2);
		}
		return result;
	}

	/**
	 * Checks only that the group cannot be deleted. Whether the group is read-only was already
	 * settled by the earlier branches.
	 */
	private static boolean isPreshippedNotDeletable(PolicyGroupVO policyGroupVO) {
		return RuleGroupUtil.isNotDeletable(policyGroupVO.getGroupName(), policyGroupVO.getType(), policyGroupVO.getPlatform());
	}
}
