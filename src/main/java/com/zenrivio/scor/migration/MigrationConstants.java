/*
 * Holds shared string constants for the migration server task: paths of two JSP views and a set of
 * dotted scor.* key strings naming task and work states, outcomes and refusals.
 * MigrationUtil.isMigrationAllowed compares its migrateTo argument with
 * RUN_MIGRATION_TASK_FOR_ALL_VERSION.
 */
package com.zenrivio.scor.migration;

public class MigrationConstants 
{
	/**
	 * Resource paths of the two migration JSP views.
	 */
	public static final String MIGRATION_CONFIG_JSP="/task/MigrationConfig.jsp";
	public static final String MIGRATION_SUMMARY_JSP="/task/MigrationSummary.jsp";
	
	/**
	 * Task-level keys, kept apart from the work-level keys below, which follow the same started,
	 * successful and unsuccessful pattern.
	 */
	public static final String MIGRATION_TASK_STARTED="scor.serverTask.migration.task.started";
	public static final String MIGRATION_TASK_SUCCESSFUL="scor.serverTask.migration.task.successful";
	public static final String MIGRATION_TASK_UNSUCCESSFUL="scor.serverTask.migration.task.unsuccessful";
	
	public static final String MIGRATION_WORK_STARTED="scor.serverTask.migration.work.started";
	public static final String MIGRATION_WORK_SUCCESSFUL="scor.serverTask.migration.work.successful";
	public static final String MIGRATION_WORK_UNSUCCESSFUL="scor.serverTask.migration.work.unsuccessful";
	public static final String MIGRATION_COMPLETE_STATUS = "scor.serverTask.migration.complete.status";
	public static final String MIGRATION_TASK_NAME = "scor.serverTask.migration.name";
	public static final String MIGRATION_TASK_DESCRIPTION ="scor.serverTask.migration.description"; 
	public static final String MIGRATION_DETAIL_LOG_NAME = "scor.serverTask.migration.detailLogName";
	public static final String MIGRATION_ALREADY_COMPLETED = "scor.serverTask.migration.alreadyExecuted";
	
	/**
	 * Keys for the overall server-task outcome and for refusals when a run is already executing or
	 * the user is null or lacks permission.
	 */
	public static final String MIGRATION_SERVER_TASK_SUCCESSFUL = "scor.serverTask.migration.successful";	
	public static final String MIGRATION_SERVER_TASK_UNSUCCESSFUL = "scor.serverTask.migration.unsuccessful";
	public static final String MIGRATION_ALREADY_EXECUTING = "scor.serverTask.migration.already.executing";
	public static final String MIGRATION_USER_NOT_AUTHORIZED = "scor.serverTask.migration.user.notAuthorized";
	public static final String NOT_AUTHORIZED_TO_SCHEDULE = "scor.serverTask.migration.user.notAuthorizedToSchedule";
	public static final String NULL_USER = "scor.serverTask.migration.user.null.notAuthorized";
	public static final String MIGRATION_TASK_UNSUCCESSFUL_RULE_GROUP_SYNC = "scor.migration.work.ruleGroupSyncFailed";
	/**
	 * Sentinel migrateTo value: when passed, isMigrationAllowed returns true without parsing or
	 * comparing any version.
	 */
	public static final String RUN_MIGRATION_TASK_FOR_ALL_VERSION = "migrateForAllVersions";

    /**
     * The same started, successful and unsuccessful trio, under the commonServerTask segment.
     */
    public static final String COMMON_MIGRATION_TASK_STARTED="scor.serverTask.migration.task.commonServerTask.started";
    public static final String COMMON_MIGRATION_TASK_SUCCESSFUL="scor.serverTask.migration.task.commonServerTask.successful";
    public static final String COMMON_MIGRATION_TASK_UNSUCCESSFUL="scor.serverTask.migration.task.commonServerTask.unsuccessful";


}
