/*
 * Holds the binary path for the inventory detail page, which defaults to the empty string and so
 * is not null until it is set.
 */
package com.zenrivio.scor.inventory.ui.vo;

public class InventoryDetailPageDataVO {

	private String binaryPath = "";

	public String getBinaryPath() {
		return binaryPath;
	}

	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
	}

}
