/*
 * Adds the SCOR_VW_INV_APPS view name and two view-qualified columns to the inherited application
 * constants.
 */
package com.zenrivio.scor.report.db.model;

import com.zenrivio.scor.inventory.db.model.InventoryApplicationModelConstants;

public class ScorVWInvAppModelConstants extends InventoryApplicationModelConstants{

    public static final String VIEW_SCOR_VW_INV_APPS = "SCOR_VW_INV_APPS";  
    /**
     * These qualified names are literals rather than built from VIEW_SCOR_VW_INV_APPS, so renaming
     * the view needs edits here too.
     */
    public static final String VIEW_COL_ID = "SCOR_VW_INV_APPS.APP_ID";
    public static final String VIEW_COL_CUSTOM_TRUST_LEVEL = "SCOR_VW_INV_APPS.CUSTOM_TRUST_LEVEL";
}
