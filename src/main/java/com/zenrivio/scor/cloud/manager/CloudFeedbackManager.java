/*
 * Contract for reading server base details, with an optional identifier and node counts, plus the
 * server GUID and an extension version.
 */
package com.zenrivio.scor.cloud.manager;

import com.zenrivio.scor.cloud.feedback.BaseDetailsVO;

/**
 * Cloud Feedback Manager interface
 * 
 */
public interface CloudFeedbackManager {

	public BaseDetailsVO getEpoBaseDetail(boolean includeOrionGuid,
			boolean includeEndpointCount);

	public String getEPOGuid();

	public String getSolidcoreExtensionVersion();
}
