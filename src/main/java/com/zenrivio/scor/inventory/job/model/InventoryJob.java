/*
 * A job for one agent, identified by the GUID passed to the base class, that also carries a
 * settable count of chunks.
 */
package com.zenrivio.scor.inventory.job.model;

import com.zenrivio.scor.common.job.model.Job;

public class InventoryJob extends Job {

	private int chunksCount;
	
	public InventoryJob(String agentGuid) {
		super(agentGuid);
	}

	public int getChunksCount() {
		return chunksCount;
	}

	public void setChunksCount(int chunksCount) {
		this.chunksCount = chunksCount;
	}
}
