/*
 * Lists the states of an import history run, each with a fixed numeric id from 1 to 3 and a
 * resource key from ScorImportConstants.
 */
package com.zenrivio.scor.cpe.db.model;

public enum ScorHistoryStatus {
	STARTED(1, ScorImportConstants.RESOURCE_KEY_STATUS_STARTED),
	FAILED(2, ScorImportConstants.RESOURCE_KEY_STATUS_FINISHED),
	FINISHED(3, ScorImportConstants.RESOURCE_KEY_STATUS_FINISHED);
	
	private String resourceKey;
	private int id;
	
	ScorHistoryStatus(int id, String resourceKey) {
		this.id = id;
		this.resourceKey = resourceKey;
	}
	
	public String getResourceKey() { return resourceKey; }
	public int getId() {return id; }

}
