package com.zenrivio.scor.policy.ui.vo;

/**
 * One condition of an inventory filter (InvAefVO): the condition type, for example "app-name" or
 * "vendor-name", how it is matched (an InventoryConstants.INV_AEF_OPERATORS value) and the
 * pattern.
 */
public class InvAefItemVO {

	/** What the condition looks at ("condition-type" in the rule). */
	private String key;

	/** How the value is matched ("match-type" in the rule). */
	private String criteria;

	/** The pattern to match ("pattern" in the rule). */
	private String value;

	/**
	 * For JSON binding.
	 */
	public InvAefItemVO() {
	}

	/**
	 * No field is required; a condition with null fields still hashes and compares, with nulls
	 * equal to nulls.
	 */
	public InvAefItemVO(String key, String criteria, String value) {
		this.key = key;
		this.criteria = criteria;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getCriteria() {
		return criteria;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Key, criteria and value, the same fields as equals.
	 */
	@Override
	public int hashCode() {
		// Worked example: with all three fields null the result is 31*(31*(31*1+0)+0)+0 = 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((criteria == null) ? 0 : criteria.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InvAefItemVO other = (InvAefItemVO) obj;
		// Fields compare exactly, case included. Each field must match, so the order of the checks
		// does not change the result.
		if (criteria == null) {
			if (other.criteria != null)
				return false;
		} else if (!criteria.equals(other.criteria))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "InvAefItemVO [key=" + key + ", criteria=" + criteria + ", value=" + value + "]";
	}
}
