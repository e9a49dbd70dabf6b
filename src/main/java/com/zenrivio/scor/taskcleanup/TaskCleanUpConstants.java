/*
 * Holds one shared string key for the task clean-up code.
 */
package com.zenrivio.scor.taskcleanup;

public class TaskCleanUpConstants
{
	public static final String INVENTORY_CLASS_KEY = "scor.inventory.manager";
}
