/*
 * Ant task whose execute only logs that the downgrade started; Ant sets extInstallDir through the
 * setter, and the getter returns it.
 */
package com.zenrivio.scor.anttask;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Task;

public class ScorDowngradeTask extends Task {

	private static final Logger logger = Logger.getLogger(ScorDowngradeTask.class);

	private String extInstallDir;

	public void execute() {
		logger.info("Downgrade Task started");
	}

	public void setExtInstallDir(String extInstallDir) {
		this.extInstallDir = extInstallDir;
	}

	public String getExtInstallDir() {
		return extInstallDir;
	}
}
