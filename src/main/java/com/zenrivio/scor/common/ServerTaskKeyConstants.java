/*
 * Holds the string keys that identify server tasks: observation calculation, purge, image
 * deviation, and migration wait and resume. Code can name these tasks through shared constants
 * instead of repeating the literals.
 */
package com.zenrivio.scor.common;

public class ServerTaskKeyConstants {

	public static final String SERVER_TASK_KEY_CALCULATE_PREDOMINANT_OBSERVATIONS =  "scor.observationmode.servertask.CalculateActionableObservationsTask";
	
	public static final String SERVER_TASK_KEY_PURGE_SEREVER_TASK =  "scor.purge.task";
	
	public static final String SERVER_TASK_KEY_IMAGE_DEVIATION_SERVER_TASK =  "scor.imagedev.servertask.imageDevServerTask";
	
	public static final String SERVER_TASK_KEY_WAIT_FOR_MIGRATION_COMPLETION = "scor.serverTask.waitForMigrationCompletion" ; 
	
	public static final String SERVER_TASK_KEY_MIGRATION_IS_COMPLETE_RESUME_TASK = "scor.serverTask.migrationIsComplete.resumeServerTask" ;
}
