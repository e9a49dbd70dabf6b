package com.zenrivio.scor.migration.task;

import com.zenrivio.scor.migration.MigrationConstants;

/**
 * Migration task for the common migration steps, logged with its own resource keys.
 * 
 */
public class MigrationTaskCommonToAll extends MigrationTaskImpl {

	/**
	 * These overrides change only the resource keys used for the start and finish log lines.
	 */
	@Override
	protected String getTaskStartedResourceKey() {
		return MigrationConstants.COMMON_MIGRATION_TASK_STARTED;
	}
	
	@Override
	protected String getTaskFinishedUnsuccessfullyResourceKey() {
		return MigrationConstants.COMMON_MIGRATION_TASK_UNSUCCESSFUL;
	}

	@Override
	protected String getTaskFinishedSuccesssfullyResourceKey() {
		return MigrationConstants.COMMON_MIGRATION_TASK_SUCCESSFUL;
	}
}
