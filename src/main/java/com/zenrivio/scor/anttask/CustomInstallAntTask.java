/*
 * Ant task that reads an extension package from the file at path into memory. It passes those
 * bytes, together with the user held under the project reference orion.user, to the
 * core.extensionInstaller bean from the project's bean factory. Any exception becomes a
 * BuildException, and the input stream is closed in finally.
 */
package com.zenrivio.scor.anttask;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.scor.common.ScorUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

public class CustomInstallAntTask extends Task {

	private static final Logger log = Logger.getLogger(CustomInstallAntTask.class);

	private String path = null;

	@Override
	public void execute() {
		log.debug("/Custom Execute For Installation/Upgradation");
		InputStream is = null;
		try {
			is = new FileInputStream(new File(path));
			// The buffer is sized from available() and filled by a single read call.
			byte[] extensionBytes = new byte[is.available()];
			is.read(extensionBytes);
			Project project = getProject();
			OrionUser orionUser = (OrionUser) project.getReference("orion.user");
			DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) project
					.getReference("core.beanfactory");
			ExtensionInstaller extInstaller = (ExtensionInstaller) beanFactory.getBean("core.extensionInstaller");
			extInstaller.migrateToAtLeast(orionUser, extensionBytes);
		} catch (Exception ex) {
			log.error("Error in executing CustomInstallAntTask", ex);
			throw new BuildException("Error in executing CustomInstallAntTask", ex);
		} finally {
			ScorUtilities.closeStream(is);
		}
	}

	public void setPath(String path) {
		this.path = path;
	}
}
