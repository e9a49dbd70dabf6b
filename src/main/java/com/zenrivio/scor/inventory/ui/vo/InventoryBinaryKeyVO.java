/*
 * Identifies a binary by its SHA-1 and base name, compared without regard to case so that it can
 * act as a key in hashed collections. Both fields are mutable, so a key must not be changed while
 * it is stored in a hash map or set.
 */
package com.zenrivio.scor.inventory.ui.vo;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;

import org.apache.log4j.Logger;

public class InventoryBinaryKeyVO {
	private String binarySha1;
	private String binaryBaseName;
	private final static Logger logger = SCLogger.getLogger();
	
	public InventoryBinaryKeyVO() {
	}
	
	public InventoryBinaryKeyVO(String binarySha1, String binaryBasename) {
		this.binarySha1 = binarySha1;
		this.binaryBaseName = binaryBasename;
	}
	
	public String getBinarySha1() {
		return binarySha1;
	}
	
	public void setBinarySha1(String binarySha1) {
		this.binarySha1 = binarySha1;
	}
	
	public String getBinaryBaseName() {
		return binaryBaseName;
	}
	
	public void setBinaryBaseName(String binaryBasename) {
		this.binaryBaseName = binaryBasename;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((binaryBaseName == null) ? 0 :CommonUtilities.toLowerCase(binaryBaseName).hashCode());
		result = prime * result
				+ ((binarySha1 == null) ? 0 : CommonUtilities.toLowerCase(binarySha1).hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class must match, so an instance of a subclass never equals an instance of
		// this class.
		if (getClass() != obj.getClass())
			return false;
		InventoryBinaryKeyVO other = (InventoryBinaryKeyVO) obj;
		// Two null names match, but a null name never matches a non-null one; the SHA-1 is checked
		// the same way below.
		if (binaryBaseName == null) {
			if (other.binaryBaseName != null)
				return false;
			} 
		else if(!binaryBaseName.equalsIgnoreCase(other.binaryBaseName)) {
				return false;
		}
		if (binarySha1 == null) {
			if (other.binarySha1 != null)
				return false;
		} 
		else if (!binarySha1.equalsIgnoreCase(other.binarySha1)) {
			return false;
		}
		return true;
	}
	
}
