/*
 * Ant task that runs the standard upgrade through UpgradeTaskHelper, passing it the extension
 * install directory, the project and the server locale. The locale is resolved from the
 * core.locale.service bean in the project's bean factory. Nothing is caught here, so any exception
 * from the locale lookup or the upgrade propagates out of execute.
 */
package com.zenrivio.scor.anttask;

import com.zenrivio.orion.core.config.LocaleService;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * Task for upgrading scor from a lower build.
 */
public class ScorUpgradeTask extends Task {

	private static final Logger logger = Logger.getLogger(ScorUpgradeTask.class);

	private String extInstallDir;
	private LocaleService localeService = null;

	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}

	protected Locale getServerLocale() {
		return getLocaleService().resolveLocale();
	}

	private void initLocaleService() {
		DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) project.getReference("core.beanfactory");
		this.localeService = (LocaleService) beanFactory.getBean("core.locale.service");
	}

	public void execute() throws BuildException {
		logger.info("Upgrade Task started");
		// Must come before getServerLocale below, which dereferences localeService; it also
		// overwrites any service set through setLocaleService.
		initLocaleService();
		Project project = getProject();
		UpgradeTaskHelper upgradeTaskHelper = new UpgradeTaskHelper(extInstallDir, project, getServerLocale());
		upgradeTaskHelper.upgrade();
		logger.info("Upgrade task ended");
	}

	public void setExtInstallDir(String extInstallDir) {
		this.extInstallDir = extInstallDir;
	}
}
