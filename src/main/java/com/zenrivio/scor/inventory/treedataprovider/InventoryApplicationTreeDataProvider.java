package com.zenrivio.scor.inventory.treedataprovider;

import com.zenrivio.orion.core.ui.control.TreeControlNode;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

/**
 * Inventory Application Tree data provider
 * 
 */
public class InventoryApplicationTreeDataProvider implements InventoryTreeDataProvider
{
    /**
     * Root node of the tree.
     */
    private InventoryTreeControlNode rootNode = null;
    /**
     * Map of tree nodes with a key.
     */
    private Map<String, InventoryTreeControlNode> appTreeNodeMap = new HashMap<String, InventoryTreeControlNode>();
    /**
     * Locale.
     */
    private Locale locale;
    /**
     * Orion resource bundle.
     */
    private Resource resource;
    /**
     * Inventory tree data.
     */
    private InventoryTreeData invTreeData;
    
    /**
     * Creates the application tree.
     */
    @Override
    public void createTree() {
    	// Order matters: the group nodes must exist before applications are attached, and the
    	// counts are appended to labels before sorting, so the sort sees the final labels.
    	createAppTreeGroups();
        addApplicationsToAppTreeGroups();
        addCountToOtherBinaryGroups();
        sortApplicationTree();		
	}

    /**
     * Creates tree groups for the application tree.
     */
    private void createAppTreeGroups() {
        /*
         * root page node
         */ 	
		rootNode = new InventoryTreeControlNode("root:root","");
		// Registered first because every later node is found through this map by its parent key; a
		// parent key missing from the map makes addTreeControlNode fail with a
		// NullPointerException.
		appTreeNodeMap.put("root:root", rootNode);
    	
		/*
		 * all_app:all_app node and its child nodes for good, bad, unclassified node
		 */
		addTreeControlNode("all_app:all_app", "scor.reporting.inventory.appView.appTree.rootNode.label", "root:root");
		
		/*
		 * all_bin:all_bin node and its child nodes for other binary nodes like Good, Bad, Unclassified
		 */
		addTreeControlNode("all_bin:all_bin", "scor.reporting.inventory.appView.appTreeGroup.otherBinaries", "root:root");
		
		/*
		 * good, bad, unclassified app nodes
		 */
		addTreeControlNode("group:good", "scor.reporting.inventory.appView.appTreeGroup.goodApps", "all_app:all_app");
		// The "group:" keys are the ones addAppNodesToTree, addTruncatedAppNodesToTree and
		// sortApplicationTree look up, so renaming them here breaks those lookups.
		addTreeControlNode("group:bad", "scor.reporting.inventory.appView.appTreeGroup.badApps", "all_app:all_app");
		addTreeControlNode("group:unclassified", "scor.reporting.inventory.appView.appTreeGroup.unclassifiedApps", "all_app:all_app");

		/*
		 * good, bad, unclassified binary nodes under the other binaries node
		 */
		addTreeControlNode("appId:goodBinaries", "scor.reporting.inventory.appView.appTreeGroup.goodBinaries", "all_bin:all_bin");
		// These keys start with "appId" like real application nodes, so getFirstNodePath treats
		// them as leaves and does not descend into them.
		addTreeControlNode("appId:badBinaries", "scor.reporting.inventory.appView.appTreeGroup.badBinaries", "all_bin:all_bin");
		addTreeControlNode("appId:unclassifiedBinaries", "scor.reporting.inventory.appView.appTreeGroup.unclassifiedBinaries", "all_bin:all_bin");
	}

	/**
	 * Adds tree control node to the map.
     * @param nodeKey Tree node key.
     * @param nodeDisplayKey Tree nodes display key information.
	 * @param parentNodeKey Parent node key information.
	 * @return Returns Inventory node.
	 */
	private InventoryTreeControlNode addTreeControlNode(final String nodeKey, final String nodeDisplayKey, final String parentNodeKey)
	{
		// Labels come from the resource bundle, so getResource() and getLocale() must be set
		// before createTree is called.
		final String nodeDisplayLabel = getResource().getString(nodeDisplayKey, getLocale());
		InventoryTreeControlNode treeControlNode = new InventoryTreeControlNode(nodeKey,nodeDisplayLabel);
		InventoryTreeControlNode parentTreeControlNode = appTreeNodeMap.get(parentNodeKey);
		// The parent must already be in the map; adding a child before its parent fails here.
		parentTreeControlNode.getChildren().add(treeControlNode);
		appTreeNodeMap.put(nodeKey, treeControlNode);
		return treeControlNode;
	}

	/**
	 * Adds applications to the tree.
	 */
	@SuppressWarnings("deprecation")
	private void addApplicationsToAppTreeGroups()
	{
		// Applications are grouped by display name and vendor, one map per trust level; a list
		// longer than one becomes an intermediate group node.
		final Map<String,List<InventoryApplication>> goodAppsMap = new HashMap<String, List<InventoryApplication>>();
		final Map<String,List<InventoryApplication>> badAppsMap = new HashMap<String, List<InventoryApplication>>();
		final Map<String,List<InventoryApplication>> unknownAppsMap = new HashMap<String, List<InventoryApplication>>();
		final Map<String,List<InventoryApplication>> truncatedAppsMap = new HashMap<String, List<InventoryApplication>>();
		for(InventoryApplication invApp : invTreeData.getApplicationsList()){
			final Integer entTrustLevel = invApp.getEnterpriseTrustLevel();
			// A null trust level is treated as unclassified, the same as the UNKNOWN code.
			if(entTrustLevel == null || entTrustLevel.equals(InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode())) {
				addAppToMap(unknownAppsMap, invApp);
			}
			else {
				// A trust code other than UNKNOWN, BAD or GOOD lands in no group map, but it still
				// goes into the truncated map below.
				if(entTrustLevel.equals(InventoryConstants.TRUST_LEVEL.BAD.getCode())){
					addAppToMap(badAppsMap, invApp);
				}
				else if(entTrustLevel.equals(InventoryConstants.TRUST_LEVEL.GOOD.getCode())) {
					addAppToMap(goodAppsMap, invApp);
				}				
			}
			// Every application is also grouped by a shortened name, for all trust levels;
			// Microsoft applications are skipped inside the call.
			addToTruncatedAppMap(truncatedAppsMap, invApp);
		}
		// Copy truncated nodes to parent nodes.
		addTruncatedAppNodesToTree(truncatedAppsMap);
		// Copy all applications with trust level group.
        addAppNodesToTree(goodAppsMap, "group:good");
        // The truncated group nodes must be added before this step, because addAppNodesToTree
        // looks them up by key to choose the parent.
        addAppNodesToTree(badAppsMap, "group:bad");
        addAppNodesToTree(unknownAppsMap, "group:unclassified");		
	}
	
    /**
     * Adds truncated app nodes to the tree.
     * @param truncatedAppsMap Applications which could be truncated.
     */
    private void addTruncatedAppNodesToTree(final Map<String, List<InventoryApplication>> truncatedAppsMap){
        Set<Map.Entry<String, List<InventoryApplication>>> appEntrySet = truncatedAppsMap.entrySet();
        for(Map.Entry<String, List<InventoryApplication>> appEntry : appEntrySet ){
            List<InventoryApplication> appList = appEntry.getValue();
            boolean isSameDisplayNameInAllApps = isSameDisplayNameInAllApps(appList);
            // A truncated group is only created when at least two applications share the first two
            // words of the name but their full names differ. For example "Foo Bar 2010" and "Foo
            // Bar 2013" from the same vendor get a "Foo Bar (vendor)" node.
            if(appList.size() > 1 && !isSameDisplayNameInAllApps){
                final InventoryApplication inventoryApplication = appList.get(0);
                final String truncatedAppName = getTruncatedAppName(inventoryApplication);
                final String appDisplayVendor = getAppDisplayVendor(inventoryApplication);
                final Integer entTrustLevel = inventoryApplication.getEnterpriseTrustLevel();
                String parentNodeKey;
                // All applications in the list share one trust level, because that level is part
                // of the map key, so the first one decides the parent group.
                if(entTrustLevel != null && entTrustLevel.equals(InventoryConstants.TRUST_LEVEL.BAD.getCode())) { 
                    parentNodeKey = "group:bad";
                }
                else if(entTrustLevel != null && entTrustLevel.equals(InventoryConstants.TRUST_LEVEL.GOOD.getCode())){
                    parentNodeKey = "group:good";
                }
                else {
                    parentNodeKey = "group:unclassified";
                }
                final InventoryTreeControlNode parentTreeControlNode = appTreeNodeMap.get(parentNodeKey);
                // The key is the SHA-1 of the truncated map key, so addAppNodesToTree can compute
                // the same key and find this node again.
                final String truncatedAppGroupNodeKey = InventoryUtil.getSha1(getTruncatedAppMapKey(inventoryApplication));
                final String truncatedAppGroupDisplayName = truncatedAppName + " (" + appDisplayVendor + ")"; 
                InventoryTreeControlNode treeControlNodeForTruncatedAppName = new InventoryTreeControlNode(truncatedAppGroupNodeKey, truncatedAppGroupDisplayName);
                appTreeNodeMap.put(truncatedAppGroupNodeKey, treeControlNodeForTruncatedAppName);
                parentTreeControlNode.getChildren().add(treeControlNodeForTruncatedAppName);
            }    
        }
    }
	
    /**
     * Checks whether all applications in the list have the same display name.
     * @param appList Applications.
     * @return Returns true or false.
     */
    private boolean isSameDisplayNameInAllApps(final List<InventoryApplication> appList){
        boolean isSameDisplayNameInAllApps = true;
        // The caller must pass a list with at least one element; an empty list fails here.
        InventoryApplication inventoryApplication = appList.get(0);
        String appDisplayName = getAppDisplayName(inventoryApplication);
        for(InventoryApplication invApp : appList){
            if(!appDisplayName.equals(getAppDisplayName(invApp))){
                isSameDisplayNameInAllApps = false;
                break;
            }
        }
        return isSameDisplayNameInAllApps;
    }	

    
    /**
     * Checks if an application is a microsoft application.
     * @param invApp Inventory application.
     * @return Returns true or false.
     */
    private boolean isMicrosoftApplication(final InventoryApplication invApp) {
    	final String appDisplayName = getAppDisplayName(invApp);
    	final String appDisplayVendor = getAppDisplayVendor(invApp);
    	// The match is case-insensitive and checks both vendor and name, so an application that
    	// only mentions "microsoft" in its name also goes under the Microsoft node.
    	return appDisplayVendor.toLowerCase().contains("microsoft") || appDisplayName.toLowerCase().contains("microsoft");
    }

    /**
     * Copy truncated app names to the map.
     * @param truncatedAppsMap Truncated application map.
     * @param invApp Inventory application.
     */
    private void addToTruncatedAppMap(final Map<String, List<InventoryApplication>> truncatedAppsMap, final InventoryApplication invApp){
        // Microsoft applications get their own vendor node in addAppNodesToTree, so they are never
        // put in truncated groups.
        if(isMicrosoftApplication(invApp)) {
        	return;
        }
        String mapKey = getTruncatedAppMapKey(invApp);
        List<InventoryApplication> invAppList = truncatedAppsMap.get(mapKey);
        if(invAppList == null){
            invAppList = new ArrayList<InventoryApplication>();
            truncatedAppsMap.put(mapKey, invAppList);
        }
        invAppList.add(invApp);
    }
    

    /**
     * Constructs a truncated application map key.
     * @param invApp Inventory Application name.
     * @return Truncated application map key.
     */
    private String getTruncatedAppMapKey(final InventoryApplication invApp){
        String truncatedAppName = getTruncatedAppName(invApp);
        // The trust level is part of the key, so the same truncated name under different trust
        // levels gives separate groups; a null level becomes the text "null".
        return invApp.getEnterpriseTrustLevel() + ":" + truncatedAppName + ":" + getAppDisplayVendor(invApp);
    }    
    
    /**
     * Returns a truncated application name.
     * @param invApp Inventory Application.
     * @return Truncated application name.
     */
    private String getTruncatedAppName(final InventoryApplication invApp){
        String appDisplayName = getAppDisplayName(invApp);
        // Keeps the text before the second space. For example "Adobe Reader XI" becomes "Adobe
        // Reader"; names with fewer than two spaces come back unchanged.
        int firstIndex = appDisplayName.indexOf(' ');
        if(firstIndex == -1) {
            return appDisplayName;
        }
        int secondIndex = appDisplayName.indexOf(' ', firstIndex + 1);
        if(secondIndex == -1) {
            return appDisplayName;
        }
        return appDisplayName.substring(0, secondIndex);
    }
    
    /**
     * Adds an application nodes to a tree control node.
     * @param appsMap Applications map.
     * @param nodeKey Tree control node key.
     */
    @SuppressWarnings("deprecation")
	private void addAppNodesToTree(final Map<String,List<InventoryApplication>> appsMap,final String nodeKey){
        int appCount = 0;
		final InventoryTreeControlNode groupTreeControlNode = appTreeNodeMap.get(nodeKey);
		Set<Map.Entry<String, List<InventoryApplication>>> appEntrySet = appsMap.entrySet();
		for(Map.Entry<String, List<InventoryApplication>> appEntry : appEntrySet ) {

			final String appKey = appEntry.getKey();
			final List<InventoryApplication> appList = appEntry.getValue();
			final InventoryApplication inventoryApplication = appList.get(0);
			
			/*
			 * Locate the parent node.
			 */
			
			InventoryTreeControlNode parentTreeControlNode = groupTreeControlNode;
			
			// Create under Microsoft.
			if(isMicrosoftApplication(inventoryApplication)) {
				/*
				 * Construct a tree node key for applications by Microsoft
				 */
				String knownAppNodeKey;
				// Each trust group gets its own Microsoft node, so the same label can appear under
				// good, bad and unclassified.
				if("group:good".equals(nodeKey)) {
					knownAppNodeKey = "good:microsoft";
				} else if("group:bad".equals(nodeKey)) {
					knownAppNodeKey = "bad:microsoft";
				} else {
					knownAppNodeKey = "unclassified:microsoft";
				}
				
				// Check whether the parent node is available.
				InventoryTreeControlNode knownAppTreeControlNode = appTreeNodeMap.get(knownAppNodeKey);
				// The Microsoft node is created lazily, so a group with no Microsoft applications
				// has none.
				if(knownAppTreeControlNode==null){
					final String knownAppDisplayLabel = getResource().getString("scor.inventory.appTree.appName.microsoft", getLocale());
					knownAppTreeControlNode = new InventoryTreeControlNode(knownAppNodeKey, knownAppDisplayLabel);
					groupTreeControlNode.getChildren().add(knownAppTreeControlNode);
					appTreeNodeMap.put(knownAppNodeKey, knownAppTreeControlNode);
				}
				
				parentTreeControlNode = knownAppTreeControlNode;
			}
			else {
			    // Any non-Microsoft application whose truncated group exists is nested under it,
			    // even when it is alone in its own name group.
			    String truncatedAppGroupNodeKey = InventoryUtil.getSha1(getTruncatedAppMapKey(inventoryApplication));
				InventoryTreeControlNode treeControlNodeForTruncatedApp = appTreeNodeMap.get(truncatedAppGroupNodeKey);
				if(treeControlNodeForTruncatedApp != null) {
				    parentTreeControlNode = treeControlNodeForTruncatedApp;
				}
			}
			
			/*
			 * Create an intermediate application group node when more than one application have same name and vendor.
			 */
			if(appList.size() > 1) {
				final String appGroupAppName = getAppDisplayName(inventoryApplication);
				final String appGroupVendorName = getAppDisplayVendor(inventoryApplication);
				final String appGroupDisplayName = appGroupAppName + " (" + appGroupVendorName + ")"; 
				// The group key includes nodeKey, so name groups with the same name and vendor
				// under different trust groups get different hashes.
				final String uniqueKeyForAppGroup = nodeKey + ":" + appKey;
				final String treeNodeKey = InventoryUtil.getSha1(uniqueKeyForAppGroup);
				final InventoryTreeControlNode treeControlNode = new InventoryTreeControlNode(treeNodeKey, appGroupDisplayName);
				appTreeNodeMap.put(treeNodeKey, treeControlNode);
				parentTreeControlNode.getChildren().add(treeControlNode);
				for(InventoryApplication invApp : appList){
					addAppNodeToParentNode(invApp, treeControlNode);
					// Every application is counted, not every group node, so the count matches the
					// number of leaf applications.
					appCount++;
				}
			}
			else {
			    addAppNodeToParentNode(inventoryApplication, parentTreeControlNode);
				appCount++;
			}
		}
		// Appends " (n)" to the trust group label; n is 0 when the group has no applications.
		addCountToAppGroup(appCount,nodeKey);
	}
    
    /**
     * Adds application nodes to the parent node.
     * @param inventoryApplication Application information.
     * @param treeControlNode Parent control node.
     */
    private void addAppNodeToParentNode(final InventoryApplication inventoryApplication,final InventoryTreeControlNode treeControlNode){
	    // The key is built from the application id, so two applications with the same id replace
	    // each other in the map but both stay in the tree.
	    final String appIdNodeKey = "appId:"+ inventoryApplication.getId();
		final String appDisplayName = getAppDisplayName(inventoryApplication);
        final String appDisplayVersion = getAppDisplayVersion(inventoryApplication);
        final String vendorDisplayName = getAppDisplayVendor(inventoryApplication);
        String appDisplayLabel = appDisplayName;
        // The version part is left out when it is empty, for example "App (1.0) (Vendor)" versus
        // "App (Vendor)".
        if(StringUtils.isNotEmpty(appDisplayVersion)) {
        	appDisplayLabel = appDisplayLabel + " (" + appDisplayVersion + ")";
        }
        appDisplayLabel = appDisplayLabel + " (" + vendorDisplayName + ")";
		InventoryTreeControlNode appTreeControlNode = new InventoryTreeControlNode(appIdNodeKey, appDisplayLabel);
		treeControlNode.getChildren().add(appTreeControlNode);
		appTreeNodeMap.put(appIdNodeKey, appTreeControlNode);    	
    }
     
    /**
     * Returns the application display name.
     * @param inventoryApplication Application information.
     * @return Application display name.
     */
    private String getAppDisplayName(final InventoryApplication inventoryApplication) {
    	String appDisplayName = inventoryApplication.getDisplayName();
    	if(appDisplayName == null){
    		appDisplayName = "";
    	}
    	return appDisplayName;
    }

    /**
     * Returns the application display version.
     * @param inventoryApplication Application information.
     * @return Application display version.
     */
    private String getAppDisplayVersion(final InventoryApplication inventoryApplication) {
    	String appDisplayVersion = inventoryApplication.getDisplayVersion();
    	if(appDisplayVersion == null) {
    		appDisplayVersion = "";
    	}
    	return appDisplayVersion;
    }
    
    /**
     * Returns the application display vendor.
     * @param inventoryApplication Application information.
     * @return Application display vendor.
     */
    private String getAppDisplayVendor(final InventoryApplication inventoryApplication) {
    	String vendorDisplayName = inventoryApplication.getDisplayVendor();
    	if(StringUtils.isEmpty(vendorDisplayName)) {
    		// An empty or null vendor is shown with the localized "none" label, and that label
    		// then becomes part of the grouping keys.
    		vendorDisplayName = getResource().getString("scor.reporting.inventory.appView.appTree.vendor.none", getLocale());
    	}
    	return vendorDisplayName;
    }
    
    /**
     * Adds applications to the application map.
     * @param appsMap Application map.
     * @param invApp Inventory application.
     */
    private void addAppToMap(final Map<String,List<InventoryApplication>> appsMap,final InventoryApplication invApp) {
        // The key joins name and vendor with ":", so a ":" inside the name can make two different
        // pairs collide.
        final String mapKey = getAppDisplayName(invApp) + ":" + getAppDisplayVendor(invApp);
        List<InventoryApplication> appsList = appsMap.get(mapKey);
        if(appsList == null){
            appsList = new ArrayList<InventoryApplication>();
            appsMap.put(mapKey, appsList);
        }
        appsList.add(invApp);    	
    }
	
    /**
     * Adds count to other binary groups.
     */
	private void addCountToOtherBinaryGroups() {
		for(Map.Entry<String, Integer> entry : invTreeData.getOtherBinaryCountMap().entrySet()){
			final String trust = entry.getKey();
			// Unboxing a null count here throws a NullPointerException.
			final int count = entry.getValue();
			setCountToBinaryNodes(trust,count);		
		}
	}

	/**
	 * Adds application count to a node.
	 * @param count Count information.
	 * @param appGroup Application group.
	 */
	private void addCountToAppGroup(final int count, final String appGroup){
		final InventoryTreeControlNode treeControlNode = appTreeNodeMap.get(appGroup);
		final String label = treeControlNode.getLabel() + " (" + count + ")";
		treeControlNode.setLabel(label);
	}
	
	
	/**
	 * Apply the count to binaries group.
	 * @param trust trust level.
	 * @param count Count information.
	 */
	private void setCountToBinaryNodes(final String trust, final int count){
		// Any trust value other than "Good" or "Bad" counts towards the unclassified binaries.
		String appGroup = "appId:unclassifiedBinaries";
		if(trust.equals("Good")) {
			appGroup = "appId:goodBinaries";
		}
		else if(trust.equals("Bad")) {
			appGroup = "appId:badBinaries";
		}
		else if(trust.equals("Unknown")) {
			appGroup = "appId:unclassifiedBinaries";
		}
		final InventoryTreeControlNode treeControlNode = appTreeNodeMap.get(appGroup);
		final String label = treeControlNode.getLabel() + " (" + count + ")";
		treeControlNode.setLabel(label);
	}
	
	/**
	 * Returns the node path details.
	 * @return List of string.
	 * @throws Exception Generic exception.
	 */
	public List<String> getFirstNodePath() throws Exception{
		final List<String> path = new ArrayList<String>();
		path.add("root:root");
		// The first child of root is the all-applications node; the path goes to the first trust
		// group that has children.
		for(final Object child : ((TreeControlNode) getRoot().getChildren().get(0)).getChildren()){
			final TreeControlNode node = (TreeControlNode) child;
			if(node.hasChildren()){
				path.add(((TreeControlNode) getRoot().getChildren().get(0)).getKey());
				path.add(node.getKey());
				path.add(((TreeControlNode) node.getChildren().get(0)).getKey());
				// A first child that is not an application leaf is a Microsoft, truncated or name
				// group node, so the path goes one level deeper to its first child.
				if(!((TreeControlNode) node.getChildren().get(0)).getKey().startsWith("appId")){
				    path.add(((TreeControlNode) ((TreeControlNode) node.getChildren().get(0)).getChildren().get(0)).getKey());
				}
				return path;
			}
		}
		// With no applications at all, the path falls back to the other-binaries node and the
		// first binary group that has a non-zero count.
		path.add(((TreeControlNode) getRoot().getChildren().get(1)).getKey());
		if(ScorUtilities.isNotNullOrZero(invTreeData.getOtherBinaryCountMap().get("Good"))){
			path.add("appId:goodBinaries");
		}
		else if(ScorUtilities.isNotNullOrZero(invTreeData.getOtherBinaryCountMap().get("Bad"))){
			path.add("appId:badBinaries");
		}
		else if(ScorUtilities.isNotNullOrZero(invTreeData.getOtherBinaryCountMap().get("Unknown"))){
			path.add("appId:unclassifiedBinaries");
		}		
		return path;
	}
	
    @Override
    public boolean doesNodePathExists(final String nodePath,final String nodePathDelimiter) throws Exception {
        if(ScorUtilities.isNullOrEmpty(nodePath)) {
            return false;
        }
        final String[] nodeKeyArray = nodePath.split(nodePathDelimiter);
        InventoryTreeControlNode node = rootNode;
        // The path must start with the root key; each later key must be a direct child of the node
        // before it.
        if(node.getKey().equals(nodeKeyArray[0])) {
            for(int i=1; i < nodeKeyArray.length; i++) {
                List<InventoryTreeControlNode> childList = node.getChildren();
                InventoryTreeControlNode currentNode = appTreeNodeMap.get(nodeKeyArray[i]);
                // An unknown key gives null from the map, which no child list contains, so the
                // check returns false.
                if(!childList.contains(currentNode)){
                    return false;
                }
                node = currentNode;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Returns the "|" separated path of node keys leading from the first node to the last node.
     * @param firstNodeKey Key of the node to start from.
     * @param lastNodeKey Key of the node to look for.
     * @return Node path, or an empty string if the last node is not found below the first node.
     */
    public String getNodePathForNodeKey(final String firstNodeKey, final String lastNodeKey) {
        InventoryTreeControlNode firstNode = appTreeNodeMap.get(firstNodeKey);
        InventoryTreeControlNode lastNode = appTreeNodeMap.get(lastNodeKey);
        Stack<String> nodePathStack = new Stack<String>();
        StringBuilder nodePath = new StringBuilder();
        if(getNodePathForNode(firstNode, lastNode, nodePathStack)) {
            for(String nodeKey : nodePathStack) {
                nodePath.append("|").append(nodeKey);
            }
            // The path starts with "|" and does not include the first node's own key; for example
            // root to an application gives "|all_app:all_app|group:good|appId:7".
            return nodePath.substring(0);
        }
        return new String("");
    }
    
    /**
     * Depth-first search for the target node, collecting the keys along the way on the stack.
     */
    private boolean getNodePathForNode(InventoryTreeControlNode fromNode, InventoryTreeControlNode  toNode, Stack<String> nodePathStack) {
        // Only nodes that have children are searched; the stack is popped on the way back, so when
        // a match is found it holds just the path from the start node.
        if(fromNode.hasChildren()) {
            List<InventoryTreeControlNode> childList = fromNode.getChildren();
            if(childList.contains(toNode)) {
                nodePathStack.push(toNode.getKey());
                return true;
            }
            else {
                for(InventoryTreeControlNode node : childList) {
                    if(node.hasChildren()) {
                        nodePathStack.push(node.getKey());
                        if(getNodePathForNode(node, toNode, nodePathStack)) {
                            return true;
                        }
                        nodePathStack.pop();
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Sorts the application tree.
     */
    private void sortApplicationTree(){
        // Only the children of each trust group are sorted; deeper levels and the binary nodes
        // keep their insertion order.
        final List<InventoryTreeControlNode> goodBadUnknownNodes = appTreeNodeMap.get("all_app:all_app").getChildren();
        for(final InventoryTreeControlNode goodBadUnknownNode : goodBadUnknownNodes) {
            final List<InventoryTreeControlNode> inventoryApplicationsList = goodBadUnknownNode.getChildren();
            Collections.sort(inventoryApplicationsList, new InventoryTreeNodeComparator());
        }
    }
	
	@Override
	public TreeControlNode getNodeByKey(String key) throws Exception {
		return appTreeNodeMap.get(key);
	}
	
	@Override
	public TreeControlNode getRoot() throws Exception {
		return rootNode;
	}

	/**
	 * Returns the locale.
	 * @return Locale information.
	 */
	public Locale getLocale() {
		return locale;
	}

	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Returns the resource.
	 * @return Returns the resource.
	 */
	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
	
    @Override
    public void setInventoryTreeData(final InventoryTreeData invTreeData) {
        this.invTreeData = invTreeData;        
    }
}
