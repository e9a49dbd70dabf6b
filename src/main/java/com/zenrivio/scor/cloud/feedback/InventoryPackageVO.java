package com.zenrivio.scor.cloud.feedback;

import java.util.List;

/**
 * Combines the per-binary inventory list with two availability summaries: a list of
 * BinaryAvailabilityVO counts broken down by binary type, and one ApplicationAvailabilityVO with
 * counts of good-or-bad and unknown applications. All three are stored by reference and are null
 * until set, and no count is computed here.
 */
public class InventoryPackageVO {
	private List<InventoryDataVO> inventoryDataList;
	private List<BinaryAvailabilityVO> availabilityOfBinariesByType;
	private ApplicationAvailabilityVO applicationAvailabilityInCloud;
	
	public List<InventoryDataVO> getInventoryDataList() {
		return inventoryDataList;
	}
	
	public void setInventoryDataList(List<InventoryDataVO> inventoryDataList) {
		this.inventoryDataList = inventoryDataList;
	}
	
	public List<BinaryAvailabilityVO> getAvailabilityOfBinariesByType() {
		return availabilityOfBinariesByType;
	}
	
	public void setAvailabilityOfBinariesByType(
			List<BinaryAvailabilityVO> availabilityOfBinariesByType) {
		this.availabilityOfBinariesByType = availabilityOfBinariesByType;
	}

	public ApplicationAvailabilityVO getApplicationAvailabilityInCloud() {
		return applicationAvailabilityInCloud;
	}

	public void setApplicationAvailabilityInCloud(ApplicationAvailabilityVO applicationAvailabilityInCloud) {
		this.applicationAvailabilityInCloud = applicationAvailabilityInCloud;
	}		
}
