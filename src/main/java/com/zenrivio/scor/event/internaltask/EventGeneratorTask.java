package com.zenrivio.scor.event.internaltask;

import com.zenrivio.epo.notifications.model.ThreatEvent;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.ext.Extension;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.epoevent.manager.EPOEventManager;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.db.model.EventVO;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * @brief called by the IScheduler (Orion core) this class defines a task to process raising client events
 * Clients of this class will push BinaryInfo objects to the queue, by way of the static methods described below.
 *
 * Once these data structures ar ein our queue, this task will process them as follows:
 * 
 * All BinaryInfo data will be raise ePO events as well as using the provided data to raise SCOR specific events
 * 
 * If a non null item is found then:
 *
 * The ePO events will be raised through the EPOEventManager
 * The SCOR events will be raised through the EventManager, linked to their ePO event
 *
 * Items are pulled from the queue in batches of at most getEventsBatchSize(); another batch
 * is processed as long as the previous batch was full.
 *
 */
public class EventGeneratorTask extends ScorInternalTask {

    private static final Logger logger = SCLogger.getLogger();
    private static final int EVENTS_BATCH_SIZE = 1000;
    private EventManager eventManager;
    /// The Queue object that is used to queue up all of the BinaryInfo objects for processing
    private static LinkedBlockingQueue<BinaryInfo> queue = null;
    private static boolean initialized = false;
    private ExtensionInstaller extensionInstaller = null;
    private Extension extension = null;
    private String epoServerHostName = null;
    private SystemTreeManager systemTreeManager = null;
    private long waitInterval = 0;

    private EPOEventManager epoEventManager;

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#getInitialDelay()
     */
    public long getInitialDelay() {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#getTimeUnit()
     */
    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#getType()
     */
    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.scor.common.ScorInternalTask#getUID()
     */
    @Override
    public String getUID() {
        return this.getClass().getName();
    }

    /**
     * Returns the waitInterval.
     *
     * @return the waitInterval
     */
    public long getWaitInterval() {
        return this.waitInterval;
    }


    /* (non-Javadoc)
     * @see com.zenrivio.scor.common.ScorInternalTask#runTask()
     */
    @Override
    public void runTask() throws Exception {

        logger.debug("Starting the EventGeneratorTask.");

        // The first run builds the static queue. Until that succeeds, createEvent throws
        // NullPointerException for lack of a queue.
        if (!initialized() ){
            // Could not initialize queue.  Message was already logged.
            return;
        }

        monitorQueue();

        logger.debug("Completing the EventGeneratorTask.");
    }

    /**
     *
     * This function will monitor the queue for information that needs
     * client events to be raised for it.
     *
     * An event is raised for all BinaryInfo items in the queue.
     */
    private void monitorQueue() {
        // At this point we should be ready to process queue items.
        logger.debug("Checking the EventGeneratorTask queue for events.");

        // force processing of multiple batches to avoid queueing up too much data.
        List<EventVO> eventsVO;
        // Another batch is drained only when the last one was full. With a batch size of 1000, a
        // run that finds 2500 items handles 1000, 1000 and 500, then stops. Items that arrive
        // after a short batch wait for the next scheduled run.
        do {
            
            List<BinaryInfo> binaryList = pollBinaryInfosBatch();
            if (!CommonUtilities.isNullOrEmpty(binaryList)) {
                eventsVO = makeEventsForBinaries(binaryList);
                // A pair that fails to persist is logged and rolled back inside persistEvents and
                // not retried; the other pairs of the batch are still persisted.
                persistEvents(eventsVO);
                logger.debug("Persisted " + eventsVO.size() + " EPO Events.");
    
            } else 
                break;
            
        } while (eventsVO.size() >= EVENTS_BATCH_SIZE);
            
            
    }

    /**
     * @return boolean if the Event Generator Task is initialized, or whether it could be initilaized
     * @throws IOException for any IO errors loading resources necessary
     * @throws SQLException for any errors encountered against the database
     */
    private boolean initialized() throws IOException, SQLException {

        if (initialized) {
            return true;
        }

        // initializeResources() can return without setting the flag, so it is checked again after
        // the call.
        initializeResources();

        if (initialized) {
            return true;
        }

        logger.info("Could not initialze queue for EventGeneratorTask");

        return false;
    }


    private void persistEvents(List<EventVO> events) {
        for (EventVO eventVO : events) {
            try {
            	ThreatEvent epoEvent = eventVO.getEpoEvent();
                // The ePO event is raised first because its returned id is stored on the SCOR
                // event that links to it.
                long epoEventId = getEpoEventManager().raiseEPOEvent(epoEvent);
                eventVO.getEvent().setEpoEventId(epoEventId);

                // Now create the Scor Event that links to it.
                getEventManager().raiseEvent(eventVO.getEvent());
                // Each pair is committed on its own. If an item fails, the earlier pairs stay
                // persisted and the loop goes on with the next ones.
                commitCurrentConnection();
            } catch (Exception e) {
                logger.error("An error occured while persisting events.", e);
            } finally {
                // Runs on success too. After the commit it only discards uncommitted work, such
                // as the pair in progress when an exception occurred.
                DatabaseUtil.rollback(getConnection());
            }
        }

    }


    private List<EventVO> makeEventsForBinaries(List<BinaryInfo> binaryList) {
    	List<EventVO> eventList = new ArrayList<EventVO>();
    	for (BinaryInfo binaryInfo : binaryList) {
        	ThreatEvent epoEvent = constructEpoEventFor(binaryInfo);
        	Event scorEvent = constructScorEventFor(binaryInfo);
        	eventList.add(new EventVO(epoEvent,scorEvent));
        }
		return eventList;
	}


	/**
     * Returns a List of BinaryInfo objects of at most getEventsBatchSize(); or empty list if no more items are available. 
     * 
     * @return
     */
    private List<BinaryInfo> pollBinaryInfosBatch() {
    	List<BinaryInfo> binaryList = new ArrayList<BinaryInfo>();
        // poll() does not block, so a partial batch comes back as soon as the queue is empty.
        for (int i = 0; i < getEventsBatchSize(); i++) {
        	BinaryInfo binaryInfo = queue.poll();
        	if (binaryInfo == null) {
        		break;
        	}
        	binaryList.add(binaryInfo);
        }
        
		return binaryList;
	}


	private Event constructScorEventFor(BinaryInfo binaryInfo) {
	   Event scorEvent = getEventManager().getDefaultEvent();
	   scorEvent.setAgentGUID(binaryInfo.getAgentGUID());
	   setValuesSpecificToTrustScore(binaryInfo, scorEvent);
	   scorEvent.setEvtFileName(binaryInfo.getBinaryPath());
	   scorEvent.setSeverity(getThreatSeverity(binaryInfo));
	   scorEvent.setEvtFileSha1(binaryInfo.getSha1());
       scorEvent.setEvtFileMd5(binaryInfo.getMd5());
       scorEvent.setHostName(binaryInfo.getSystemName());
       return scorEvent;
	}
	

	private ThreatEvent constructEpoEventFor(BinaryInfo binaryInfo) {
		ThreatEvent epoEvent = new ThreatEvent();
        epoEvent.setAgentGUID(binaryInfo.getAgentGUID());
        epoEvent.setServerID(this.epoServerHostName);
        epoEvent.setAnalyzer("SOLIDCORE_META");
        epoEvent.setAnalyzerName("Solidcore");
        epoEvent.setAnalyzerVersion(getExtension().getVersion());

        long currentTime = System.currentTimeMillis();
        epoEvent.setDetectedUTC(new Timestamp(currentTime));
        epoEvent.setReceivedUTC(new Timestamp(currentTime));

        epoEvent.setAnalyzerHostName(getEpoServerHostName());

        // Throws NullPointerException if reputationSource was never set on the BinaryInfo.
        // Producers have to set it.
        String reputationSource = getResource().getString(binaryInfo.getReputationSource().getResourceKey(), Locale.getDefault());

        //This value "will give context as to how the threat event was initially detected"
        epoEvent.setAnalyzerDetectionMethod(reputationSource);

        String agentGUID = binaryInfo.getAgentGUID();
        String hostName = null;

        // The host name comes from the system tree by agent GUID, not from BinaryInfo.systemName.
        // It stays null when no system matches.
        com.zenrivio.scor.systemtree.db.model.System system = getSystemTreeManager().getSystemForAgentGuid(binaryInfo.getAgentGUID());
        if (system != null) {
            hostName = system.getSystemName();
        }

        int ipv4 = getSystemTreeManager().getIPV4ForAgentGUID(agentGUID);

        byte[] ipv6 = getSystemTreeManager().getIPV6ForAgentGUID(agentGUID);

        
        epoEvent.setSourceHostName(hostName);
        epoEvent.setSourceIPV4(ipv4);
        epoEvent.setSourceIPV6(ipv6);

        // Fill in Target values.
        epoEvent.setTargetHostName(hostName);
        epoEvent.setTargetIPV4(ipv4);
        epoEvent.setTargetIPV6(ipv6);

        // Fill in File details.
        epoEvent.setTargetFileName(binaryInfo.getBinaryPath());

        epoEvent.setThreatSeverity(getThreatSeverity(binaryInfo));
        epoEvent.setThreatType(getThreatType(binaryInfo));

        epoEvent.setThreatActionTaken("none");
        epoEvent.setThreatHandled(false);
        setValuesSpecificToTrustScore(binaryInfo, epoEvent);

		return epoEvent;
	}


	/**
     * Returns the ThreatType string for the ePO event.
     *
     * @param binaryInfo used to determine the trust level
     * @return the client threat type
     */
    private String getThreatType(BinaryInfo binaryInfo) {

        String resourceKeyForReputation = ReputationConstants.REPUTATION.getResourceKeyForReputation(binaryInfo.getReputationInt());
        return getResource().getString(resourceKeyForReputation, getUserLocale(getUser()));
    }

    private void setValuesSpecificToTrustScore(BinaryInfo binaryInfo, ThreatEvent epoEvent) {

        // Scores at or below the configured threshold, equal included, are treated as threats.
        // Anything higher is reported as not present. The Event overload below uses the same
        // comparison, so both events agree.
        if (binaryInfo.getReputationInt() <= ScorConfig.thresholdTrustLevelToRaiseThreatEvent.get()) {
            epoEvent.setThreatEventID(20950);
            epoEvent.setThreatCategory("av.detect");
            epoEvent.setThreatName("THREAT_DETECTED");
        }
        else {
            epoEvent.setThreatEventID(20951);
            epoEvent.setThreatCategory("ac.app");
            epoEvent.setThreatName("ASSUMED_THREAT_NOT_PRESENT");
        }
    }


    private void setValuesSpecificToTrustScore(BinaryInfo binaryInfo, Event event) {

        if (binaryInfo.getReputationInt() <= ScorConfig.thresholdTrustLevelToRaiseThreatEvent.get()) {
            event.setEventId(EventConstants.THREAT_ID_MALICIOUS_FILE_FOUND);
            event.setEvtName("MALICIOUS_FILE_FOUND");
            event.setEvtDisplayKey("malicious_file_found");
        }
        else {
            event.setEventId(EventConstants.THREAT_ID_MALICIOUS_FILE_IS_TRUSTED);
            event.setEvtName("MALICIOUS_FILE_IS_TRUSTED");
            event.setEvtDisplayKey("malicious_file_is_trusted");
        }
    }


    /**
     * Returns the threatSeverity or threat criticality.
     * The lower the number (on a scale from 1 to 6) the more critical the threat.
     *
     *
     * @param binaryInfo
     * @return thread criticality 1-6
     */
    private int getThreatSeverity(BinaryInfo binaryInfo) {

        int reputationCode = binaryInfo.getReputationInt();

        if (ReputationConstants.REPUTATION.KNOWN_MALICIOUS.getCode() == reputationCode) {
            // Order of levels: very high, high, medium, low, very low, info.
            return 1; //( very high, high, medium, low, very low, info)
        }
        // The bands below run in rising reputation order and have no gaps. Each upper bound is
        // inclusive up to MIGHT_BE_MALICIOUS, and exclusive from MIGHT_BE_TRUSTED on. Codes below
        // KNOWN_MALICIOUS, other than the exact match above, fall through to 6.
        if ((ReputationConstants.REPUTATION.KNOWN_MALICIOUS.getCode() < reputationCode) &&
               (reputationCode <= ReputationConstants.REPUTATION.MOST_LIKELY_MALICIOUS.getCode())) {
            return 2;
        }
        if ((ReputationConstants.REPUTATION.MOST_LIKELY_MALICIOUS.getCode() < reputationCode) &&
                (reputationCode <= ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode())) {
            return 3;
        }
        if ((ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode() < reputationCode)  &&
                (reputationCode < ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode())) {
            return 4;
        }
        if ((ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode() <= reputationCode) &&
               (reputationCode < ReputationConstants.REPUTATION.MOST_LIKELY_TRUSTED.getCode())) {
            return 5;
        }

        //     If reputation is MOST_LIKELY_TRUSTED or KNOWN_TRUSTED
        return 6;
    }




    /**
     * Initializes the queue object we will retrieve Binary information from
     *
     * @throws IOException for an IO error accessing initialization resources
     * @throws SQLException for an SQL error accessing the database
     */
    private synchronized void initializeResources() throws IOException, SQLException {
        // The method is synchronized and checks for null, so concurrent first runs create only one
        // queue. The queue is static and shared by every instance.
        if (!initialized) {
            // The configured size caps the queue, and producers block once it is full.
            if (queue == null) queue = new LinkedBlockingQueue<BinaryInfo>(ScorConfig.eventGeneratorMaxQueueSize.get());
            if (queue == null ) return;

            this.extension = getExtensionInstaller().getExtension(getUser(), "Solidcore");
            this.epoServerHostName = fetchEPOServerHostName();

            // The host name lookup opened work on the connection, and committing releases it
            // before the flag is set.
            commitCurrentConnection();
            initialized = true;
        }
    }


    /**
     * Called by clients to add a BinaryInfo object to the queue to
     * raise client events for. For this object.  Calling this
     * method will result in events being raised.
     *
     * There is a maximum number of items that will be kept in the queue.
     * When the queue is full, calling this method blocks until space becomes available.
     *
     * @param binaryInfo  binary file information
     * @throws NullPointerException if binaryInfo was null or the queue is not initialized
     */
    public static void createEvent(BinaryInfo binaryInfo) throws NullPointerException {

        try {
            // Blocks while the queue is full. A null binaryInfo, or calling this before the first
            // task run, throws NullPointerException.
            queue.put(binaryInfo);
        } catch (InterruptedException e) {
            // On interrupt the item is dropped and the interrupt status is not restored.
            logger.error("An error occurred while adding fileInfo to queue.", e);
        }

    }

    /**
     * Convenience call to add a collection of multiple binaries to the queue
     * @see EventGeneratorTask#createEvent(BinaryInfo)
     *
     * 
     * @param binaryInfos
     * @throws NullPointerException
     */
    public static void createEvents(final Collection<BinaryInfo> binaryInfos) throws NullPointerException {

        // Stops at the first item that throws, and earlier items stay queued.
        for (final BinaryInfo bInfo : binaryInfos) {
            EventGeneratorTask.createEvent(bInfo);
        }
    }

    /**
     * Returns the extensionInstaller.
     *
     * @return the extensionInstaller
     */
    public ExtensionInstaller getExtensionInstaller() {
        return extensionInstaller;
    }

    /**
     * Sets the extensionInstaller.
     *
     * @param extensionInstaller the extensionInstaller to set
     */
    public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
        this.extensionInstaller = extensionInstaller;
    }

    /**
     * Returns the extension.
     *
     * @return the extension
     */
    public Extension getExtension() {
        return extension;
    }


    /**
     * Returns the epoServerHostName.
     *
     * @return the epoServerHostName
     */
    public String getEpoServerHostName() {
        return epoServerHostName;
    }

    /**
     * Sets the epoServerHostName.
     *
     * @param epoServerHostName the epoServerHostName to set
     */
    public void setEpoServerHostName(String epoServerHostName) {
        this.epoServerHostName = epoServerHostName;
    }

    /**
     * @return the epo server host name
     * @throws SQLException if an sql error is encountered loading the dat
     */
    private String fetchEPOServerHostName() throws SQLException {
        final String query = "select ComputerName from EPOServerInfo";
        String epoHostName = ScorDatabaseUtils.<String>getStringResult(this.getConnection(), query, new Object[] {});

        // Throws rather than continuing, so initialization fails and is retried on the next run.
        if (epoHostName == null) {
            throw new ScorException("ePO Server Host Name could not be found.");
        }
        return epoHostName;
    }

    /**
     * Returns the systemTreeManager.
     *
     * @return the systemTreeManager
     */
    public SystemTreeManager getSystemTreeManager() {
        return systemTreeManager;
    }

    /**
     * Sets the systemTreeManager.
     *
     * @param systemTreeManager the systemTreeManager to set
     */
    public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
        this.systemTreeManager = systemTreeManager;
    }
    
    
    public static int getEventsBatchSize() {
		return EVENTS_BATCH_SIZE;
	}

    /**
     * Sets the wait interval.
     *
     * @param waitInterval the wait interval between executions
     */
    public void setWaitInterval(final long waitInterval) {
        this.waitInterval = waitInterval;
    }

	/**
	 * @param epoEventManager set the EPOEventManager
	 */
	public void setEpoEventManager(EPOEventManager epoEventManager) {
		this.epoEventManager = epoEventManager;
	}

	/**
	 * @return the epoEventManager
	 */
	public EPOEventManager getEpoEventManager() {
		return epoEventManager;
	}


	/**
	 * @return the eventManager
	 */
	public EventManager getEventManager() {
		return eventManager;
	}

	/**
	 * @param eventManager the eventManager to set
	 */
	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}




}
