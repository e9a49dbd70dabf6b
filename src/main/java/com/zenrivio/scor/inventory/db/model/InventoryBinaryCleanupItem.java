package com.zenrivio.scor.inventory.db.model;

/**
 * A binary that inventory clean-up may delete: its id and the id of its application, the two
 * columns of SCOR_INV_BINARIES that InventoryBinaryCleanupMapper reads.
 */
public class InventoryBinaryCleanupItem {

	/**
	 * Integer wrappers: both are null until set.
	 */
	private Integer id;
	private Integer appId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}
}
