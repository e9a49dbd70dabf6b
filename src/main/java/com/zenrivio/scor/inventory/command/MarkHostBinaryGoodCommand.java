/*
 * Marks one agent's system as good through InventoryManager, then reports the task finished to the
 * HostCommandHandler for that same agent GUID.
 */
package com.zenrivio.scor.inventory.command;

import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.manager.InventoryManager;

import java.net.URISyntaxException;

public class MarkHostBinaryGoodCommand extends ScorCommand {

	private InventoryManager inventoryManager;
    private String agentGUID;
    private HostCommandHandler hostCommandHandler;
	
	public String getDescription() {
		return ScorUtilities.getMsg(
				getResource(), getLocale(), "scor.inventory.command.markHostBinaryGood.description");
	}

	public String getDisplayName() {
		return ScorUtilities.getMsg(
				getResource(), getLocale(), "scor.inventory.command.markHostBinaryGood.displayname");
	}

	public Object invokeTask() throws Exception {
		try{
			// The finally block notifies the handler even when the change throws; the exception
			// still propagates, so true is returned only on success.
			inventoryManager.changeSystemMacEtlToGood(getAgentGUID());
		} finally{
			getHostCommandHandler().markHostBinaryGoodTaskFinished(getAgentGUID());
		}
		return true;
	}


	public boolean authorizeUser() throws URISyntaxException {
		// Requires a non-null user holding the permission named below; every other user, and an
		// absent one, is refused.
		if (getUser() != null &&
				(getUser().isAllowedForPermission("perm:scor.inventory.edit.allow"))){
			return true;
		}
		return false;
	}


    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }
    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }
	public void setAgentGUID(String agentGUID) {
		this.agentGUID = agentGUID;
	}
	public String getAgentGUID() {
		return agentGUID;
	}


	public void setHostCommandHandler(HostCommandHandler hostCommandHandler) {
		this.hostCommandHandler = hostCommandHandler;
	}


	public HostCommandHandler getHostCommandHandler() {
		return hostCommandHandler;
	}

}
