/*
 * Maps inventory kinds to string values; getTypeForValue returns FULL for anything except exactly
 * "diff", including null.
 */
package com.zenrivio.scor.inventory;

public enum InventoryType {
	FULL("pull"), DIFF("diff");

	private final String value;

	private InventoryType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static InventoryType getTypeForValue(String value) {
		if (DIFF.getValue().equals(value)) {
			return DIFF;	
		} 
		
		return FULL;
	}

}
