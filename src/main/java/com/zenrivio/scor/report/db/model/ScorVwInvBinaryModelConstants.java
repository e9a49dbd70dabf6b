/*
 * Adds the inventory-binaries view name and three view-qualified columns to the inherited binary
 * constants.
 */
package com.zenrivio.scor.report.db.model;

import com.zenrivio.scor.inventory.db.model.InventoryBinaryModelConstants;

/**
 *  Schema Model for the SQL VIEW SCOR_VW_INV_BINARIES.
 */
public class ScorVwInvBinaryModelConstants extends InventoryBinaryModelConstants{

    public static final String VIEW_SCOR_VW_INV_BINARIES = "SCOR_VW_INV_BINARIES";
    public static final String VIEW_COL_ID = VIEW_SCOR_VW_INV_BINARIES+".BINARY_ID";
    /**
     * Unlike VIEW_COL_ID, these two are three-part literals naming the view,
     * SCOR_BINARY_REPUTATION and a column, and are not built from the view constant.
     */
    public static final String VIEW_COL_CUSTOM_TRUST_LEVEL = "SCOR_VW_INV_BINARIES.SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL";
    public static final String VIEW_COL_CLOUD_TRUST_LEVEL = "SCOR_VW_INV_BINARIES.SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL";

}
