/*
 * Contract for generators that describe a request in a locale, report an activity key and match
 * requests to their activity.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

public interface PolicyDiscoveryDescriptionGenerator {
	public String getDescription(SelfApprovalRequest selfApprovalRequest, Locale locale);

	public String getActivityKey();

	public boolean equalsActivityFor(SelfApprovalRequest selfApprovalRequest);
}
