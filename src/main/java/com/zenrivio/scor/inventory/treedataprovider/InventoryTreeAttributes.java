package com.zenrivio.scor.inventory.treedataprovider;

import com.zenrivio.orion.core.ui.control.TreeDataProvider;

/**
 * Tree attributes.
 * 
 */
public class InventoryTreeAttributes {
	/**
	 * Tree title key.
	 */
	private String treeTitleKey;
	/**
	 * Show root node or not.
	 */
	private String showRootNode;
	/**
	 * Tree data provider.
	 */
	private TreeDataProvider treeDataProvider;
	
	/**
	 * Returns whether the root node must be shown.
	 * @return true or false.
	 */
	public String getShowRootNode() {
        return showRootNode;
    }
    public void setShowRootNode(final String showRootNode) {
        this.showRootNode = showRootNode;
    }
    /**
     * Set by the caller; this class does not create the provider.
     */
    public TreeDataProvider getTreeDataProvider() {
        return treeDataProvider;
    }
    public void setTreeDataProvider(final TreeDataProvider treeDataProvider) {
        this.treeDataProvider = treeDataProvider;
    }
    /**
     * Return tree title.
     * @return title key.
     */
    public String getTreeTitleKey() {
        return treeTitleKey;
    }
	public void setTreeTitleKey(final String treeTitleKey) {
		this.treeTitleKey = treeTitleKey;
	}
}
