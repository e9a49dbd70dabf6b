package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.vo.RuleVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * An advanced filter (AEF) rule: conditions that are all to match ({@link MonAefItemVO}), used as
 * an event filter, an observation filter, or both. In a rule group the two parts are stored as
 * separate rules (types "aef" and "ob-aef") that share one rule UUID; AdvancedFilterManager merges
 * them back into one filter, which then keeps the observation part's rule id.
 */
public class MonAefVO extends RuleVO {

	/**
	 * Starts empty so addItem works on a new object.
	 */
	private List<MonAefItemVO> ruleItems = new ArrayList<MonAefItemVO>();

	private Boolean isEventFilter;

	/**
	 * This is Boolean, not boolean: null means unset, and equals treats null as different from
	 * false.
	 */
	private Boolean isObFilter;

	/** Whether matching observations are ignored; stored with the observation part. */
	private Boolean isIgnoreRule;

	/** Links the event filter part and the observation filter part of one filter. */
	private String ruleUUID;

	public MonAefVO() {
	}

	/**
	 * The given list is kept as is, not copied.
	 */
	public MonAefVO(List<MonAefItemVO> ruleItems) {
		// addItem then adds to the caller's own list, and a null list makes addItem throw.
		this.ruleItems = ruleItems;
	}

	public void addItem(MonAefItemVO item) {
		this.ruleItems.add(item);
	}

	public List<MonAefItemVO> getRuleItems() {
		return ruleItems;
	}

	public void setRuleItems(List<MonAefItemVO> ruleItems) {
		this.ruleItems = ruleItems;
	}

	public Boolean getIsEventFilter() {
		return isEventFilter;
	}

	public void setIsEventFilter(Boolean isEventFilter) {
		this.isEventFilter = isEventFilter;
	}

	public Boolean getIsObFilter() {
		return isObFilter;
	}

	public void setIsObFilter(Boolean isObFilter) {
		this.isObFilter = isObFilter;
	}

	public Boolean getIsIgnoreRule() {
		return isIgnoreRule;
	}

	public void setIsIgnoreRule(Boolean isIgnoreRule) {
		this.isIgnoreRule = isIgnoreRule;
	}

	public String getRuleUUID() {
		return ruleUUID;
	}

	public void setRuleUUID(String ruleUUID) {
		this.ruleUUID = ruleUUID;
	}

	/**
	 * A filter is identified by the UUID shared by its event and observation parts.
	 */
	@Override
	public String getKey() {
		return getRuleUUID();
	}

	/**
	 * The conditions as a set: their order does not matter.
	 */
	private static HashSet<MonAefItemVO> itemSet(List<MonAefItemVO> items) {
		return (items == null) ? null : new HashSet<MonAefItemVO>(items);
	}

	/**
	 * Uses the same fields as equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// isEventFilter, the rule id and the UUID are left out because equals leaves them out. A
		// field added to only one of the two methods would break hash lookups.
		result = prime * result + ((isIgnoreRule == null) ? 0 : isIgnoreRule.hashCode());
		result = prime * result + ((isObFilter == null) ? 0 : isObFilter.hashCode());
		// The hash is taken over the set, so condition order does not change it.
		result = prime * result + ((ruleItems == null) ? 0 : itemSet(ruleItems).hashCode());
		return result;
	}

	/**
	 * Compares the conditions (in any order), the observation flag and the ignore flag. The rule
	 * id and the UUID say where the filter is stored, not what it says, and are left out. The
	 * event filter flag is left out as well: a merged filter (event and observation flags both
	 * set) then equals the stored observation part it was merged from, but not the stored event
	 * part (observation flag unset), which is how AdvancedFilterManager finds the other part of a
	 * filter by its UUID.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MonAefVO other = (MonAefVO) obj;
		if (isIgnoreRule == null) {
			if (other.isIgnoreRule != null)
				return false;
		} else if (!isIgnoreRule.equals(other.isIgnoreRule))
			return false;
		// A null observation flag is not equal to false, so a part read without the flag differs
		// from one whose flag is false.
		if (isObFilter == null) {
			if (other.isObFilter != null)
				return false;
		} else if (!isObFilter.equals(other.isObFilter))
			return false;
		if (ruleItems == null) {
			if (other.ruleItems != null)
				return false;
		} else if (other.ruleItems == null || !itemSet(ruleItems).equals(itemSet(other.ruleItems)))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MonAefVO [ruleItems=" + ruleItems + ", isEventFilter=" + isEventFilter + ", isObFilter=" + isObFilter
				+ ", isIgnoreRule=" + isIgnoreRule + ", ruleUUID=" + ruleUUID + "]";
	}
}
