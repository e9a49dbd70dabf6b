/*
 * Ant task that records upgrade state in the SCOR_CONFIG table. It reads the previous and new
 * extension versions from the Ant properties previous.version and extension.version, and stores
 * them as upgradeFromVersion and upgradeToVersion. It then sets three flags, isMigrationComplete,
 * isFreshInstallation and isRuleGroupSyncCompleted, to "false". Each value goes through its own
 * update-or-insert statement, and the statements run one after another in this order. Any failure
 * is logged and rethrown as a BuildException.
 */
package com.zenrivio.scor.anttask;

import com.zenrivio.orion.core.db.base.SqlUtil;
import com.zenrivio.orion.core.ext.tasks.TaskGlobals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class SetConfigsForUpgrade extends Task {

	private static final String PREVIOUS_VERSION = "previous.version";
	private static final String EXTENSION_VERSION = "extension.version";
	private static final String UPGRADE_FROM_VERSION = "upgradeFromVersion";
	private static final String UPGRADE_TO_VERSION = "upgradeToVersion";
	private static final String MIGRATION_TASK_EXECUTION_CONFIG_PROP = "isMigrationComplete";
	private static final String IS_FRESH_INSTALLATION_CONFIG_PROP = "isFreshInstallation";
	private static final String CONTEXT = "migration";
	private static final Logger logger = Logger.getLogger(SetConfigsForUpgrade.class);

	public void execute() {
		try {

			Project project = getProject();
			// An unset property comes back as null; escapeSqlLiteral passes null through, and
			// StringBuilder then appends it as the text null.
			String upgradeFromVersion = project.getProperty(PREVIOUS_VERSION);
			String upgradeFromQuery = getConfigUpdateQuery(UPGRADE_FROM_VERSION, upgradeFromVersion);
			this.executeQuery(upgradeFromQuery);
			String upgradeToVersion = project.getProperty(EXTENSION_VERSION);
			String upgradeToQuery = getConfigUpdateQuery(UPGRADE_TO_VERSION, upgradeToVersion);
			this.executeQuery(upgradeToQuery);
			logger.info("Upgrading from " + upgradeFromVersion + " to " + upgradeToVersion);

			String setMigrationTaskExecutionToFalse = getConfigUpdateQuery(MIGRATION_TASK_EXECUTION_CONFIG_PROP,
					"false");
			this.executeQuery(setMigrationTaskExecutionToFalse);
			logger.info("setting migration task execution status to false");
			String setIsFreshInstallToFalse = getConfigUpdateQuery(IS_FRESH_INSTALLATION_CONFIG_PROP, "false");
			this.executeQuery(setIsFreshInstallToFalse);
			logger.info("setting isFreshInstallation to false");

			String setRuleGroupSyncStatusToFalse = getConfigUpdateQuery("isRuleGroupSyncCompleted", "false");
			this.executeQuery(setRuleGroupSyncStatusToFalse);
			logger.info("setting Rule group sync status to false");	
		} catch (Exception e) {
			logger.error("Exception occurred while updating Migration config properties in DB. ", e);
			throw new BuildException("Updation of Migration config properties in DB is failed.", e);
		}

	}

	/**
	 * Runs one statement against the installer database with the project properties. The
	 * statement's printed output is captured in memory as UTF-8 and then copied into the Ant log
	 * at info level.
	 */
	private void executeQuery(String query) throws UnsupportedEncodingException, SQLException {
		logger.info("Query : " + query);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SqlUtil.executeSql(TaskGlobals.getInstance().getDatabase(), project.getProperties(), query, true,
				new PrintStream(out, true, "UTF8"));
		log(out.toString("UTF8"), Project.MSG_INFO);

	}

	/**
	 * Builds a T-SQL statement that updates the value when a row with this name exists. Otherwise
	 * it inserts a new row in context migration, with an empty default, type TEXT, and N for
	 * editable and viewable. Only the value is escaped; the name is appended as given, and every
	 * caller here passes a class constant or the literal isRuleGroupSyncCompleted. Example: name
	 * isFreshInstallation with value it's produces set value = 'it''s' where name =
	 * 'isFreshInstallation'.
	 */
	private String getConfigUpdateQuery(String name, String value) {
		value = escapeSqlLiteral(value);
		String sql = new StringBuilder().append("if exists (select 1 from [dbo].[SCOR_CONFIG] where name = '")
				.append(name).append("') ").append("begin ").append("update [dbo].[SCOR_CONFIG] set value = '")
				.append(value).append("' where name = '").append(name).append("' ").append("end ").append("else ")
				.append("begin ")
				.append("insert into [dbo].[SCOR_CONFIG](CONTEXT, NAME, VALUE, DEFAULT_VALUE, VALUE_TYPE, EDITABLE, VIEWABLE) values ('")
				.append(CONTEXT).append("','").append(name).append("','").append(value)
				.append("','','TEXT','N','N')").append("end ").toString();
		return sql;
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
