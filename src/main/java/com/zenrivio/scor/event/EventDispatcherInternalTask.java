/*
 * Scheduled fixed-delay task that hands newly stored solidifier events to the rule engine. Each
 * runTask builds one SQL filter by OR-ing every rule condition for the event type, with rule
 * property names mapped to SCOR_EVENTS columns, then reads events whose AutoID lies above the
 * stored dispatch index and at most one batch past it. Those rows become DispatchEvents, are
 * enriched from inventory and certificate data and are dispatched in chunks of 1000, after which
 * the batch's upper bound is stored as the new dispatch index. The dispatcher, table source,
 * config loader and the three managers are injected through setters and must be set before the
 * first run.
 */
package com.zenrivio.scor.event;

import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpSerializer;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.orion.core.query.table.TableSource;
import com.zenrivio.orion.response.event.EventDispatcher;
import com.zenrivio.orion.response.event.RuleEngine;
import com.zenrivio.orion.response.query.ResponseToSqlEnvironment;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.db.dao.EventMapper;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.manager.InventoryManager;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class EventDispatcherInternalTask extends ScorInternalTask {

    private static final Logger logger = Logger.getLogger(EventDispatcherInternalTask.class);
    private static final String TASK_NAME = "com.zenrivio.scor.event.EventDispatcherTask";
    private static final InternalTask.Type TASK_TYPE = InternalTask.Type.TYPE_FIXED_DELAY;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Zero, so the first run is not delayed; units come from TIME_UNIT.
     */
    private static final long INITIAL_DELAY = 0; //Seconds
    private EventDispatcher eventDispatcher;
    private TableSource tableSource;
    private SexpSerializer serializer;
    private ConfigLoader configLoader;
    private InventoryManager inventoryManager;
    private CertificateManager certificateManager;
    private EventManager eventManager;  
    
    /**
     * Maps rule property names to SCOR_EVENTS columns for ResponseToSqlEnvironment, so a rule on
     * scor_solidifierEventsType.hostName becomes SQL on SCOR_EVENTS.HOST_NAME; evtDenyReason has
     * no entry here, and DenyReasonEqualsToOperator handles that property in its own toSql.
     */
    private static final Map<String, String> eventPropToSquidProp = new HashMap<String, String>();

    static {
	eventPropToSquidProp.put("scor_solidifierEventsType.evtFileName", "SCOR_EVENTS.EVT_FILE_NAME");
	eventPropToSquidProp.put("scor_solidifierEventsType.hostName", "SCOR_EVENTS.HOST_NAME");
	eventPropToSquidProp.put("scor_solidifierEventsType.detectedUTC", "SCOR_EVENTS.DETECTEDUTC");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtRegKeyName", "SCOR_EVENTS.EVT_REG_KEY_NAME");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtProgName", "SCOR_EVENTS.EVT_PROG_NAME");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtUserName", "SCOR_EVENTS.EVT_ORIG_USER_NAME");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtDisplayKey", "SCOR_EVENTS.EVT_DISPLAY_KEY");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtFileMd5", "SCOR_EVENTS.EVT_FILE_MD5");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtFileSha1", "SCOR_EVENTS.EVT_FILE_SHA1");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtProcessId", "SCOR_EVENTS.EVT_PROCESS_ID");
        eventPropToSquidProp.put("scor_solidifierEventsType.evtProcessSHA1", "SCOR_EVENTS.EVT_PROCESS_SHA1");
        eventPropToSquidProp.put("scor_solidifierEventsType.evtFileType", "SCOR_EVENTS.EVT_FILE_TYPE");
        eventPropToSquidProp.put("scor_solidifierEventsType.evtParProcName", "SCOR_EVENTS.EVT_PAR_PROC_NAME");
        eventPropToSquidProp.put("scor_solidifierEventsType.evtDenyReasonId", "SCOR_EVENTS.EVT_DENY_REASON_ID");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtFileSha256", "SCOR_EVENTS.EVT_FILE_SHA256");
	eventPropToSquidProp.put("scor_solidifierEventsType.evtProcessSHA256", "SCOR_EVENTS.EVT_PROCESS_SHA256");
    }

    public CertificateManager getCertificateManager() {
        return certificateManager;
    }

    public void setCertificateManager(CertificateManager certificateManager) {
        this.certificateManager = certificateManager;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    } 

    @Override
    public void runTask() {
	logger.debug("Scor Event Dispatcher Started");

	Connection con = null;
	Integer transactionIsolationLevel = null;
	// firstRule suppresses the OR before the first condition, multiRule records that a null
	// condition was met, and noRuleAvailable stays true only when the rule collection is empty.
	boolean firstRule = true;
	boolean multiRule = false;
	boolean noRuleAvailable = true;
	try {
	    // The dispatcher must be a RuleEngine, or this cast throws and the run ends in the catch
	    // block without moving the index.
	    @SuppressWarnings("unchecked")
	    Collection<Sexp> conditions = ((RuleEngine) getEventDispatcher()).getRuleConditionsForEventType(DispatchEvent.EventType.SOLIDIFIER_EVENTS.toString());

	    ResponseToSqlEnvironment ctx = new ResponseToSqlEnvironment(getTableSource(), eventPropToSquidProp);
	    StringBuilder where = new StringBuilder();

	    // Conditions A, B and C give "A OR B OR C"; a null condition stops the loop and sets
	    // multiRule, and the partial text in where is then not used.
	    for (Sexp sexp : conditions) {
		noRuleAvailable = false;
		// A null condition matches every event
		if (sexp == null) {
		    multiRule = true;
		    break;
		}
		if (!firstRule) {
		    where.append(' ').append("OR").append(' ');
		}
		where.append(toSqlString(sexp, ctx));
		firstRule = false;
	    }

	    con = getConnection();	  
	    // The current isolation level is saved before switching, and the finally block restores it
	    // when it was read.
	    transactionIsolationLevel = con.getTransactionIsolation();

	    // READ_UNCOMMITTED lets this run read event rows other transactions have not yet
	    // committed.
	    con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
	    Long maxEventIndexAvailable = getMaxEvtIdAvailableInDb(con);

	    //Not available any events to dispatch
	    if (maxEventIndexAvailable == null) {
		// Returns before the index update; the finally block still restores the isolation level.
		return;
	    }

	    Long noOfEvtsToDispatch = new Long(ScorConfig.noOfEventsToFetchForEventDispatcher.get());
	    Long dispatchEvtIndex = ScorConfig.dispatchEventIndex.get();
	 
	    // Worked example: index 500 and batch size 200 give 700 when the highest stored id is 900,
	    // but 620 when it is 620, so the fetched range is (500, 700] or (500, 620].
	    Long maxEvtIndexToFetchAndDispatch = Math.min(dispatchEvtIndex + noOfEvtsToDispatch, maxEventIndexAvailable);
	    // With no rules nothing is queried, yet the index below still advances, so events in this
	    // range are never dispatched by this task later.
	    if (!noRuleAvailable) { //Atleast one dispatch rule available

		// Lower bound exclusive and upper inclusive, so consecutive runs neither repeat nor skip
		// an AutoID.
		String eventIndexCondition = "SCOR_EVENTS.AutoID> ?  AND SCOR_EVENTS.AutoID<= ? ";
		String whereClause = "";
		if (multiRule) {
		    whereClause = eventIndexCondition;
		} else {
		    // Parentheses keep the rule ORs from binding to the AutoID ANDs: "(A OR B) AND
		    // (range)" instead of "A OR B AND range".
		    whereClause = "(" + where.toString() + ")" + " AND " + "(" + eventIndexCondition + ")";
		}

		// The two parameters bind in order to the lower and upper AutoID placeholders.
		List<Event> dispatchSolEvtList = EventMapper.getMapper().getWherePrepared(getConnection(), whereClause, new Object[]{dispatchEvtIndex, maxEvtIndexToFetchAndDispatch});
		dispatchEvents(dispatchSolEvtList);
		logger.debug("Events Dispatched till AutoId:" + maxEvtIndexToFetchAndDispatch);
	    }

	    //Update Dispatche Evt Index Value in Configuration Table
	    updateDispatchEvtIdx(maxEvtIndexToFetchAndDispatch);

	} catch (Exception ex) {
	    // An exception anywhere in the run skips the index update, so the next run reads the same
	    // range and may dispatch again events from chunks already sent.
	    logger.error("Error dispatching Scor events", ex);
	} finally {
	    // Restores only when the level was actually read, that is once a connection was obtained;
	    // the restore goes through getConnection() and its own errors are only logged.
	    if (transactionIsolationLevel != null) {
		try {
		    getConnection().setTransactionIsolation(transactionIsolationLevel);
		} catch (Exception ex) {
		    logger.error("Error Setting back transaction level in Event Dispatcher Thread", ex);
		}
	    }

	}
    }

    /**
     * Converts every row first, then works on sublists of at most 1000: 2500 events give chunks
     * 0-999, 1000-1999 and 2000-2499, each enriched and then dispatched before the next one
     * starts.
     */
    private void dispatchEvents(List<Event> ssEventsList) {
	logger.debug("No of events feteched for dispatching:" + ssEventsList.size());

	Iterator<Event> itr = ssEventsList.iterator();
	List<DispatchEvent> dEventList = new ArrayList<DispatchEvent>();
	while (itr.hasNext()) {
	    Event ssEvent = itr.next();
	    DispatchEvent dEvent = EventUtil.toDispatchEvent(ssEvent, DispatchEvent.EventType.SOLIDIFIER_EVENTS);
	    dEventList.add(dEvent);
	}
	
	int partitionSize=1000;
	for (int startIndex = 0; startIndex < dEventList.size(); startIndex=startIndex+partitionSize) {
	    // subList is a view of dEventList, so enrichment changes the same DispatchEvent objects
	    // that get dispatched.
	    List<DispatchEvent> partitionedEventList = dEventList.subList(startIndex, Math.min(startIndex+partitionSize, dEventList.size()));
	    
	    fillIventoryDataIfApplicable(partitionedEventList);
	    getEventDispatcher().dispatch(partitionedEventList);
	}	
    }
      
    /**
     * Enriches each event in place from the inventory binary found for its file SHA-1; events
     * without a match are left unchanged, and the application and certificate lookups run only
     * when the binary carries the matching id.
     */
    private void fillIventoryDataIfApplicable(List<DispatchEvent> dEventList) {

        Iterator<DispatchEvent> itr = dEventList.iterator();
        while (itr.hasNext()) {

            DispatchEvent dEvent = itr.next();
            InventoryBinary binaryDetail = null;
            InventoryApplication app = null;
            Certificate cert = null;

            binaryDetail = getInventoryManager().getTopBinaryForSHA1(dEvent.getEvtFileSha1());

            if (binaryDetail != null) {
                dEvent.setBinaryFirstSeenHost(binaryDetail.getFirstSeenHost());

                // Inventory SHA-256 only fills a gap: an event that already has a non-empty file
                // SHA-256 keeps it.
                if (CommonUtilities.isNotNull(binaryDetail.getBinarySHA256())
                        && CommonUtilities.isNullOrEmpty(dEvent.getEvtFileSha256())) {
                    logger.debug("set evt file SHA-256 from binarySHA-256");
                    dEvent.setEvtFileSha256(binaryDetail.getBinarySHA256());
                }
                
                Timestamp firstSeenTime = binaryDetail.getFirstSeenTime();
                
                // Pattern gives month abbreviation, day, 24-hour time and an AM/PM marker; the
                // result is HTML-escaped before it is stored.
                String DATE_FORMAT_STRING = "MMM dd HH:mm:ss a";
                String timeString = CommonUtilities.getFormattedDateString(DATE_FORMAT_STRING, firstSeenTime);
                String escapedValue = StringEscapeUtils.escapeHtml(timeString);
                dEvent.setBinaryFirstSeenTime(escapedValue);
                Integer appId = binaryDetail.getAppId();

                if (appId != null)
                {
                    app = getInventoryManager().getApplicationDetailsForAppId(binaryDetail.getAppId());
                    
                    if(app != null)
                    {
                        dEvent.setBinaryAppName(app.getName());
                    }
                }
                Integer certId = binaryDetail.getCertId();

                if (certId != null)
                {
                    cert = getCertificateManager().getCertificateDetailedById(binaryDetail.getCertId());
                    
                    if (cert != null)
                    {
                        dEvent.setBinaryCertName(cert.getSubject());
                        dEvent.setBinaryCertSHA1(cert.getCertHash());
                    }
                }
            }
        }
    }

        /**
         * Persists the new upper bound under the dispatchEventIndex setting name, the same setting
         * runTask reads as its next lower bound.
         */
        private void updateDispatchEvtIdx(Long dispatchEventIndex) throws Exception {

	configLoader.updateConfigParam(ScorConfig.dispatchEventIndex.getName(), dispatchEventIndex.toString());

    }

    private Long getMaxEvtIdAvailableInDb(Connection con) {
	long maxEventId = getEventManager().getMaxEventId();
	// EventManager's -1 means no events are stored; it becomes null so runTask can stop early.
	if (maxEventId == -1) {
	    return null;
	}
	return maxEventId;
    }

    /**
     * On a serialization error the condition becomes "1=1", which is true for every row, so with
     * OR between rules the whole filter passes every event in the AutoID range.
     */
    private String toSqlString(Sexp sexp, ToSqlEnvironment ctx) {
	try {
	    StringBuffer buf = new StringBuffer();
	    sexp.toSql(ctx, buf);
	    return buf.toString();
	} catch (Exception e) {
	    logger.error("error serializing rule condition", e);
	    return "1=1";
	}

    }

    public EventDispatcher getEventDispatcher() {
	return eventDispatcher;
    }

    public void setEventDispatcher(EventDispatcher eventDispatcher) {
	this.eventDispatcher = eventDispatcher;
    }

    @Override
    public String getUID() {
	return TASK_NAME;
    }

    public InternalTask.Type getType() {
	return TASK_TYPE;
    }

    public long getInitialDelay() {
	return INITIAL_DELAY;
    }

    /**
     * The configured value is read as a Long; a non-numeric value gives the setting's default.
     */
    public long getWaitInterval() {
	return ScorConfig.waitIntervalForEventDispatcherInSeconds.get();
    }

    public TimeUnit getTimeUnit() {
	return TIME_UNIT;
    }

    public TableSource getTableSource() {
	return tableSource;
    }

    public void setTableSource(TableSource tableSource) {

	this.tableSource = tableSource;

    }

    public SexpSerializer getSerializer() {
	return serializer;
    }

    public void setSerializer(SexpSerializer serializer) {
	this.serializer = serializer;
    }

    public void setConfigLoader(ConfigLoader configLoader) {
	this.configLoader = configLoader;
    }

    public ConfigLoader getConfigLoader() {
	return configLoader;
    }

}
