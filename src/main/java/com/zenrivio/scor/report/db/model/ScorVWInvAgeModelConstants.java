/*
 * Holds the inventory-age view name, three of its column names and four resource keys as plain
 * string constants.
 */
package com.zenrivio.scor.report.db.model;

/**
 * Represents view SCOR_VW_INVENTORY_AGE
 */
public class ScorVWInvAgeModelConstants {
    public static final String VIEW_SCOR_VW_INVENTORY_AGE = "SCOR_VW_INVENTORY_AGE";
    /**
     * The values differ from the constant names: COL_AGENTGUID holds VW_COL_DISTINCT_AGENTGUID,
     * not AGENTGUID, so code must use the constant rather than retype a column name.
     */
    public static final String COL_AGENTGUID = "VW_COL_DISTINCT_AGENTGUID";
    public static final String COL_AGE_CATEGORY = "VW_COL_AGE_CATEGORY";
    public static final String COL_INV_FETCH_TIME = "VW_COL_INV_FETCH_TIME";
    /**
     * The four keys share the prefix scor.vw.inv.age. and their suffixes name four age bands, from
     * newer than five days to older than thirty.
     */
    public static final String RESOURCE_KEY_LESS_THAN_5_DAYS = "scor.vw.inv.age.newerthan5days";
    public static final String RESOURCE_KEY_BETWEEN_5_TO_15_DAYS = "scor.vw.inv.age.bw5to15days";
    public static final String RESOURCE_KEY_BETWEEN_15_TO_30_DAYS = "scor.vw.inv.age.bw15to30days";
    public static final String RESOURCE_KEY_OLDER_THAN_30_DAYS = "scor.vw.inv.age.olderthan30days";

}
