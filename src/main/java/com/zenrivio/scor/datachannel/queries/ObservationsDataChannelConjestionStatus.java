/*
 * Congestion status for observations data, built on the shared base that reads the status from
 * recent throttling events. It gives the observations id, the localized observations label, and a
 * description for a status value. LOW and MEDIUM use observations keys, HIGH and RESOLVED use the
 * shared keys, and every other value falls back to the observations no-congestion text. The four
 * state texts get the throttling window in days.
 */
package com.zenrivio.scor.datachannel.queries;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.datachannel.DataChannelConstants;

import java.util.Locale;

public class ObservationsDataChannelConjestionStatus extends
        AbstractDataChannelConjestionStatus {

    public ObservationsDataChannelConjestionStatus() { }

    @Override
    public boolean isAllowed(OrionUser user) {
        //user is always allowed an access
        return true;
    }

    @Override
    public String getId() {
        return "scor.dc.observations";
    }

    @Override
    public String getDescription(int congestionStatusValue, Locale locale) {
         // Whole days from the configured minutes; under 1440 minutes this is 0, and that 0 is
         // what the state texts show.
         int numberOfDays = getThrottlingParameterInNumberOfDays();
        if (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.LOW.getStatusValue() == congestionStatusValue
                )  {
            return getResource().formatString(DataChannelCongestionConstants.SCOR_DATACHANNEL_CONGESTION_OBSERVATIONS_LOW_DESC, locale, numberOfDays);
        } else if (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.MEDIUM.getStatusValue() == congestionStatusValue) {
            return getResource().formatString(DataChannelCongestionConstants.SCOR_DATACHANNEL_CONGESTION_OBSERVATIONS_MED_DESC, locale, numberOfDays);
        } else if (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.HIGH.getStatusValue() == congestionStatusValue) {
             // HIGH and RESOLVED use the base class keys shared by all data types, not
             // observations keys.
             return getResource().formatString(SCOR_DATACHANNEL_CONGESTION_ALL_HIGH_DESC, locale, numberOfDays);
        } else if (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.RESOLVED.getStatusValue() == congestionStatusValue) {
             return getResource().formatString(SCOR_DATACHANNEL_CONGESTION_ALL_RESOLVED_DESC, locale, numberOfDays);
        } else {
            // Any value that matches none of the four states above lands here; this text takes no
            // day count, so getString is used instead of formatString.
            return getResource().getString(DataChannelCongestionConstants.SCOR_DATACHANNEL_CONGESTION_OBSERVATIONS_NOCONGESTION_DESC, locale);
        }

    }

    @Override
    public String getDataType(Locale locale) {
        return getResource().getString("scor.datachannel.congestion.observations", locale);
    }

    @Override
    public DataChannelConstants.DATA_CHANNEL_DATA_TYPE getDataChannelDataType() {
        return DataChannelConstants.DATA_CHANNEL_DATA_TYPE.OBSERVATIONS;
    }

}
