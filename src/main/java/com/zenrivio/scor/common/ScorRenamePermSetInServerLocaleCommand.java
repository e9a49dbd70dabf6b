/*
 * Upgrade step that moves a permission set from its default-locale name to its server-locale name.
 * invokeTask loads the permission sets once and checks the server-locale name first, doing nothing
 * if it is already present. Otherwise, if the default-locale name exists, it renames that set
 * through the group-update command. It returns Boolean true only when a rename was issued. Both
 * names and the command invoker must be set before invokeTask, and only ePO administrators pass
 * authorizeUser.
 */
package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionGroup;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;

import java.net.URISyntaxException;
import java.util.List;

import org.apache.log4j.Logger;

public class ScorRenamePermSetInServerLocaleCommand extends ScorCommand {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * The name the set may still carry from the default locale; this is the source of the rename.
	 */
	private String nameInDefaultLocale;
	/**
	 * The target name in the server's locale; its presence means no work is needed.
	 */
	private String nameInServerLocale;

	private CommandInvoker commandInvoker;

	public String getDescription() {
		return "task to update permission sets during extension upgrade";
	}

	@Override
	public String getDisplayName() {
		return "updatePermissionOnUpgrade";
	}

	private void updateGroupName(String existingGroupName, String newGroupName) throws CommandException {
		logger.debug("updating permission set name from \"" + existingGroupName
				+ "\" to \"" + newGroupName);
		// The parameters go in this order: current name first, new name second.
		Object[] params = new Object[] { existingGroupName, newGroupName };

		this.getCommandInvoker().invoke("core.update-group",
				params, this.getUser());
	}

	@Override
	public Object invokeTask() throws Exception {
		logger.debug("starting name cleanup for permission set "
				+ nameInServerLocale);

		List<OrionGroup> existingPermissionSets = getExistingPermissionSets();

		// Checking the target first makes a rerun harmless once the rename is done. It also avoids
		// renaming onto a name that already exists. If the default and server names are the same,
		// this check finds the set and the method returns false without renaming.
		boolean foundNameWithServerLocale = isGroupNamePresent(
				existingPermissionSets, nameInServerLocale);
		if (foundNameWithServerLocale) {
			logger.info("permission set name already in correct server locale, doing nothing");
			return false;
		}

		// The list loaded above is reused; it is not reloaded between the two lookups.
		boolean foundNameInDefaultLocale = isGroupNamePresent(
				existingPermissionSets, nameInDefaultLocale);

		if (foundNameInDefaultLocale) {
			logger.debug("permission set name found in default locale as : \""
					+ nameInDefaultLocale + "\", renaming to server locale");
			// A CommandException from the rename propagates, so true is returned only after the
			// update command completes.
			updateGroupName(nameInDefaultLocale, nameInServerLocale);
			logger.info("permission set " + nameInDefaultLocale
					+ " successfully renamed to " + nameInServerLocale);
			return true;
		}

		// Neither name was found, so the method returns false and makes no change.
		logger.info("permission set "
				+ nameInServerLocale
				+ " not found in either of the locales, it is possible that the group has either been deleted or renamed");
		return false;
	}

	private boolean isGroupNamePresent(
			List<OrionGroup> permissionSets, String groupName) {
		logger.debug("starting to find permission set " + groupName);

		// A null or empty name counts as absent. So an unset server-locale name lets the flow fall
		// through to the default-locale lookup.
		if (CommonUtilities.isNullOrEmpty(groupName)) {
			logger.debug("null or empty permission set name");
			return false;
		}

		if (CommonUtilities.isNullOrEmpty(permissionSets)) {
			logger.debug("null or empty list of existing permission sets");
			return false;
		}

		for (OrionGroup permissionSet : permissionSets) {
			// Names are compared ignoring case, so a set that differs only in letter case counts
			// as present.
			if (groupName.equalsIgnoreCase(permissionSet.getName())) {
				logger.info("found permission set : " + groupName);
				return true;
			}
		}
		logger.debug("permission set not found : " + groupName);
		return false;
	}

	private List<OrionGroup> getExistingPermissionSets()
			throws CommandException {
		logger.info("loading list of all the permission sets on epo");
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

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	public String getNameInDefaultLocale() {
		return nameInDefaultLocale;
	}

	public void setNameInDefaultLocale(String nameInDefaultLocale) {
		this.nameInDefaultLocale = nameInDefaultLocale;
	}

	public String getNameInServerLocale() {
		return nameInServerLocale;
	}

	public void setNameInServerLocale(String nameInServerLocale) {
		this.nameInServerLocale = nameInServerLocale;
	}
}
