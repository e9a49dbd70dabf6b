/*
 * Marks inventory jobs with a listener type that adds nothing to BaseJobListener.
 */
package com.zenrivio.scor.inventory.job.listener;

import com.zenrivio.scor.common.job.listener.BaseJobListener;

public class InventoryJobListener extends BaseJobListener {
	
}
