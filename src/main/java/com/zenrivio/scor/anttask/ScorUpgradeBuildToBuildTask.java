/*
 * Ant task that runs a build-to-build upgrade through UpgradeBuildToBuildTaskHelper, passing it
 * the extension install directory, the Ant project and the server locale. It first replaces
 * localeService with the core.locale.service bean from the project's bean factory, and
 * getServerLocale depends on that step. It never fails the build: an exception, or a false result
 * from the helper, is only logged, and execute returns normally.
 */
package com.zenrivio.scor.anttask;

import com.zenrivio.orion.core.config.LocaleService;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * Task for upgrading scor from a lower build to higher build.
 */
public class ScorUpgradeBuildToBuildTask extends Task {

	private static final Logger logger = Logger.getLogger(ScorUpgradeBuildToBuildTask.class);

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
		// Reads the inherited project field directly, so this must run after Ant has attached the
		// task to a project; any service set earlier through setLocaleService is overwritten.
		DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) project.getReference("core.beanfactory");
		this.localeService = (LocaleService) beanFactory.getBean("core.locale.service");
	}

	public void execute() {
		// Starts true and becomes false on an exception or a false helper result; only its final
		// value decides which message is logged.
		boolean isSuccess = true;
		try {
			initLocaleService();
			logger.info("Upgrade build to build task started");
			Project project = getProject();
			UpgradeBuildToBuildTaskHelper upgradeTaskHelper = new UpgradeBuildToBuildTaskHelper(extInstallDir, project,
					getServerLocale());
			isSuccess = upgradeTaskHelper.upgrade();
		} catch (Exception e) {
			isSuccess = false;
			logger.error("Exception occurred while executing build to build upgrade task", e);
		}
		if (isSuccess) {
			logger.info("Upgrade build to build task successful");
		} else {
			logger.info("Build to build upgrade was not allowed.");
		}
	}

	public void setExtInstallDir(String extInstallDir) {
		this.extInstallDir = extInstallDir;
	}
}
