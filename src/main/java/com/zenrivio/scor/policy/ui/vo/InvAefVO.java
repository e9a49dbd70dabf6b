package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.vo.RuleVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * An inventory filter (inventory exclusion) rule: conditions that are all to match
 * ({@link InvAefItemVO}). Stored in a rule group as a rule of type "inv-aef" with a rule UUID.
 */
public class InvAefVO extends RuleVO {

	/**
	 * Starts empty so addItem works on a new object.
	 */
	private List<InvAefItemVO> ruleItems = new ArrayList<InvAefItemVO>();

	private String ruleUUID;

	public InvAefVO() {
	}

	public void addItem(InvAefItemVO item) {
		// This needs a non-null list, which holds unless setRuleItems was given null.
		this.ruleItems.add(item);
	}

	public List<InvAefItemVO> getRuleItems() {
		return ruleItems;
	}

	/**
	 * The list is kept as given, not copied.
	 */
	public void setRuleItems(List<InvAefItemVO> ruleItems) {
		this.ruleItems = ruleItems;
	}

	public String getRuleUUID() {
		return ruleUUID;
	}

	public void setRuleUUID(String ruleUUID) {
		this.ruleUUID = ruleUUID;
	}

	/**
	 * A filter is identified by its rule UUID.
	 */
	@Override
	public String getKey() {
		return getRuleUUID();
	}

	/**
	 * The conditions as a set: their order does not matter.
	 */
	private static HashSet<InvAefItemVO> itemSet(List<InvAefItemVO> items) {
		// Duplicates collapse in the set, so the conditions [a, a, b] equal [a, b].
		return (items == null) ? null : new HashSet<InvAefItemVO>(items);
	}

	/**
	 * Uses the same fields as equals.
	 */
	@Override
	public int hashCode() {
		// Hashing the set makes lists in any order hash alike, as equals requires.
		return (ruleItems == null) ? 0 : itemSet(ruleItems).hashCode();
	}

	/**
	 * Compares the conditions, in any order. The rule id and the UUID say where the filter is
	 * stored, not what it says, and are left out (a new UUID is made each time a filter is
	 * written).
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InvAefVO other = (InvAefVO) obj;
		if (ruleItems == null) {
			return other.ruleItems == null;
		}
		// Null condition lists equal only each other; a null list is never equal to an empty one.
		return other.ruleItems != null && itemSet(ruleItems).equals(itemSet(other.ruleItems));
	}

	@Override
	public String toString() {
		return "InvAefVO [ruleItems=" + ruleItems + ", ruleUUID=" + ruleUUID + "]";
	}
}
