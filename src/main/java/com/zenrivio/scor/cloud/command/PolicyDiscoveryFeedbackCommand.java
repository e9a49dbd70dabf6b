package com.zenrivio.scor.cloud.command;

import com.zenrivio.scor.cloud.CloudConstants;
import com.zenrivio.scor.cloud.feedback.BaseDetailsVO;
import com.zenrivio.scor.cloud.feedback.model.PolicyDiscoveryFeedbackItem;
import com.zenrivio.scor.cloud.manager.PolicyDiscoveryFeedbackManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;

import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class selects Policy Discovery Items for feedback and sends them to the cloud
 *
 */
public class PolicyDiscoveryFeedbackCommand extends CloudFeedbackCommand {
	
	private static final Logger logger = SCLogger.getLogger();
	
	private PolicyDiscoveryFeedbackManager policyDiscoveryFeedbackManager;
	
	public boolean isRemoteInvocationAllowed() {
		return false;
	}

	public String getDescription() {
		return getResource().formatString("scor.cloud.command.PolicyDiscoveryFeedbackCommand", getLocale(), new Object[0]);
	}

	@Override
	public String getDisplayName() {
		return getResource().formatString("scor.cloud.command.PolicyDiscoveryFeedbackCommand", getLocale(), new Object[0]);
	}

	@Override
	protected Object performFeedback() throws Exception {
		logger.debug("Policy Discovery Feedback Command invoked.");

		boolean lockObtained = false;
		try {
			// tryLock does not block. If another run holds the lock, this task exits immediately
			// and reports 0 items.
			lockObtained = CloudConstants.policyDiscoveryFeedbackLock.tryLock();
			if (lockObtained) {
				return sendPolicyDiscoveryFeedback();
			}
            logger.warn("A server task to send Policy Discovery Feedback is already running, so exiting the task.");
            addMessageToTaskLog("scor.cloud.feedbacktask.policydiscovery.alreadyrunning");
            return 0;
		} finally {
			// The lock is released only when this call owns it, so a rejected run never releases
			// another run's lock.
			if (lockObtained) {
				CloudConstants.policyDiscoveryFeedbackLock.unlock();
			}
		}
	}

	/**
	 * Checks whether Policy Discovery Requests are available for feedback. If yes, then gets the list from DB
	 * and sends them to cloud.
	 * 
	 * @return Number of Policy Discovery items sent as feedback
	 */
	private Object sendPolicyDiscoveryFeedback() {
		// The feedback window is fixed at the last day. Together with the daily limit, this bounds
		// each run.
		int numberOfDaysToSendFeedbackFor = 1;

		List<PolicyDiscoveryFeedbackItem> feedbackItems = getPolicyDiscoveryFeedbackItems(
				numberOfDaysToSendFeedbackFor, ScorConfig.cloudMaxNumberOfPolicyDiscoveryRequestsToSendADay.get());
		// Null and empty results are both treated as nothing to send. In that case no base details
		// are fetched and the cloud is not contacted.
		if (CommonUtilities.isNullOrEmpty(feedbackItems)) {
			logger.info("No Policy Discovery Requests available in DB for last " + numberOfDaysToSendFeedbackFor
					+ " days to send as feedback to GTI.");
			addMessageToTaskLog("scor.cloud.feedbacktask.policyDiscovery.noRequestAvailableToSend",
					numberOfDaysToSendFeedbackFor);
			return 0;
		}

		// Get baseDetails of EPO
		BaseDetailsVO ePOBaseDetails = getPolicyDiscoveryFeedbackManager().getEpoBaseDetail(
				getCloudFeedbackTask().isSendEPOUniqueIdentifier(),
				getCloudFeedbackTask().isSendEPONumberOfNodesInformation());
		// The read transaction is committed before the cloud call, so it is not held open while
		// the network retries run.
		commitCurrentConnection();

		getCloudService().sendPolicyDiscoveryFeedback(ePOBaseDetails, feedbackItems,
				ScorConfig.cloudCommunicationNumberOfAttempts.get(),
				ScorConfig.cloudCommunicationAttemptsIntervalInSeconds.get());

		// This counts items handed to the cloud service. Any exception from the send propagates
		// rather than returning a count.
		return feedbackItems.size();
	}

	/**
	 * Get the list of policy discovery items from DB for the required day range as indicated by the parameter
	 * numberOfDaysToSendFeedbackFor. 
	 *  
	 * @param numberOfDaysToSendFeedbackFor
	 * @param numberOfItems
	 * 
	 * @return List of policy discovery items to send feedback for.
	 */
	private List<PolicyDiscoveryFeedbackItem> getPolicyDiscoveryFeedbackItems(int numberOfDaysToSendFeedbackFor,
			int numberOfItems) {

		Calendar cal = Calendar.getInstance();
		// Set cal's fields to calculate startDate of range for which feedback is to be sent
		cal.add(Calendar.DATE, -(numberOfDaysToSendFeedbackFor));

		logger.debug("Going to fetch PolicyDiscovery Feedback Items from DB.");
		long t1 = System.currentTimeMillis();

		List<PolicyDiscoveryFeedbackItem> feedbackItems = getPolicyDiscoveryFeedbackManager()
				.getPolicyDiscoveryItems(cal.getTime(), numberOfItems);

		long t2 = System.currentTimeMillis();
		logger.debug("Fetched Policy Discover Items from DB. Time taken = " + (t2 - t1) + " milliseconds.");

		return feedbackItems;
	}

	public PolicyDiscoveryFeedbackManager getPolicyDiscoveryFeedbackManager() {
		return policyDiscoveryFeedbackManager;
	}

	public void setPolicyDiscoveryFeedbackManager(PolicyDiscoveryFeedbackManager policyDiscoveryFeedbackManager) {
		this.policyDiscoveryFeedbackManager = policyDiscoveryFeedbackManager;
	}
}
