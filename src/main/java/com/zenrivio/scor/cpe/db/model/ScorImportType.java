/*
 * Lists the kinds of import, each with an explicit numeric id from 0 to 3 and a resource key, so
 * the id does not depend on declaration order.
 */
package com.zenrivio.scor.cpe.db.model;

public enum ScorImportType {
	GENERATED(0,ScorImportConstants.RESOURCE_KEY_GENERATED),			
	CPE(1, ScorImportConstants.RESOURCE_KEY_CPE),
	CUSTOM_CPE(2, ScorImportConstants.RESOURCE_KEY_CPE_CUSTOM),
	CUSTOM_MANAGED_CPE(3, ScorImportConstants.RESOURCE_KEY_CPE_CUSTOM);

	private String resourceKey;
	private int id;

	ScorImportType(int id, String resourceKey) {
		this.id = id;
		this.resourceKey = resourceKey;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public int getId() {
		return id;
	}
}
