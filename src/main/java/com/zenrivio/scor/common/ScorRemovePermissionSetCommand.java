/*
 * Command that removes a permission set, an Orion group, by name. invokeTask lists all permission
 * sets and looks for a case-insensitive name match. Only when a match is found does it invoke the
 * group-removal command as the current user. It returns Boolean true after removal and false when
 * nothing matched. The group name and command invoker must be set before invokeTask runs, and only
 * ePO administrators pass authorizeUser.
 */
package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionGroup;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;

import java.net.URISyntaxException;
import java.util.List;

import org.apache.log4j.Logger;

public class ScorRemovePermissionSetCommand extends ScorCommand {
	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * Name of the permission set to remove. If it is null or empty, invokeTask returns false
	 * without listing any sets.
	 */
	private String groupName;
	
	private CommandInvoker commandInvoker;
	
	public String getDescription() {
		return "task to remove a permission set if it exists";
	}

	@Override
	public String getDisplayName() {
		return "remove permission set command";
	}

	@Override
	public Object invokeTask() throws Exception {
		logger.debug("attempting to remove permission set : " + groupName);
		
		// The existence check runs first, so the removal command is only issued for a name that is
		// present.
		if (permissionSetExists(getGroupName())) {
			logger.debug("permission set " + groupName + " found");
			
			deletePermissionSet(getGroupName());
			logger.info("deleted permission set " + groupName);
			
			return true;
		} else {
			logger.debug("permission set " + groupName + "not found");
			return false;
		}
	}

	private void deletePermissionSet(String permsetName)
			throws CommandException {
		logger.debug("deleting permission set : " + permsetName);		
		Object[] params = new Object[] { permsetName };
		
		// A CommandException from the removal propagates out of invokeTask, and the success log
		// and true result are then skipped.
		this.getCommandInvoker().invoke(
				"core.remove-group", params, this.getUser());
	}

	private boolean permissionSetExists(String permsetName)
			throws CommandException {
		if (CommonUtilities.isNullOrEmpty(permsetName)) {
			logger.debug("null or empty permission set name");
			return false;
		}
		
		List<OrionGroup> existingPermissionSets = getExistingPermissionSets();
		
		// If the listing returns null or an empty list, the set counts as absent and nothing is
		// removed.
		if (CommonUtilities.isNullOrEmpty(existingPermissionSets)) {
			logger.debug("null or empty list of existing permission sets");
			return false;
		}
				
		for(OrionGroup orionGroup : existingPermissionSets) {
			// The match ignores case, so "Auditors" matches an existing "auditors". A group whose
			// name is null never matches, because equalsIgnoreCase(null) is false.
			if(permsetName.equalsIgnoreCase(orionGroup.getName())) {
				logger.info("permisison set \"" + permsetName
						+ "\" found in existing permission sets");
				return true;
			}
		}

		logger.info("permisison set \"" + permsetName
				+ "\" not found in existing permission sets");
		return false;
	}

	private List<OrionGroup> getExistingPermissionSets()
			throws CommandException {
		return (List<OrionGroup>) getCommandInvoker().invoke(
				"core.listPermSets", getUser());
	}

	@Override
	public boolean authorizeUser() throws URISyntaxException {
		if (this.getUser() == null) {
			return false;
		}
		
		return CommonAuthUtilities.isEpoAdmin(this.getUser());
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String permsetName) {
		this.groupName = permsetName;
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}
}
