package com.zenrivio.scor.policy.ui.vo;

/**
 * One condition of an execution control rule (ExecutionControlVO): the attribute key (an
 * ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS key such as "path" or "user"), how it is
 * matched (a PolicyConstants.EXEC_CONTROL_MATCH_TYPE key) and the pattern.
 */
public class ExecutionControlItemVO {

	/** What the condition looks at ("condition-type" in the rule). */
	private String key;

	/** How the value is matched ("match-type" in the rule). */
	private String criteria;

	/** The pattern to match ("pattern" in the rule). */
	private String value;

	/**
	 * For JSON binding.
	 */
	public ExecutionControlItemVO() {
	}

	/**
	 * The values are kept as given and none is checked against the known keys. This class has no
	 * equals, so conditions compare by identity.
	 */
	public ExecutionControlItemVO(String key, String criteria, String value) {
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

	@Override
	public String toString() {
		return "ExecutionControlItemVO [key=" + key + ", criteria=" + criteria + ", value=" + value + "]";
	}
}
