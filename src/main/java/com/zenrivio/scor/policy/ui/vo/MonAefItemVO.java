package com.zenrivio.scor.policy.ui.vo;

/**
 * One condition of an advanced event or observation filter (MonAefVO): the condition type, for
 * example "Event", "File", "Process" or "User", how it is matched and the pattern. For an "Event"
 * condition the value is an event display key.
 */
public class MonAefItemVO {

	/** What the condition looks at ("condition-type" in the rule). */
	private String key;

	/** How the value is matched ("match-type" in the rule). */
	private String criteria;

	/** The pattern to match ("pattern" in the rule). */
	private String value;

	/**
	 * For JSON binding.
	 */
	public MonAefItemVO() {
	}

	/**
	 * Nothing is checked here; for an "Event" condition the value must already be an event display
	 * key.
	 */
	public MonAefItemVO(String key, String criteria, String value) {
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
		final int prime = 31;
		int result = 1;
		// Worked example: with only value "x" set, the result is 31*31 = 961, then 31*961 + 120 =
		// 29911.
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
		MonAefItemVO other = (MonAefItemVO) obj;
		// The comparison is case sensitive, so an "Event" condition whose display key differs only
		// in case counts as a different condition.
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
		return "MonAefItemVO [key=" + key + ", criteria=" + criteria + ", value=" + value + "]";
	}
}
