package com.zenrivio.scor.migration.task;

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
		return "scor.serverTask.migration.task.commonServerTask.started";
	}
	
	@Override
	protected String getTaskFinishedUnsuccessfullyResourceKey() {
		return "scor.serverTask.migration.task.commonServerTask.unsuccessful";
	}

	@Override
	protected String getTaskFinishedSuccesssfullyResourceKey() {
		return "scor.serverTask.migration.task.commonServerTask.successful";
	}
}
