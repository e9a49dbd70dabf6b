/*
 * Names each inventory fetch state with an integer code and a message key; getDescriptionForValue
 * turns a stored code back into its key.
 */
package com.zenrivio.scor.inventory.db.model;

/*
 * Enum to define the fetch status for inventory
 */
public enum InventoryFetchStatus {

    NOT_FETCHED(0, "scor.inv.fetch.status.notFetched"), 
	IN_PROGRESS(1, "scor.inv.fetch.status.inProgress"), 
	SUCCESSFUL(2, "scor.inv.fetch.status.successful"), 
	FAILED_OUT_OF_MEMORY(3, "scor.inv.fetch.status.failed.OutOfMemory");    
	
	String description;
	int value;
	InventoryFetchStatus(int value, String description) {
		this.value = value;
		this.description = description;
	}
	
	public int getValue(){
		return value;
	}
	
	public String getDescription(){
		return description;
	}
	
	/**
	 * Codes outside 0 to 3 give an empty string, and a null value throws NullPointerException when
	 * it is unboxed for the switch.
	 */
	public static String getDescriptionForValue(Integer value){
		switch (value) {
		case 0:
			return NOT_FETCHED.getDescription();
		case 1:
			return IN_PROGRESS.getDescription();
		case 2:
			return SUCCESSFUL.getDescription();
		case 3:
			return FAILED_OUT_OF_MEMORY.getDescription();
		}
		return "";
	}
	
	/**
	 * Compares the codes, so a null status throws NullPointerException.
	 */
	public boolean isEqual(InventoryFetchStatus status){
		return this.getValue() == status.getValue();
	}
}
