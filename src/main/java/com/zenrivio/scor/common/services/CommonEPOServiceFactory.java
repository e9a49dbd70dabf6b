/*
 * Builds a TagServiceImpl46 and wires it with tag, locale, tag assignment and computer services
 * fetched by bean name from named bean factories through CommonUtilities.getBean. The two-argument
 * overload also sets a command invoker on the result.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.epo.computermgmt.services.EPOTagAssignmentService;
import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.epo.core.services.EPOTagService;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;

import org.apache.log4j.Logger;

public class CommonEPOServiceFactory {
	
	private static final Logger logger = SCLogger.getLogger();

	public static TagService getTagService(ExtensionInstaller extensionInstaller, CommandInvoker commandInvoker){
		TagService tagService = getTagService(extensionInstaller);
		tagService.setCommandInvoker(commandInvoker);
		return tagService;
	}

	/**
	 * Creates a new instance on every call, so separate callers never share one tag service
	 * object.
	 */
	public static TagService getTagService(ExtensionInstaller extensionInstaller) {
		return getTagService46();
	}
	
	private static TagService getTagService46() {
		TagServiceImpl46 tagService = new TagServiceImpl46();
		// Each bean is cast to the expected interface; a bean of another type registered under
		// that name throws ClassCastException here, before the service is returned.
		tagService.setEpoTagService((EPOTagService)CommonUtilities.getBean("EPOCore", "epo.tagService"));
		tagService.setLocaleService((LocaleService)CommonUtilities.getBean("core", "core.locale.service"));
		tagService.setEpoTagAssignmentService((EPOTagAssignmentService)CommonUtilities.getBean("ComputerMgmt","ComputerMgmt.tagComputer.services"));
		tagService.setEpoComputerService((EPOComputerService)CommonUtilities.getBean("EPOCore", "epo.computerService"));
		logger.info("Successfully set property EPOTagService for TagServiceImpl46.");
		return tagService;
	}
}
