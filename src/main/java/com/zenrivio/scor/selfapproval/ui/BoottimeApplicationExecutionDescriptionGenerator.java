/*
 * Reuses all ApplicationExecutionDescriptionGenerator description logic, replacing only the
 * activity key it returns.
 */
package com.zenrivio.scor.selfapproval.ui;

public class BoottimeApplicationExecutionDescriptionGenerator extends ApplicationExecutionDescriptionGenerator {
	
	@Override
	public String getActivityKey() {
		return "scor.selfapproval.activity.boottimeapplicationexecution";
	}
}
