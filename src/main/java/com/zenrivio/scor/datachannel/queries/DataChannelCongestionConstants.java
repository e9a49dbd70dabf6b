/*
 * Resource bundle keys for the congestion description of each data type, grouped by data type.
 * Each group holds a no-congestion key, a medium key and a low key. The high and resolved texts
 * use the shared keys in AbstractDataChannelConjestionStatus.
 */
package com.zenrivio.scor.datachannel.queries;

public class DataChannelCongestionConstants {

    /**
     * No-congestion keys are read with getString and take no arguments; the medium and low keys
     * are formatted with the throttling window in days.
     */
    public static final String SCOR_DATACHANNEL_CONGESTION_INVENTORY_NOCONGESTION_DESC = "scor.datachannel.congestion.inventory.nocongestion.desc";

    public static final String SCOR_DATACHANNEL_CONGESTION_INVENTORY_MED_DESC = "scor.datachannel.congestion.inventory.med.desc";
    public static final String SCOR_DATACHANNEL_CONGESTION_INVENTORY_LOW_DESC = "scor.datachannel.congestion.inventory.low.desc";

    public static final String SCOR_DATACHANNEL_CONGESTION_OBSERVATIONS_NOCONGESTION_DESC = "scor.datachannel.congestion.observations.nocongestion.desc";
    public static final String SCOR_DATACHANNEL_CONGESTION_OBSERVATIONS_MED_DESC = "scor.datachannel.congestion.observations.med.desc";
    public static final String SCOR_DATACHANNEL_CONGESTION_OBSERVATIONS_LOW_DESC = "scor.datachannel.congestion.observations.low.desc";

    /**
     * The self-approval keys follow the same three-key pattern as the inventory, observations and
     * command-response groups.
     */
    public static final String SCOR_DATACHANNEL_CONGESTION_SELFAPPROVAL_NOCONGESTION_DESC = "scor.datachannel.congestion.selfapproval.nocongestion.desc";
    public static final String SCOR_DATACHANNEL_CONGESTION_SELFAPPROVAL_MED_DESC = "scor.datachannel.congestion.selfapproval.med.desc";
    public static final String SCOR_DATACHANNEL_CONGESTION_SELFAPPROVAL_LOW_DESC = "scor.datachannel.congestion.selfapproval.low.desc";

    public static final String SCOR_DATACHANNEL_CONGESTION_COMMANDRESPONSE_NOCONGESTION_DESC = "scor.datachannel.congestion.commandresponse.nocongestion.desc";
    public static final String SCOR_DATACHANNEL_CONGESTION_COMMANDRESPONSE_MED_DESC = "scor.datachannel.congestion.commandresponse.med.desc";
    public static final String SCOR_DATACHANNEL_CONGESTION_COMMANDRESPONSE_LOW_DESC = "scor.datachannel.congestion.commandresponse.low.desc";
}
