package com.zenrivio.scor.common.util;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.ext.Extension;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.scor.common.SCLogger;

import java.io.IOException;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * Tells whether the optional extensions the plug-in works with (the TIE server) are installed in
 * the host, by asking the host's extension installer as the system user.
 */
public final class ScorExtensionUtil {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Name under which the TIE server extension is installed in the host.
	 */
	public static final String TIE_SERVER_EXTENSION_NAME = "TIEServer";

	/**
	 * Servlet context attribute holding Boolean.TRUE when the TIE server extension is installed,
	 * for the pages to show or hide the TIE links.
	 */
	public static final String IS_TIE_SERVER_EXTENSION_INSTALLED = "isTIEServerExtensionInstalled";

	private ScorExtensionUtil() {
	}

	/**
	 * Asks the extension installer on every call, so an extension installed or removed while the
	 * plug-in runs is seen at once.
	 *
	 * @return true when the TIE server extension is installed
	 * @throws IOException when the installer cannot read the installed extensions
	 */
	public static boolean isTIEServerExtensionInstalled() throws IOException {
		return isExtensionInstalled(TIE_SERVER_EXTENSION_NAME);
	}

	/**
	 * Stores the installation status of each optional extension in the servlet context, under
	 * IS_TIE_SERVER_EXTENSION_INSTALLED.
	 *
	 * @param servletContext the plug-in's servlet context
	 * @throws IOException when the installer cannot read the installed extensions
	 */
	public static void saveOptionalExtensionsInstallationStatusInServletContext(ServletContext servletContext)
			throws IOException {
		boolean tieServerInstalled = isTIEServerExtensionInstalled();
		// Logs the status found each time it is stored.
		logger.info("TIE server extension installed: " + tieServerInstalled);
		// The attribute holds the status at the time of this call. Unlike
		// isTIEServerExtensionInstalled, it does not follow later installs or removals.
		servletContext.setAttribute(IS_TIE_SERVER_EXTENSION_INSTALLED, Boolean.valueOf(tieServerInstalled));
	}

	private static boolean isExtensionInstalled(String extensionName) throws IOException {
		// Looked up from the host's core bean factory on every call, not kept.
		ExtensionInstaller extensionInstaller = (ExtensionInstaller) OrionCore.getCoreBeanFactory()
				.getBean("core.extensionInstaller");
		// Asked as the system user, so no user of a request is needed.
		Extension extension = extensionInstaller.getExtension(OrionCore.getUserLoader().getSystemUser(),
				extensionName);
		// Any extension the installer returns counts as installed; only null means absent.
		return extension != null;
	}
}
