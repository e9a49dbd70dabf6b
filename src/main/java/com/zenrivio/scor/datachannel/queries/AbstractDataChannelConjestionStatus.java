/*
 * Shared base for the congestion status objects of each data type shown on the dashboard. It finds
 * the current congestion status inside work run by the ScorCommonExecutor. That work asks the
 * EventManager for the latest throttling event value of the subclass's data type over the last
 * day. It also converts the configured throttling window from minutes to whole days for the
 * description texts. Subclasses supply the id, data type and description keys; the resource, event
 * manager and executor come in through setters and must be set before use.
 */
package com.zenrivio.scor.datachannel.queries;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;

import org.apache.log4j.Logger;

public abstract class AbstractDataChannelConjestionStatus implements
        DataChannelCongestionStatus {
    private Resource resource = null;
    private EventManager eventManager;
    private ScorConnectionUtil scorConnectionUtil;
    private ScorCommonExecutor scorCommonExecutor;

    private static final Logger logger = Logger.getLogger(
            AbstractDataChannelConjestionStatus.class);

    /**
     * Description keys for the HIGH and RESOLVED states, shared by every data type subclass in
     * place of per-type keys.
     */
    public static final String SCOR_DATACHANNEL_CONGESTION_ALL_HIGH_DESC = "scor.datachannel.congestion.all.high.desc";
    public static final String SCOR_DATACHANNEL_CONGESTION_ALL_RESOLVED_DESC = "scor.datachannel.congestion.all.resolved.desc";

    public ScorCommonExecutor getScorCommonExecutor() {
        return scorCommonExecutor;
    }

    public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
        this.scorCommonExecutor = scorCommonExecutor;
    }

    public Resource getResource() {
        return this.resource;
    }

    public void setResource(Resource res) {
        this.resource = res;
    }

    @Override
    public DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS getDataChannelCongestionStatus() {

        Object retval = null;

        try {
            // The lookup runs as executor work, and the value doWork returns becomes retval.
            retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {

                public Object doWork() throws Exception {
                    String eventValue = getEventManager().
                            getLatestEventValueSinceLastOneDayFor(
                                    EventConstants.THROTTLING_EVENT_TYPE.getAllThrottlingEventIds(),
                                    getDataChannelDataType().getValue());
                    // A null or empty value, meaning no throttling event in the last day, counts
                    // as NO_CONGESTION.
                    if (CommonUtilities.isNullOrEmpty(eventValue)) {
                        logger.debug("congestion status : " + DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.NO_CONGESTION.getStatusValue());
                        return DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.NO_CONGESTION;
                    }
                    // A non-numeric event value makes parseInt throw NumberFormatException; a
                    // numeric one such as "2" maps to the status whose status value is 2.
                    return DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.getCongestionStatusForStatusValue(Integer.parseInt(eventValue));
                }
            });
            return (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS)retval;
        } catch(Exception e) {
            logger.debug("Exception occurred while getDataChannelCongestionStatus ", e);
            throw new ScorException(e);
        }
    }

    @Override
    public int getThrottlingParameterInNumberOfDays() {
        int dataChannelThrottlingParameterInMinutes = ScorConfig.dataChannelThrottlingParameterInMinutes.get();
        int no_of_days_in_minutes = 60 * 24;
        // Integer division truncates: 4320 minutes gives 3 days, 2000 minutes gives 1, and
        // anything under 1440 gives 0.
        return (dataChannelThrottlingParameterInMinutes/no_of_days_in_minutes);
    }

    public ScorConnectionUtil getScorConnectionUtil() {
        return scorConnectionUtil;
    }
    public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
        this.scorConnectionUtil = scorConnectionUtil;
    }
    public EventManager getEventManager() {
        return eventManager;
    }
    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

}
