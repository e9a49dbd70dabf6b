package com.zenrivio.scor.anttask;

import com.zenrivio.orion.core.util.VersionUtil;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;

/**
 * The upgrade from a lower build of the same version to a higher build. It is allowed only when the
 * installed build ("previous.version") is lower than this one ("extension.version"); then it is
 * done as any upgrade.
 */
public class UpgradeBuildToBuildTaskHelper extends UpgradeTaskHelper {

	private static final Logger logger = Logger.getLogger(UpgradeBuildToBuildTaskHelper.class);

	public UpgradeBuildToBuildTaskHelper(String extInstallDir, Project project, Locale serverLocale) {
		super(extInstallDir, project, serverLocale);
	}

	/**
	 * Returns false, and changes nothing, when either version is missing or the installed build is
	 * not lower than this one.
	 */
	@Override
	public boolean upgrade() {
		String previousVersion = project.getProperty(PREVIOUS_VERSION);
		String extensionVersion = project.getProperty(EXTENSION_VERSION);
		// An equal build also fails this check, so re-running the same build leaves the migration
		// state as it is.
		if (previousVersion == null || extensionVersion == null
				|| !VersionUtil.isLessThan(previousVersion, extensionVersion)) {
			// A missing version shows as "null" in this message.
			logger.info("Build " + previousVersion + " is not lower than build " + extensionVersion);
			return false;
		}
		return super.upgrade();
	}
}
