package com.zenrivio.scor.inventory;

import com.zenrivio.scor.inventory.db.model.InventoryItem;

import java.sql.Timestamp;
import java.util.List;

/**
 * The Class InvLatestPullVO.
 */
public class InvLatestPullVO {

    /** The detected time. */
    private Timestamp detectedUTC;

    /** The inv items. */
    private List<InventoryItem> invItems;

    /**
     * Gets the detected UTC.
     *
     * @return the detected UTC
     */
    public Timestamp getDetectedUTC() {
        // A Timestamp with no zone of its own; callers rely on the name meaning it holds UTC.
        return detectedUTC;
    }

    /**
     * Sets the detected UTC.
     *
     * @param detectedUTC the new detected UTC
     */
    public void setDetectedUTC(Timestamp detectedUTC) {
        // Stored as given, not copied, so changes the caller makes later are visible here.
        this.detectedUTC = detectedUTC;
    }

    /**
     * Gets the inv items.
     *
     * @return the inv items
     */
    public List<InventoryItem> getInvItems() {
        // Null until setInvItems is called; the list returned is the stored one, not a copy.
        return invItems;
    }

    /**
     * Sets the inv items.
     *
     * @param invItems the new inv items
     */
    public void setInvItems(List<InventoryItem> invItems) {
        this.invItems = invItems;
    }
}
