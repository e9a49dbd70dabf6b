package com.zenrivio.scor.datachannel.queries;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.datachannel.DataChannelConstants;

import java.util.Locale;

/**
 * One congestion view per data channel data type, shown as a dashboard element.
 */
public interface DataChannelCongestionStatus {

    /*
     * Is user allowed to see this information
     */
    public boolean isAllowed(OrionUser user);

    /*
     * Identifier of the status
     */
    public String getId();

    /*
     * Description of the status
     */
    public String getDescription(int congestionStatusValue, Locale locale);

    /*
     * An indication of status based on which description will be fetched
     */
    public DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS getDataChannelCongestionStatus();

    /*
     * String representation of the information type
     */
    public String getDataType(Locale locale);

    /*
     * Enumeration of the information type
     */
    public DataChannelConstants.DATA_CHANNEL_DATA_TYPE getDataChannelDataType();

    /*
     * Throttling parameter expressed in number of days
     */
    public int getThrottlingParameterInNumberOfDays();
}
