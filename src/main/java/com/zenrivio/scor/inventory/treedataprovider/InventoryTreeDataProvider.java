package com.zenrivio.scor.inventory.treedataprovider;

import com.zenrivio.orion.core.ui.control.TreeDataProvider;

import java.util.Locale;

/**
 * Inventory tree data provider.
 * 
 */
public interface InventoryTreeDataProvider extends TreeDataProvider
{
    /**
     * Set the tree data.
     * @param invTreeData Tree data information.
     */
    void setInventoryTreeData(final InventoryTreeData invTreeData);
    /** 
     * Create the tree.
     */
    void createTree();
    /**
     * Sets the locale.
     * @param locale Locale to be used.
     */
    void setLocale(Locale locale);
    /**
     * Check if node path exists for a given path. 
     * @param path Path to be checked for.
     * @param pathDelimiter Delimiter to be used.
     * @return True if node path exists, false otherwise.
     * @throws Exception Generic exception.
     */
    boolean doesNodePathExists(String path, String pathDelimiter) throws Exception;

    
}
