package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.vo.RuleVO;

/**
 * One simple policy rule: a pattern ("field", for example a path, extension, program, registry key
 * or user) and its action ("filter", for example include or exclude). The pattern is the rule's key.
 */
public class PolicyUnitVO extends RuleVO {

	/**
	 * The rule's key; it may be null, and then so is getKey.
	 */
	private String field;
	private String filter;

	public PolicyUnitVO() {
	}

	public PolicyUnitVO(String field, String filter) {
		this.field = field;
		this.filter = filter;
	}

	/**
	 * A rule is identified by its pattern.
	 */
	@Override
	public String getKey() {
		// Two rules with one pattern but different actions share this key, while equals tells them
		// apart.
		return field;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Pattern and action only; the rule id is where the rule is stored, not what it says.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field or filter hashes as 0, matching equals, which treats two nulls as equal.
		result = prime * result + ((field == null) ? 0 : field.hashCode());
		result = prime * result + ((filter == null) ? 0 : filter.hashCode());
		return result;
	}

	/**
	 * Equal when of the same class with the same pattern and action. Null and other classes are
	 * unequal, so subclasses may rely on this check before casting.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		PolicyUnitVO other = (PolicyUnitVO) obj;
		// Null matches only null.
		if (field == null) {
			if (other.field != null)
				return false;
		} else if (!field.equals(other.field))
			return false;
		if (filter == null) {
			if (other.filter != null)
				return false;
		} else if (!filter.equals(other.filter))
			return false;
		return true;
	}
}
