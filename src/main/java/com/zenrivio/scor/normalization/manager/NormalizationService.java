package com.zenrivio.scor.normalization.manager;

import com.zenrivio.scor.inventory.db.model.InventoryApplication;

/**
 * Interface for the normalization manager
 * 
 */
public interface NormalizationService
{
    /**
     * Normalizes an application. The application passed in is modified with the normalized values.
     * 
     * @param application
     */
    void normalizeApplication(InventoryApplication application);

    /**
     * Normalizes a vendor value
     * 
     * @param vendor
     * @return
     */
    String normalizeVendor(String vendor);

    /**
     * Normalizes an application version
     * 
     * @param appVersion
     * @return
     */
    String normalizeVersion(String appVersion);

    /**
     * Normalizes an application name
     * 
     * @param appName
     * @return
     */
    String normalizeApplicationName(String appName);
}
