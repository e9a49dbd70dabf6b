/*
 * Holds one table name, two of its column names and one property name; inventoryFetchTime is also
 * the value ScorVwInventoryModelConstants maps its inventory fetch time column to.
 */
package com.zenrivio.scor.report.db.model;

public class ScorSystemPropertiesModelConstants {
    
    public static final String TABLE = "SCOR_INV_SYSTEM_PROPERTIES";
    public static final String COL_AGENTGUID = "AGENTGUID";
    public static final String COL_INVENTORY_FETCH_TIME = "INVENTORY_FETCH_TIME";

    public static final String PROP_INVENTORY_FETCH_TIME = "inventoryFetchTime";
}
