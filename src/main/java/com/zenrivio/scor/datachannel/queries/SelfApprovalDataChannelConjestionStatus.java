/*
 * Supplies the self-approval data type's congestion text: every user is allowed, a fixed id
 * identifies it, and a numeric congestion status becomes a localized description. Low, medium,
 * high and resolved statuses each pick a message key and format it with the throttling period in
 * days. Any other value gets a plain no-congestion message.
 */
package com.zenrivio.scor.datachannel.queries;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.datachannel.DataChannelConstants;

import java.util.Locale;

/**
 * Self Approval type congestion status implementation.
 */
public class SelfApprovalDataChannelConjestionStatus extends AbstractDataChannelConjestionStatus {

    @Override
    public boolean isAllowed(OrionUser user) {
        // The user argument is never read, so the check passes for every caller, including a null
        // user.
        return true;
    }

    @Override
    public String getId() {
        return "scor.dc.selfApproval";
    }

    @Override
    public String getDescription(int congestionStatusValue, Locale locale) {
        String key = null;
        // The day count is read once before the branch and passed as the only format argument to
        // each of the four status messages.
        int numberOfDays = getThrottlingParameterInNumberOfDays();
        if (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.LOW.getStatusValue() == congestionStatusValue) {
            key = "scor.datachannel.congestion.selfapproval.low.desc";
            return getResource().formatString(key, locale, new Object[]{numberOfDays});
        }
        else if (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.MEDIUM.getStatusValue() == congestionStatusValue) {
            key = "scor.datachannel.congestion.selfapproval.med.desc";
            return getResource().formatString(key, locale, new Object[]{numberOfDays});
        }
        else if (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.HIGH.getStatusValue() == congestionStatusValue) {
            // High and resolved statuses use keys shared under "all", not self-approval-specific
            // keys, so changing their text affects every data type that reads those keys.
            key = "scor.datachannel.congestion.all.high.desc";
            return getResource().formatString(key, locale, new Object[]{numberOfDays});
        }
        else if (DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS.RESOLVED.getStatusValue() == congestionStatusValue) {
            key = "scor.datachannel.congestion.all.resolved.desc";
            return getResource().formatString(key, locale, new Object[]{numberOfDays});
        }
        else {
            // Reached by any status value that matches none of the four constants. This message is
            // fetched with getString, so no day count is inserted.
            key = "scor.datachannel.congestion.selfapproval.nocongestion.desc";
            return getResource().getString(key, locale);
        }
    }

    @Override
    public String getDataType(Locale locale) {
        return getResource().getString("scor.datachannel.congestion.selfapproval", locale);

    }

    @Override
    public DataChannelConstants.DATA_CHANNEL_DATA_TYPE getDataChannelDataType() {
        return DataChannelConstants.DATA_CHANNEL_DATA_TYPE.SELF_APPROVAL;
    }

}
