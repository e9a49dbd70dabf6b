package com.zenrivio.scor.anttask;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;

/**
 * The upgrade of the plug-in from a lower build, run by the install script's upgrade task. The
 * versions come from the Ant project: "previous.version" (the one installed) and
 * "extension.version" (this one). The upgrade records them in SCOR_CONFIG and marks the migration
 * as not done (SetConfigsForUpgrade), so that the migration server task migrates the data.
 */
public class UpgradeTaskHelper {

	private static final Logger logger = Logger.getLogger(UpgradeTaskHelper.class);

	protected static final String PREVIOUS_VERSION = "previous.version";
	protected static final String EXTENSION_VERSION = "extension.version";

	protected final String extInstallDir;
	protected final Project project;
	protected final Locale serverLocale;

	public UpgradeTaskHelper(String extInstallDir, Project project, Locale serverLocale) {
		this.extInstallDir = extInstallDir;
		this.project = project;
		this.serverLocale = serverLocale;
	}

	/**
	 * Returns true once the upgrade's settings are saved; a failure to save them fails the build.
	 */
	public boolean upgrade() {
		// A property that is not set prints as "null". The log line is written before anything
		// changes.
		logger.info("Upgrading the extension in " + extInstallDir + " from "
				+ project.getProperty(PREVIOUS_VERSION) + " to " + project.getProperty(EXTENSION_VERSION)
				+ " (server locale " + serverLocale + ")");
		SetConfigsForUpgrade setConfigsForUpgrade = new SetConfigsForUpgrade();
		// The project goes in before execute, because the versions it records are read from it.
		setConfigsForUpgrade.setProject(project);
		setConfigsForUpgrade.execute();
		// Reached only when execute returned. An exception from it propagates instead of giving a
		// false result.
		return true;
	}
}
