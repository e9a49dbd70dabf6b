/*
 * Adds the host-binary association view name and one view-qualified column to the inherited
 * association constants.
 */
package com.zenrivio.scor.report.db.model;

import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssocModelConstants;

/**
 *  Schema Model for the SQL VIEW SCOR_VW_HOST_BINARY_ASSOC.
 */
public class ScorVWInvHostBinaryAssocModelConstants extends InventoryHostBinaryAssocModelConstants{

    public static final String VIEW_SCOR_VW_HOST_BINARY_ASSOC = "SCOR_VW_HOST_BINARY_ASSOC";
    /**
     * Built from the view constant at class load, giving
     * SCOR_VW_HOST_BINARY_ASSOC.EXECUTION_STATUS.
     */
    public static final String VIEW_COL_EXECUTION_STATUS = VIEW_SCOR_VW_HOST_BINARY_ASSOC+".EXECUTION_STATUS";
}
