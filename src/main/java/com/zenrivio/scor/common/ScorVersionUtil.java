/*
 * Caches, in static flags shared by every caller, whether the installed EPOCore extension version
 * reaches each of five thresholds, and publishes those flags as servlet context attributes.
 * setEpoVersion must run first: it reads the version through the extension installer bean and sets
 * all flags together. Until then, the getters return false and saveEpoVerInServletContext refuses
 * to run. getExtensionVersion is a separate lookup that returns any extension's version string.
 */
package com.zenrivio.scor.common;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ext.Extension;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.util.VersionUtil;
import com.zenrivio.scor.exception.ScorException;

import java.io.IOException;

import javax.servlet.ServletContext;

public class ScorVersionUtil {

	/**
	 * Set to true only by setEpoVersion, after all five flags are assigned; it is never reset.
	 */
	private static boolean isVersionInitialized = false;
	/**
	 * Attribute names under which saveEpoVerInServletContext stores the matching flags in the
	 * servlet context.
	 */
	public static final String IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_4_6="isEpoVersionGreaterThanEqualTo4_6";
	public static final String IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_4_5="isEpoVersionGreaterThanEqualTo4_5";
	public static final String IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_4="isEpoVersionGreaterThanEqualTo4";
	public static final String IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_5_0="isEpoVersionGreaterThanEqualTo5_0";	
	public static final String IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_5_1="isEpoVersionGreaterThanEqualTo5_1";	
	/**
	 * Default false, so the getters report false for every threshold until setEpoVersion has run.
	 */
	private static boolean isEpoVersionGreaterThanEqualTo4_5 = false;
	private static boolean isEpoVersionGreaterThanEqualTo4_6 = false;
	private static boolean isEpoVersionGreaterThanEqualTo4 = false;
	private static boolean isEpoVersionGreaterThanEqualTo5_0 = false;
	private static boolean isEpoVersionGreaterThanEqualTo5_1 = false;

	public static void setEpoVersion(OrionUser user) throws IOException{
		String installedVersion = getEPOInstalledVersion(user);
		// Each flag is computed separately by comparing the installed version with its own
		// threshold string.
		isEpoVersionGreaterThanEqualTo4 = VersionUtil.isAtLeast(installedVersion, "4.0");
		isEpoVersionGreaterThanEqualTo4_5 = VersionUtil.isAtLeast(installedVersion, "4.5");
		isEpoVersionGreaterThanEqualTo4_6 = VersionUtil.isAtLeast(installedVersion, "4.6");
		isEpoVersionGreaterThanEqualTo5_0 = VersionUtil.isAtLeast(installedVersion, "5.0");
		isEpoVersionGreaterThanEqualTo5_1 = VersionUtil.isAtLeast(installedVersion, "5.1");
		// Set last, so if the version lookup throws IOException this stays false and the flags
		// keep their earlier values.
		isVersionInitialized = true;
	}

	public static String getEPOInstalledVersion(OrionUser user) throws IOException{ 
		// The installer is fetched by bean name from the core bean factory on every call; nothing
		// is cached here.
		ExtensionInstaller extManager = (ExtensionInstaller)OrionCore.getCoreBeanFactory().getBean("core.extensionInstaller");
		Extension epo = extManager.getExtension(user, "EPOCore");
		return epo.getVersion();
	}

	public static void saveEpoVerInServletContext(ServletContext servletContext) throws ScorException
	{
		// Stops the default false values from being published as if they were real results.
		if(!isVersionInitialized)
			throw new ScorException("Epo Version is not yet initialized");

		// Each primitive flag is autoboxed to a Boolean attribute value.
		servletContext.setAttribute(IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_4, isEpoVersionGreaterThanEqualTo4);
		servletContext.setAttribute(IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_4_5, isEpoVersionGreaterThanEqualTo4_5);
		servletContext.setAttribute(IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_4_6, isEpoVersionGreaterThanEqualTo4_6);
		servletContext.setAttribute(IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_5_0, isEpoVersionGreaterThanEqualTo5_0);
		servletContext.setAttribute(IS_EPO_VERSION_GREATER_THAN_EQUAL_TO_5_1, isEpoVersionGreaterThanEqualTo5_1);
	}

	public static boolean isEpoVersionGreaterThanEqualTo4_5() {
		return isEpoVersionGreaterThanEqualTo4_5;
	}

	public static boolean isEpoVersionGreaterThanEqualTo4_6() {
		return isEpoVersionGreaterThanEqualTo4_6;
	}

	public static boolean isEpoVersionGreaterThanEqualTo4() {
		return isEpoVersionGreaterThanEqualTo4;
	}

	public static boolean isEpoVersionGreaterThanEqualTo5_0() {
		return isEpoVersionGreaterThanEqualTo5_0;
	}
	
	public static boolean isEpoVersionGreaterThanEqualTo5_1() {
		return isEpoVersionGreaterThanEqualTo5_1;
	}

	/**
	 * Gets the version of the extension with the given name from the extension installer.
	 *
	 * @param extensionInstaller The extension installer to use.
	 * @param extensionName  The name of the extension to get.
	 * @param user The user on whose behalf the extension is looked up.
	 * @return The version of the extension.
	 * @throws ScorException if there is no such extension or it could not be read.
	 */
	public static String getExtensionVersion(ExtensionInstaller extensionInstaller, String extensionName, OrionUser user) {
		// Because this method declares no checked exception, ScorException is unchecked here, and
		// both failure paths reach the caller as ScorException.
		String version = null;
		try {
			Extension ext = extensionInstaller.getExtension(user, extensionName);
			// A missing extension is reported as ScorException rather than returning a null
			// version.
			if (ext == null) {
				throw new ScorException("Could not get the Extension object for extension name " + extensionName);
			}
			version = ext.getVersion();
		} catch (IOException e) {
			// The IOException is wrapped as the cause, so the original exception is kept with it.
			throw new  ScorException(e);

		}
		return version;
	}
}
