/*
 * Inherits every binary-modification description rule, changing only the activity key it reports.
 */
package com.zenrivio.scor.selfapproval.ui;

public class BoottimeBinaryModificationDescriptionGenerator extends BinaryModificationDescriptionGenerator {
	
	@Override
	public String getActivityKey() {
		return "scor.selfapproval.activity.boottimeapplicationupdate";
	}
}
