/*
 * Carries a binary's numeric id, its name and its SHA-1 and SHA-256 hash strings. Every field can
 * be changed through a setter after construction.
 */
package com.zenrivio.scor.inventory.ui.vo;

public class InventoryAllowBanBinaryVO {
	
	private int binaryId;
	private String binaryName;
	private String binarySha1;
	private String binarySha256;
	
	public InventoryAllowBanBinaryVO(int binaryId, String binaryName, String binarySha1, String binarySha256) {
		this.binaryId = binaryId;
		this.binaryName = binaryName;
		this.binarySha1 = binarySha1;
		this.binarySha256 = binarySha256;
		
	}
	
	/**
	 * This form leaves binarySha256 null, so anything that reads it must handle null.
	 */
	public InventoryAllowBanBinaryVO(int binaryId, String binaryName, String binarySha1) {
		this.binaryId = binaryId;
		this.binaryName = binaryName;
		this.binarySha1 = binarySha1;
	}

	public int getBinaryId() {
		return binaryId;
	}

	public void setBinaryId(int binaryId) {
		this.binaryId = binaryId;
	}

	public String getBinaryName() {
		return binaryName;
	}

	public void setBinaryName(String binaryName) {
		this.binaryName = binaryName;
	}

	public String getBinarySha1() {
		return binarySha1;
	}

	public void setBinarySha1(String binarySha1) {
		this.binarySha1 = binarySha1;
	}

	public String getBinarySha256() {
		return binarySha256;
	}

	public void setBinarySha256(String binarySha256) {
		this.binarySha256 = binarySha256;
	}	
	
}
