/*
 * Groups a vendor's display name with three collections of applications, one each for the good,
 * bad and unclassified trust groups. Each collection maps a string key to the list of applications
 * filed under it, the same shape as the per-group maps built when the application tree is
 * populated.
 */
package com.zenrivio.scor.inventory.treedataprovider;

import com.zenrivio.scor.inventory.db.model.InventoryApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryVendorNode {
    /**
     * Vendor display name.
     */
    private String vendorDisplayName;
    
    /**
     * Collection of good apps.
     */
    private Map<String, List<InventoryApplication>> goodAppsMap = new HashMap<String, List<InventoryApplication>>();
    /**
     * Collection of bad apps.
     */
    private Map<String, List<InventoryApplication>> badAppsMap = new HashMap<String, List<InventoryApplication>>();
    /**
     * Collection of unclassified apps.
     */
    private Map<String, List<InventoryApplication>> unknownAppsMap = new HashMap<String, List<InventoryApplication>>();
    
    /**
     * @param vendorDisplayName Display name of the vendor.
     */
    public InventoryVendorNode(String vendorDisplayName) {
        // Only the name is set here; all three maps keep their initial empty instances until
        // replaced.
        this.vendorDisplayName = vendorDisplayName;
    }
    
    /**
     * Returns vendor's display name.
     * @return Vendor's display name.
     */
    public String getVendorDisplayName() {
        return vendorDisplayName;
    }

    public void setVendorDisplayName(final String vendorDisplayName) {
        this.vendorDisplayName = vendorDisplayName;
    }
    
    /**
     * Returns the stored map itself rather than a copy, so callers that add entries change this
     * node.
     */
    public Map<String, List<InventoryApplication>> getGoodAppsMap() {
        return goodAppsMap;
    }

    /**
     * Replaces the whole map; the node keeps a reference to the caller's map, not a copy of its
     * entries.
     */
    public void setGoodAppsMap(Map<String, List<InventoryApplication>> goodAppsMap) {
        this.goodAppsMap = goodAppsMap;
    }

    public Map<String, List<InventoryApplication>> getBadAppsMap() {
        return badAppsMap;
    }

    public void setBadAppsMap(Map<String, List<InventoryApplication>> badAppsMap) {
        this.badAppsMap = badAppsMap;
    }

    public Map<String, List<InventoryApplication>> getUnknownAppsMap() {
        return unknownAppsMap;
    }

    public void setUnknownAppsMap(Map<String, List<InventoryApplication>> unknownAppsMap) {
        this.unknownAppsMap = unknownAppsMap;
    }
}
