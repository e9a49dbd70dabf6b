package com.zenrivio.scor.cloud.manager;

import com.zenrivio.scor.cloud.feedback.model.PolicyDiscoveryFeedbackItem;

import java.util.Date;
import java.util.List;

/**
 * PolicyDiscovery feedback manager
 *
 */
public interface PolicyDiscoveryFeedbackManager extends CloudFeedbackManager
{
    
	/**
	 * Get the policy discovery items to be sent to cloud
	 * 
	 * @param fromDate the date to start from
	 * @param batchSize the number of items to retrieve
	 * @return list of policy discovery items
	 */
	public List<PolicyDiscoveryFeedbackItem> getPolicyDiscoveryItems(Date fromDate, int batchSize);
}
