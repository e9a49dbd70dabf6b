package com.zenrivio.scor.vo;

/**
 * Subclasses define the key; keyEquals and getDisplayKeyValue both go through getKey, so they
 * follow any override.
 */
public abstract class RuleVO {

	private int ruleId;

	public abstract String getKey();
	
	public String getDisplayKeyValue(){
		return getKey();
	}
	
	/**
	 * Do a null-safe comparison of key
	 * @param toCompare
	 * @return true if this.getKey() equals toCompare, false otherwise
	 */
	public boolean keyEquals(String toCompare){
		// A null key matches only a null argument; a non-null key never matches null, because
		// equals returns false for it.
		if(this.getKey() == null){
			if(toCompare == null){
				return true;
			}else{
				return false;
			}
		}
		return this.getKey().equals(toCompare);
	}

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

}
