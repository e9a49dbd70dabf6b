/*
 * Holds a pair of XML strings, one for a policy and one for a rule group, and gives the pair value
 * equality: two instances are equal only when both strings match, with null matching only null.
 */
package com.zenrivio.scor.cloud.feedback;

/**
 * The Class PolicyPackageVO.
 */

public class PolicyPackageVO {	
	
	private String policyXML;
	private String ruleGroupXML;
	
	public String getPolicyXML() {
		return policyXML;
	}
	public void setPolicyXML(String policyXML) {
		this.policyXML = policyXML;
	}
	public String getRuleGroupXML() {
		return ruleGroupXML;
	}
	public void setRuleGroupXML(String ruleGroupXML) {
		this.ruleGroupXML = ruleGroupXML;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds in each field as 31 * result + hash, with null counting as 0, so equal objects
		// hash alike; when both fields are null the result is 31 * 31 = 961.
		result = prime * result + ((policyXML == null) ? 0 : policyXML.hashCode());
		result = prime * result	+ ((ruleGroupXML == null) ? 0 : ruleGroupXML.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match rather than instanceof means a subclass instance never equals a
		// PolicyPackageVO.
		if (getClass() != obj.getClass())
			return false;
		PolicyPackageVO other = (PolicyPackageVO) obj;
		if (policyXML == null) {
			if (other.policyXML != null)
				return false;
		} else if (!policyXML.equals(other.policyXML))
			return false;
		if (ruleGroupXML == null) {
			if (other.ruleGroupXML != null)
				return false;
		} else if (!ruleGroupXML.equals(other.ruleGroupXML))
			return false;
		return true;
	}
	
}
