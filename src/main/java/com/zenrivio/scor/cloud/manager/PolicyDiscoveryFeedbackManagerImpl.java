/*
 * Fetches policy discovery feedback items in batches by passing a start date and batch size to the
 * self-approval grouped-request DAO. Base details, GUID and version come from the inherited
 * implementation.
 */
package com.zenrivio.scor.cloud.manager;

import com.zenrivio.scor.cloud.feedback.model.PolicyDiscoveryFeedbackItem;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalGroupedRequestDAO;

import java.util.Date;
import java.util.List;

/**
 * Policy discovery feedback manager default impl
 *
 */
public class PolicyDiscoveryFeedbackManagerImpl extends CloudFeedbackManagerImpl implements
        PolicyDiscoveryFeedbackManager
{
    
    /** Reference to {@link SelfApprovalGroupedRequestDAO} */
    private SelfApprovalGroupedRequestDAO saGrouppedRequestDAO = null;

	public List<PolicyDiscoveryFeedbackItem> getPolicyDiscoveryItems(
			Date fromDate, int batchSize) {
		// The DAO field starts null, so setSaGrouppedRequestDAO must run before this call.
		return saGrouppedRequestDAO.getPolicyDiscoveryFeedbackItems(fromDate, batchSize);
	}

	public SelfApprovalGroupedRequestDAO getSaGrouppedRequestDAO() {
		return saGrouppedRequestDAO;
	}

	public void setSaGrouppedRequestDAO(
			SelfApprovalGroupedRequestDAO saGrouppedRequestDAO) {
		this.saGrouppedRequestDAO = saGrouppedRequestDAO;
	}
}
