package com.zenrivio.scor.inventory.treedataprovider;

import com.zenrivio.scor.inventory.db.model.InventoryApplication;

import java.util.List;
import java.util.Map;

/**
 * Inventory tree data.
 * 
 */
public class InventoryTreeData {

    /**
     * List of applications.
     */
    private List<InventoryApplication> applicationsList;

    /**
     * Map of binary counts.
     */
    private Map<String, Integer> otherBinaryCountMap;

    /**
     * Returns the list of applications.
     * @return Application list.
     */
    public List<InventoryApplication> getApplicationsList() {
        // Every application in this list is placed under one trust group of the tree; the list
        // must not be null when the tree is built.
        return applicationsList;
    }

    /**
     * Sets the list of applications.
     * @param applicationsList List of applications.
     */
    public void setApplicationsList(final List<InventoryApplication> applicationsList) {
        this.applicationsList = applicationsList;
    }

    /**
     * Returns the other binary count map.
     * @return binary count map.
     */
    public Map<String, Integer> getOtherBinaryCountMap() {
        // Keys "Good", "Bad" and "Unknown" are read by the tree provider; values are unboxed
        // there, so null values are not allowed.
        return otherBinaryCountMap;
    }

    /**
     * Sets the binary count map.
     * @param otherBinaryCountMap Binary count map.
     */
    public void setOtherBinaryCountMap(final Map<String, Integer> otherBinaryCountMap) {
        this.otherBinaryCountMap = otherBinaryCountMap;
    }
}
