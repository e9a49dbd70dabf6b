/*
 * Ant task that asks the core.extensionInstaller bean from the project's bean factory for the
 * install directory of one named extension. It stores that directory's absolute path in
 * SCOR_CONFIG under the name extInstallDir, in context general. The update-or-insert statement
 * runs against the installer database, and its printed output is copied into the Ant log. Any
 * exception along the way is logged and rethrown as a BuildException.
 */
package com.zenrivio.scor.anttask;

import com.zenrivio.orion.core.db.base.SqlUtil;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.ext.tasks.TaskGlobals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

public class SolidcoreConfigAntTask extends Task {

	private static final Logger log = Logger.getLogger(SolidcoreConfigAntTask.class);

	public void execute() {

		try {
			Project project = getProject();
			DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) project
					.getReference("core.beanfactory");
			ExtensionInstaller extInstaller = (ExtensionInstaller) beanFactory.getBean("core.extensionInstaller");
			// getAbsolutePath yields a full path even if the installer's File is relative, so the
			// stored value does not depend on the working directory.
			String extInstallDir = extInstaller.getInstallDir("Solidcore").getAbsolutePath();
			log.debug("Extension install directory : " + extInstallDir);
			String insertQuery = insertOrUpdateSql(extInstallDir);
			log.debug("Insert query : " + insertQuery);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The output is captured through a UTF8 PrintStream and decoded below with the same
			// charset.
			SqlUtil.executeSql(TaskGlobals.getInstance().getDatabase(), project.getProperties(), insertQuery, true,
					new PrintStream(out, true, "UTF8"));
			log(out.toString("UTF8"), Project.MSG_INFO);
		} catch (Exception ex) {
			log.error("Exception occurred while inserting/updating extension install directory path in DB. ", ex);
			throw new BuildException("Insert/Update of extension install directory failed.", ex);
		}
	}

	private String insertOrUpdateSql(String extInstallDir) {
		// doubles single quotes so the path stays inside its SQL string literal
		extInstallDir = extInstallDir.replace("'", "''");
		// Same if-exists-update-else-insert shape as in SetConfigsForUpgrade, but the row name and
		// context are fixed. Example: a path C:\it's appears as 'C:\it''s' in both the update and
		// the insert.
		String sql = new StringBuilder()
				.append("if exists (select 1 from [dbo].[SCOR_CONFIG] where name = 'extInstallDir') begin update [dbo].[SCOR_CONFIG] set value = '")
				.append(extInstallDir).append("' where name = 'extInstallDir' ").append("end ").append("else ")
				.append("begin ")
				.append("insert into [dbo].[SCOR_CONFIG] (CONTEXT, NAME, VALUE, DEFAULT_VALUE, VALUE_TYPE, EDITABLE, VIEWABLE) values ('general','extInstallDir','")
				.append(extInstallDir).append("','','TEXT','N','N')").append("end ").toString();
		return sql;
	}
}
