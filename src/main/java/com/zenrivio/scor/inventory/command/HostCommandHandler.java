/*
 * Starts the mark-host-binary-good command for one agent GUID, synchronously or asynchronously,
 * through the injected command invoker. A set of GUIDs with a run in progress rejects a second
 * request for the same agent. A GUID enters the set on invocation and leaves it only when
 * markHostBinaryGoodTaskFinished is called, even if invocation threw.
 */
package com.zenrivio.scor.inventory.command;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class HostCommandHandler {

	private CommandInvoker commandInvoker;
	/**
	 * Wrapped as synchronized because markHostBinaryGoodTaskFinished removes entries without
	 * holding the handler's lock.
	 */
	private Set<String> agentGuidMarkGoodActionStatusSet = Collections
			.synchronizedSet(new HashSet<String>());

	private static final Logger logger = Logger
			.getLogger(HostCommandHandler.class);

	public synchronized boolean invokeMarkHostBinaryGoodCommand(
			String agentGUID, boolean isSync, final OrionUser user) {

		boolean ret = true;
		// A GUID already in the set throws ScorException with
		// MARK_HOST_BINARY_GOOD_ALREADY_IN_RUN; the check and add run under the method's lock.
		if (agentGuidMarkGoodActionStatusSet.contains(agentGUID)) {
			throw new ScorException(
					ScorReturnCodes.MARK_HOST_BINARY_GOOD_ALREADY_IN_RUN);
		} else {
			agentGuidMarkGoodActionStatusSet.add(agentGUID);
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("agentGUID", agentGUID);
		// A CommandException is logged and turns the result to false; otherwise it is true.
		try {
			if (isSync) {
				getCommandInvoker().invoke(
						"scor.inventory.command.markHostBinaryGoodCommand",
						params, user);
			} else {
				getCommandInvoker().invokeAsync(
						"scor.inventory.command.markHostBinaryGoodCommand",
						params, user);
			}
		} catch (CommandException e) {
			logger.error(
					"failed to mark the trust level as good of Host with Agent GUID = "
							+ agentGUID + " syncInvocation= " + isSync, e);
			ret = false;
		}
		return ret;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void markHostBinaryGoodTaskFinished(String agentGUID) {
		agentGuidMarkGoodActionStatusSet.remove(agentGUID);
	}
}
