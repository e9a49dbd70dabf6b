/*
 * An inventory job that also carries the processing data for an upload; that data stays null until
 * the setter is called.
 */
package com.zenrivio.scor.inventory.job.model;

import com.zenrivio.scor.inventory.InventoryProcessingDataVO;

public class InventoryUploadJob extends InventoryJob {

	private InventoryProcessingDataVO inventoryProcessingDataVO;
	
	public InventoryUploadJob(String agentGuid) {
		super(agentGuid);
	}

	public InventoryProcessingDataVO getInventoryProcessingDataVO() {
		return inventoryProcessingDataVO;
	}

	public void setInventoryProcessingDataVO(
			InventoryProcessingDataVO inventoryProcessingDataVO) {
		this.inventoryProcessingDataVO = inventoryProcessingDataVO;
	}
}
