/*
 * Builds TaskService instances whose collaborators are beans fetched by name through
 * CommonUtilities.getBean. The three-argument getTaskService calls the one-argument form, which
 * always builds a TaskServiceImpl46, gives it client task, group and locale services, then sets
 * the resource bean. The tag service and command invoker are added last.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.epo.task.services.ClientTaskService;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;

import org.apache.log4j.Logger;

public class ScorEPOServiceFactory extends CommonEPOServiceFactory {

	private static final Logger logger = SCLogger.getLogger();


	public static TaskService getTaskService(
			ExtensionInstaller extensionInstaller, TagService tagService, CommandInvoker commandInvoker) {
		// The one-argument form supplies the resource bean, so this overload only sets the tag
		// service and the command invoker on top of it.
		TaskService taskService = getTaskService(
				extensionInstaller);
		taskService.setTagService(tagService);
		taskService.setCommandInvoker(commandInvoker);
		return taskService;
	}

	public static TaskService getTaskService(
			ExtensionInstaller extensionInstaller) {
		TaskService taskService = null;

		// The variable is always assigned here, so its null initial value is never returned.
		taskService = getTaskService46();

		taskService.setResource((Resource) CommonUtilities.getBean(
				"SOLIDCORE_META", "scor.resource"));

		return taskService;

	}

	private static TaskService getTaskService46() {
		// Each call builds a new instance, and nothing is cached between calls.
		TaskServiceImpl46 taskService = new TaskServiceImpl46();

		taskService.setClientTaskService((ClientTaskService) CommonUtilities
				.getBean("PolicyMgmt",
						"epo.clientTaskService"));
		logger.info("Successfully set property ClientTaskService for TaskServiceImpl46.");
		taskService.setEpoGroupService((EPOGroupService) CommonUtilities
				.getBean("EPOCore",
						"epo.groupService"));
		logger.info("Successfully set property EPOGroupService for TaskServiceImpl46.");
		taskService.setLocaleService((LocaleService) CommonUtilities.getBean(
				"core", "core.locale.service"));
		logger.info("Successfully set property LocaleService for TaskServiceImpl46.");
		return taskService;
	}

}
