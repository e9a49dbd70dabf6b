package com.zenrivio.scor.cloud.command;

import com.zenrivio.scor.cloud.CloudConstants;
import com.zenrivio.scor.cloud.feedback.ApplicationAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.BaseDetailsVO;
import com.zenrivio.scor.cloud.feedback.BinaryAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.model.FeedbackInventoryItem;
import com.zenrivio.scor.cloud.manager.InventoryFeedbackManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.inventory.manager.InventoryManager;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class selects Inventory Items for feedback and sends them to the cloud
 */
public class InventoryFeedbackCommand extends CloudFeedbackCommand {

	private static final Logger logger = SCLogger.getLogger();

	private static final long MILLISECONDS_IN_A_DAY = 86400000L;
	private static final long MILLISECONDS_IN_AN_HOUR = 3600000L;

	private InventoryFeedbackManager invFeedbackManager;
	private InventoryManager inventoryManager;
	private ConfigLoader configLoader;
	private int inventoryRecordCount = 0;
	
	// To indicate whether InventoryFeedback should be started afresh. This
	// is the case when:
	// 1. No InventoryFeedback has been started yet.
	// 2. All inventory records were sent and the last feedback cycle started more than 30 days ago.
	boolean startFreshInvFeedback = false;

	public String getDescription() {
		return getResource().formatString("scor.cloud.command.InventoryFeedbackCommand", getLocale(), new Object[0]);
	}

	@Override
	public String getDisplayName() {
		return getResource().formatString("scor.cloud.command.InventoryFeedbackCommand", getLocale(), new Object[0]);
	}

	public boolean isRemoteInvocationAllowed() {
		return false;
	}

	@Override
	public Object performFeedback() throws Exception {
		logger.debug("Inventory feedback command invoked.");

		boolean obtainedLock = false;
		try {
			// tryLock does not wait. A concurrent run logs a message and returns 0 instead of
			// blocking.
			obtainedLock = CloudConstants.inventoryFeedbackLock.tryLock();
			if (obtainedLock) {
				return sendInventoryFeedback();
			}
			addMessageToTaskLog("scor.cloud.feedbacktask.inventory.alreadyrunning");
			return 0;
		} finally {
			// The lock is only unlocked if this call acquired it. Unlocking an unheld
			// ReentrantLock-style lock throws.
			if (obtainedLock) {
				CloudConstants.inventoryFeedbackLock.unlock();
			}
		}
	}

	/**
	 * Fetches inventory items as per the feedback criteria and sends them to cloud in feedback.
	 * 
	 * @return Number of files sent as feedback to cloud.
	 * @throws Exception
	 */
	private int sendInventoryFeedback() throws Exception {

		long startTime = System.currentTimeMillis();

		int numberOfInvItemsToSendInFeedback = getNumberOfInvItemsToSendInFeedback();
		if (numberOfInvItemsToSendInFeedback == 0) {
			addMessageToTaskLog("scor.cloud.feedbacktask.inventory.noBinaryAvailableToSend");
			return 0;
		}

		// Get baseDetails of EPO
		BaseDetailsVO ePOBaseDetails = getInvFeedbackManager().getEpoBaseDetail(
				getCloudFeedbackTask().isSendEPOUniqueIdentifier(),
				getCloudFeedbackTask().isSendEPONumberOfNodesInformation());
		commitCurrentConnection();

		int numberOfInvFeedbacksSent = 0;
		// Resumes from the id persisted by the previous run, so each run continues where the last
		// one stopped. After a fresh start this is 0 because the reset is committed before this
		// read.
		int lastBinaryId = ScorConfig.cloudInvFeedbackLastAutoId.get();
		boolean feedbackOfAllBinariesCompleted = false;
		List<BinaryAvailabilityVO> availabilityOfBinariesByType = getInventoryManager().getBinaryAvailabilityByType();
		ApplicationAvailabilityVO applicationAvailabilityInCloud = getInventoryManager().getApplicationAvailabilityInCloud();
		try {
			// The count may overshoot the target by up to one batch, because whole batches are
			// always sent.
			while (numberOfInvFeedbacksSent < numberOfInvItemsToSendInFeedback) {
	
				// Each fetch starts just above the highest id already sent, so items are never
				// re-sent within a cycle. An empty result means the inventory is exhausted.
				List<FeedbackInventoryItem> feedbackInvItemList = getInventoryItems(lastBinaryId + 1,
						ScorConfig.inventorySyncBatch.get());
				if (CommonUtilities.isNullOrEmpty(feedbackInvItemList)) {
					feedbackOfAllBinariesCompleted = true;
					break;
				}
	
				try {
					// Sending Inventory Feedback information to Cloud
					sendInventoryFeedbackToCloud(ePOBaseDetails, feedbackInvItemList, availabilityOfBinariesByType, applicationAvailabilityInCloud);
				} catch (Exception e) {
					// If no response is received from cloud, the batch is
					// counted as sent before rethrowing
					if (e.getCause() instanceof SocketTimeoutException) {
					    logger.error("No response received from cloud");
                        logger.debug("No response received from cloud", e);
						// On a timeout the batch is marked as sent and the progress is advanced
						// before rethrowing. The finally block then persists that progress, so the
						// next run does not resend the batch.
						lastBinaryId = getMaxBinaryId(feedbackInvItemList);
						numberOfInvFeedbacksSent += feedbackInvItemList.size();
					}
					// Every failure is rethrown, timeouts included. Only the bookkeeping differs
					// between them.
					throw e;
				}
	
				lastBinaryId = getMaxBinaryId(feedbackInvItemList);
				numberOfInvFeedbacksSent += feedbackInvItemList.size();
	
				if (logger.isDebugEnabled()) {
					logger.debug("Number of files sent in feedback = " + numberOfInvFeedbacksSent
							+ ". Last binary_id = " + lastBinaryId);
				}
	
				addMessageToTaskLog("scor.cloud.feedbacktask.inventory.numberOfFeedback", numberOfInvFeedbacksSent);
			}
	
			if (logger.isDebugEnabled()) {
				logger.debug("Inventory feedback command completed. Number of Inventory Feedbacks = "
						+ numberOfInvFeedbacksSent);
			}
		} finally {
			// Persist the counters even in cases of exceptions so that
			// the last state is saved.
			persistCounters(lastBinaryId, numberOfInvFeedbacksSent, feedbackOfAllBinariesCompleted, startTime);
		}
		
		long t2 = System.currentTimeMillis();
		logger.debug("Time taken to commplete inventory feedback command = " + (t2 - startTime) + " milliseconds.");

		return numberOfInvFeedbacksSent;
	}

	/**
	 * Updates the counters (config params) in DB that help in calculating inventoryItems availabe for
	 * feedback
	 * 
	 * @param lastBinaryId
	 * @param numberOfInvFeedbacksSent
	 * @param feedbackOfAllBinariesCompleted
	 * @param startTimestamp
	 * @throws Exception
	 */
	private void persistCounters(int lastBinaryId, int numberOfInvFeedbacksSent,
			boolean feedbackOfAllBinariesCompleted, long startTimestamp) throws Exception {
		// The completed total accumulates across runs within one cycle. A fresh start zeroes the
		// stored value first.
		int totalNumberOfInvItemsCompleted = numberOfInvFeedbacksSent
				+ ScorConfig.cloudInvFeedbackNumberOfItemsCompleted.get();

		/* Writing the information to Config Table */
		getConfigLoader().updateConfigParam(ScorConfig.cloudInvFeedbackOfAllBinariesCompleted.getName(),
				String.valueOf(feedbackOfAllBinariesCompleted));
		// The cycle start time only moves when a new cycle begins. The 30-day cycle is measured
		// from that time.
		if (startFreshInvFeedback) {
			getConfigLoader().updateConfigParam(ScorConfig.cloudInvFeedbackStartTime.getName(),
					String.valueOf(startTimestamp));
		}
		getConfigLoader().updateConfigParam(ScorConfig.cloudInventoryRecordCount.getName(),
				String.valueOf(inventoryRecordCount));
		// The last-task start time is written on every run. The per-day rate uses it to measure
		// the gap since the previous run.
		getConfigLoader().updateConfigParam(ScorConfig.cloudInvFeedbackLastTaskStartTime.getName(),
				String.valueOf(startTimestamp));
		getConfigLoader().updateConfigParam(ScorConfig.cloudInvFeedbackNumberOfItemsCompleted.getName(),
				String.valueOf(totalNumberOfInvItemsCompleted));
		getConfigLoader().updateConfigParam(ScorConfig.cloudInvFeedbackLastAutoId.getName(),
				String.valueOf(lastBinaryId));
		commitCurrentConnection();
	}

    /**
     * Calculates the number of inventory items to send in the current feedback. Calculations use the stored
     * information from previous feedbacks. In general, more are the number of items left for feedback,
     * lesser is the number of days to complete this backlog.
     * 
     * @return The number of inventory items to send in current feedback.
     * @throws Exception
     */
    private int getNumberOfInvItemsToSendInFeedback() throws Exception {
        long currentTime = System.currentTimeMillis();
        // A stored value of 0 means no cycle has started yet.
        long feedbackStartTime = ScorConfig.cloudInvFeedbackStartTime.get();

        // If no inventory feedback has been started yet, or all inventory
        // items were sent and the feedback cycle started more than 30 days
        // ago, feedback is started from scratch
        if (ScorConfig.cloudInvFeedbackStartTime.get() == 0
                || (ScorConfig.cloudInvFeedbackOfAllBinariesCompleted.get())
                && (currentTime > feedbackStartTime + 30 * MILLISECONDS_IN_A_DAY)) {

            startFreshInvFeedback = true;
        }

        // With an empty inventory this returns before the flag can be persisted. The fresh-start
        // state is then re-evaluated on the next run.
        int numberOfInventoryRecords = getInventoryManager().getNumberofBinariesInInventory();
        if (numberOfInventoryRecords == 0) {
            return 0;
        }
        inventoryRecordCount = numberOfInventoryRecords;

        int numberOfInvItemsToSendPerDay = 0;
        if (startFreshInvFeedback) {
            // Reset the values in DB if starting fresh
            getConfigLoader().updateConfigParam(ScorConfig.cloudInvFeedbackLastAutoId.getName(), String.valueOf(0));
            getConfigLoader().updateConfigParam(ScorConfig.cloudInvFeedbackNumberOfItemsCompleted.getName(),
                    String.valueOf(0));
            commitCurrentConnection(); // Commit selects and updates done till
                                       // now in the same transaction
            numberOfInvItemsToSendPerDay = getNumberOfInvItemsForFeedbackBasedOnLastTaskStartTime(numberOfInventoryRecords);
        } else {
            // Calculating number of items based only on last task start time
            int numberOfInvItemsToSend = getNumberOfInvItemsForFeedbackBasedOnLastTaskStartTime(numberOfInventoryRecords);

            // Fraction of the 30 day cycle that will have elapsed one hour from now
            long expectedTimeAtEndOfTask = System.currentTimeMillis() + 1 * MILLISECONDS_IN_AN_HOUR;
            double timeIntervalFraction = (expectedTimeAtEndOfTask - feedbackStartTime)
                    / (double) (30 * MILLISECONDS_IN_A_DAY);

            // Worked example: 60000 records, with 15 days plus 1 hour elapsed, gives a fraction of
            // about 0.5014. That is about 30083 items that should be done by now. If 20000 are
            // completed, 10083 are left.
            int feedbackToHaveCompleted = (int) (numberOfInventoryRecords * timeIntervalFraction);
            int itemsLeftForFeedback = feedbackToHaveCompleted
                    - ScorConfig.cloudInvFeedbackNumberOfItemsCompleted.get();

            // The larger of the catch-up amount and the gap-based rate wins. This lets a run that
            // has fallen behind the 30-day schedule catch up.
            numberOfInvItemsToSendPerDay = Math.max(numberOfInvItemsToSend, itemsLeftForFeedback);
        }

        // The configured daily maximum and minimum bound the result. The maximum is checked first.
        if (numberOfInvItemsToSendPerDay > ScorConfig.cloudMaxNumberOfInvFeedbackItemToSendADay.get()) {
            numberOfInvItemsToSendPerDay = ScorConfig.cloudMaxNumberOfInvFeedbackItemToSendADay.get();
        } else if (numberOfInvItemsToSendPerDay < ScorConfig.cloudMinNumberOfInvFeedbackItemToSendADay.get()) {
            numberOfInvItemsToSendPerDay = ScorConfig.cloudMinNumberOfInvFeedbackItemToSendADay.get();
        }

        // Round numberOfInvItemsToSendPerDay down to a multiple of 1000
        if (numberOfInvItemsToSendPerDay >= 1000) {
            // Example: 12345 becomes 12000. Values under 1000 are kept as they are.
            numberOfInvItemsToSendPerDay -= numberOfInvItemsToSendPerDay % 1000;
        }
        return numberOfInvItemsToSendPerDay;
    }

	/**
	 * Calculates the number of inventory items to send based only on last task start time and
	 * number of days elapsed since then.
	 * 
	 * @param numberOfInventoryRecords
	 * @return The number of inventory items to send.
	 */
	private int getNumberOfInvItemsForFeedbackBasedOnLastTaskStartTime(int numberOfInventoryRecords) {
		int numberOfInvItemsToSendPerDay = 0;
		long currentTime = System.currentTimeMillis();
		long previousInventoryFeedbackStartTime = ScorConfig.cloudInvFeedbackLastTaskStartTime.get();

		// If there is no previous run, or less than 1 day plus 1 hour has passed, the spread is
		// 1/30 of the inventory per run. With 60000 records that is 2000.
		if ((previousInventoryFeedbackStartTime != 0)
				&& (currentTime >= previousInventoryFeedbackStartTime + 1 * MILLISECONDS_IN_A_DAY
						+ 1 * MILLISECONDS_IN_AN_HOUR)) {
			// The longer the gap since the last run, the bigger the share. Under 2 days plus 1
			// hour gives 1/15. Under 8 days gives 1/4. Under 16 days gives 1/2. Anything longer
			// gives the whole inventory.
			if (currentTime < previousInventoryFeedbackStartTime + 2 * MILLISECONDS_IN_A_DAY
					+ 1 * MILLISECONDS_IN_AN_HOUR) {
				numberOfInvItemsToSendPerDay = (numberOfInventoryRecords / 15);
			} else if (currentTime < previousInventoryFeedbackStartTime + 7 * MILLISECONDS_IN_A_DAY
					+ 1 * MILLISECONDS_IN_A_DAY) {
				numberOfInvItemsToSendPerDay = (numberOfInventoryRecords / 4);
			} else if (currentTime < previousInventoryFeedbackStartTime + 15 * MILLISECONDS_IN_A_DAY
					+ 1 * MILLISECONDS_IN_A_DAY) {
				numberOfInvItemsToSendPerDay = (numberOfInventoryRecords / 2);
			} else {
				numberOfInvItemsToSendPerDay = numberOfInventoryRecords;
			}
		} else {
			// Integer division yields 0 for fewer than 30 records. The configured minimum in the
			// caller then applies.
			numberOfInvItemsToSendPerDay = (numberOfInventoryRecords / 30);
		}
		return numberOfInvItemsToSendPerDay;
	}

	/**
	 * Fetches the list of FeedbackInventoryItem to be sent to Cloud for Inventory Feedback. It has been implemented in
	 * a generic fashion where the number of inventory items to be sent has to be passed as a parameter.
	 * 
	 * @param fromBinaryId
	 *            The binary id from which inventory items are fetched.
	 * @param numberOfItems
	 *            The number of items to fetch
	 * 
	 * @return A List of FeedbackInventoryItem as per the required criteria
	 */
	private List<FeedbackInventoryItem> getInventoryItems(int fromBinaryId, int numberOfItems) {

		if (logger.isDebugEnabled()) {
			logger.debug("Going to fetch inventoryItems from database for feedback.");
		}
		long t1 = System.currentTimeMillis();
		
		// The returned items carry their own max binary id. The caller pages through the inventory
		// on that id.
		List<FeedbackInventoryItem> feedbackInvItemList = getInvFeedbackManager().getFeedbackInventory(fromBinaryId,
				numberOfItems, getCloudFeedbackTask().isSendInventoryFeedbackSystemInformation());

		// Commit after each batch fetch
		commitCurrentConnection();
		
		long t2 = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug("Time in fetching inventoryItems from database = " + (t2 - t1) + " milli seconds.");
		}

		return feedbackInvItemList;
	}

	/**
	 * Returns the maximum binary id out of all the inventory items required for inventory feedback
	 * 
	 * @param feedbackInvItemList
	 * @return
	 */
	private int getMaxBinaryId(List<FeedbackInventoryItem> feedbackInvItemList) {
		// An empty list would return 0 and rewind progress. The caller only calls this with
		// non-empty lists.
		int maxBinaryId = 0;
		for (FeedbackInventoryItem feedbackInventoryItem : feedbackInvItemList) {
			if (feedbackInventoryItem.getMaxBinaryId() > maxBinaryId) {
				maxBinaryId = feedbackInventoryItem.getMaxBinaryId();
			}
		}
		return maxBinaryId;
	}

	/**
	 * Sends the feedbackInventoryItemList to cloud, using the configured number of attempts and attempt interval.
	 * 
	 * @param ePOBaseDetails
	 * @param feedbackInvItemList
	 */
	private void sendInventoryFeedbackToCloud(BaseDetailsVO ePOBaseDetails,
			List<FeedbackInventoryItem> feedbackInvItemList, List<BinaryAvailabilityVO> binaryAvailabilitiesByType, ApplicationAvailabilityVO appAvailability) {

		if (logger.isDebugEnabled()) {
			logger.debug("Sending Inventory Feedback items to cloud.");
		}
		long t1 = System.currentTimeMillis();

		getCloudService().sendInventoryFeedbackToCloud(ePOBaseDetails, feedbackInvItemList, binaryAvailabilitiesByType,
				appAvailability, getCloudFeedbackTask().isSendInventoryFeedbackSystemInformation(),
				ScorConfig.cloudCommunicationNumberOfAttempts.get(),
				ScorConfig.cloudCommunicationAttemptsIntervalInSeconds.get());

		long t2 = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug("Time taken in sending inventory feedback to cloud = " + (t2 - t1) + " milliseconds.");
		}
	}

	// Getters and Setters for Spring Injection
	public InventoryFeedbackManager getInvFeedbackManager() {
		return invFeedbackManager;
	}

	public void setInvFeedbackManager(InventoryFeedbackManager invFeedbackManager) {
		this.invFeedbackManager = invFeedbackManager;
	}

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	public void setInventoryManager(InventoryManager inventoryManager) {
		this.inventoryManager = inventoryManager;
	}

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}
}
