/*
 * Builds a tree of applications grouped by vendor and answers key and path lookups against it.
 * createTree reads the applications from the supplied tree data and buckets them by display
 * vendor, then by trust level, then by display name. It turns those buckets into nodes under a
 * single root, appends the vendor with no name last after sorting, and then adds counts to the
 * labels. Every node is also indexed in appTreeNodeMap by its key, which getNodeByKey and
 * doesNodePathExists read. The resource, locale and tree data must be set before createTree, since
 * the build reads labels and applications from them.
 */
package com.zenrivio.scor.inventory.treedataprovider;

import com.zenrivio.orion.core.ui.control.TreeControlNode;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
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
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class InventoryVendorTreeDataProvider implements InventoryTreeDataProvider {

	private InventoryTreeControlNode rootNode = new InventoryTreeControlNode(
			"root:root", "");// enterprise root node
	/**
	 * Key-to-node index filled by createTree. It holds the root and every vendor, category, group
	 * and application node, including the unnamed-vendor node while it is not yet a child of the
	 * root.
	 */
	private Map<String, InventoryTreeControlNode> appTreeNodeMap = new HashMap<String, InventoryTreeControlNode>();
	private Locale locale;
	private Resource resource;
	private InventoryTreeData invTreeData;

	/**
	 * Order matters: sorting runs before the unnamed vendor is appended, so that vendor stays last
	 * whatever its label. Counting runs after the append, so that vendor also gets counts.
	 */
	@Override
	public void createTree() {

		// creates vendor nodes under enterprise root node
		Map<String, InventoryVendorNode> vendorNodeMap = this
				.getVendorNodeMap();
		this.createVendorTree(vendorNodeMap);
		this.sortVendorTree();
		this.addUnknownVendorAsLastChildOfRootNode();
		this.addCountToVendorTree();
	}

	/**
	 * Maps each vendor display name to its bucket. Inside a bucket, applications go into the good,
	 * bad or unknown map by enterprise trust level, and a null level counts as unknown. An
	 * application whose code matches none of the three goes into no map, but its vendor bucket is
	 * still created.
	 */
	private Map<String, InventoryVendorNode> getVendorNodeMap() {
		Map<String, InventoryVendorNode> vendorNodeMap = new HashMap<String, InventoryVendorNode>();
		// iterate through the list of applications to classify apps into
		// corresponding vendor nodes.
		List<InventoryApplication> appList = this.invTreeData
				.getApplicationsList();
		for (InventoryApplication invApp : appList) {
			// Null or empty vendors all get the localized "none" label, so they land in one
			// bucket.
			String vendorDisplayName = this.getAppDisplayVendor(invApp);
			InventoryVendorNode vendorNode = vendorNodeMap
					.get(vendorDisplayName);
			if (vendorNode == null) {
				vendorNode = new InventoryVendorNode(vendorDisplayName);
				vendorNodeMap.put(vendorDisplayName, vendorNode);
			}

			Integer entTrustLevel = invApp.getEnterpriseTrustLevel();
			if (entTrustLevel == null
					|| entTrustLevel
							.equals(InventoryConstants.TRUST_LEVEL.UNKNOWN
									.getCode())) {
				this.addAppToMap(vendorNode.getUnknownAppsMap(), invApp);
			} else if (entTrustLevel
					.equals(InventoryConstants.TRUST_LEVEL.BAD.getCode())) {
				this.addAppToMap(vendorNode.getBadAppsMap(), invApp);
			} else if (entTrustLevel
					.equals(InventoryConstants.TRUST_LEVEL.GOOD.getCode())) {
				this.addAppToMap(vendorNode.getGoodAppsMap(), invApp);
			}
		}
		return vendorNodeMap;
	}

	private void createVendorTree(
			Map<String, InventoryVendorNode> vendorNodeMap) {
		// Indexing the root lets path checks and getNodeByKey resolve "root:root" like any other
		// node.
		this.appTreeNodeMap.put("root:root", rootNode);
		Set<Entry<String, InventoryVendorNode>> vendorEntrySet = vendorNodeMap
				.entrySet();
		for (Entry<String, InventoryVendorNode> vendorEntry : vendorEntrySet) {
			InventoryVendorNode vendorNode = vendorEntry.getValue();
			String vendorDisplayName = vendorNode.getVendorDisplayName();
			// The key is the SHA-1 of "vendor:" plus the display name, for example "vendor:Alpha"
			// hashed. Equal names therefore give equal keys, and the unnamed vendor matches
			// getUnknownVendorNodeKey.
			String vendorNodeKey = this.getNodeKey("vendor", ":",
					vendorDisplayName, true);
			InventoryTreeControlNode vendorTreeControlNode = new InventoryTreeControlNode(
					vendorNodeKey, vendorDisplayName);
			// Adding vendors node to the root node except unknown vendor node
			if (!vendorNodeKey.equals(this.getUnknownVendorNodeKey())) {
				this.rootNode.getChildren().add(vendorTreeControlNode);
			}
			// The unnamed vendor is still indexed here, so addUnknownVendorAsLastChildOfRootNode
			// can find it by this key after sorting.
			this.appTreeNodeMap.put(vendorNodeKey, vendorTreeControlNode);

			this.addGoodBadUnknownApplicationNodesToVendorTreeControlNode(
					vendorNode, vendorTreeControlNode);
		}
	}

	/**
	 * Every vendor gets all three category children, in the order good, bad, unclassified, even
	 * when a category holds no applications.
	 */
	private void addGoodBadUnknownApplicationNodesToVendorTreeControlNode(
			InventoryVendorNode vendorNode,
			InventoryTreeControlNode vendorTreeControlNode) {
		String vendorDisplayName = vendorNode.getVendorDisplayName();
		this.addApplicationNodesToVendorTreeControlNode(vendorDisplayName,
				vendorNode.getGoodAppsMap(), "good",
				"scor.inventory.trustlevel.good", vendorTreeControlNode);
		this.addApplicationNodesToVendorTreeControlNode(vendorDisplayName,
				vendorNode.getBadAppsMap(), "bad",
				"scor.inventory.trustlevel.bad", vendorTreeControlNode);
		this.addApplicationNodesToVendorTreeControlNode(vendorDisplayName,
				vendorNode.getUnknownAppsMap(), "unclassified",
				"scor.inventory.trustlevel.unclassified", vendorTreeControlNode);
	}

	private void addApplicationNodesToVendorTreeControlNode(
			String vendorDisplayName,
			Map<String, List<InventoryApplication>> appsMap,
			String goodBadUnknownKey, String goodBadUnknownDisplayKey,
			InventoryTreeControlNode vendorTreeControlNode) {
		// Category keys hash the category key together with the vendor name, for example
		// "good:Alpha", so the same category under different vendors gets a different key.
		String goodBadUnknownNodeKey = this.getNodeKey(goodBadUnknownKey, ":",
				vendorDisplayName, true);
		InventoryTreeControlNode goodBadUnknownTreeControlNode = this
				.addTreeControlNode(goodBadUnknownNodeKey,
						goodBadUnknownDisplayKey, vendorTreeControlNode);
		this.addAppNodesToGoodBadUnknownTreeControlNode(appsMap,
				goodBadUnknownTreeControlNode, vendorDisplayName,
				goodBadUnknownKey);
	}

	/**
	 * Joins the two parts with the delimiter and, when isSHA1 is set, replaces the result with
	 * InventoryUtil.getSha1 of it. Every call in this class passes true.
	 */
	private String getNodeKey(String keyFirstPart, String delimiter,
			String keySecondPart, boolean isSHA1) {
		StringBuilder builder = new StringBuilder();
		builder.append(keyFirstPart).append(delimiter).append(keySecondPart);
		String nodeKey = builder.toString();
		if (isSHA1) {
			nodeKey = InventoryUtil.getSha1(nodeKey);
		}
		return nodeKey;
	}

	private InventoryTreeControlNode addTreeControlNode(String nodeKey,
			String nodeDisplayKey,
			InventoryTreeControlNode parentTreeControlNode) {
		// The display key is a resource key, resolved to a label for the current locale.
		String nodeDisplayLabel = this.getResource().getString(nodeDisplayKey,
				this.getLocale());
		InventoryTreeControlNode treeControlNode = new InventoryTreeControlNode(
				nodeKey, nodeDisplayLabel);
		parentTreeControlNode.getChildren().add(treeControlNode);
		this.appTreeNodeMap.put(nodeKey, treeControlNode);
		return treeControlNode;
	}

	private void sortVendorTree() {
		List<InventoryTreeControlNode> inventoryVendorList = this.rootNode
				.getChildren();
		// Only the root's direct children are reordered; categories and application nodes keep the
		// order in which they were added.
		Collections.sort(inventoryVendorList, new InventoryTreeNodeComparator());
	}

	private void addAppNodesToGoodBadUnknownTreeControlNode(
			Map<String, List<InventoryApplication>> appsMap,
			InventoryTreeControlNode goodBadUnknownTreeControlNode,
			String vendorDisplayName, String goodBadUnknownKey) {
		Set<Entry<String, List<InventoryApplication>>> appEntrySet = appsMap
				.entrySet();
		// Keys are display names held in a HashMap, so nodes are added in hash iteration order,
		// not alphabetically.
		for (Entry<String, List<InventoryApplication>> appEntry : appEntrySet) {
			String appKey = appEntry.getKey();
			List<InventoryApplication> appList = appEntry.getValue();
			InventoryApplication inventoryApplication = appList.get(0);
			// Several apps share this name: group them under one node
			if (appList.size() > 1) {
				String appGroupDisplayName = this
						.getAppDisplayName(inventoryApplication);
				// The group key includes vendor and category, for example "Alpha:bad:Editor". The
				// same name under another vendor or category therefore gets a different hashed
				// key.
				String uniqueAppGroupKey = vendorDisplayName + ":"
						+ goodBadUnknownKey + ":" + appKey;
				String treeNodeKey = InventoryUtil.getSha1(uniqueAppGroupKey);
				InventoryTreeControlNode treeControlNode = new InventoryTreeControlNode(
						treeNodeKey, appGroupDisplayName);
				this.appTreeNodeMap.put(treeNodeKey, treeControlNode);
				goodBadUnknownTreeControlNode.getChildren()
						.add(treeControlNode);
				for (InventoryApplication invApp : appList) {
					this.addAppNodeToParentNode(invApp, treeControlNode);
				}
			} else {
				// To add app node with app id
				this.addAppNodeToParentNode(inventoryApplication,
						goodBadUnknownTreeControlNode);
			}
		}
	}

	private void addAppNodeToParentNode(
			InventoryApplication inventoryApplication,
			InventoryTreeControlNode treeControlNode) {
		// Application nodes are keyed by id without hashing, so getNodeByKey("appId:" + id) finds
		// them directly. A null version gives a label such as "Editor ()".
		String appIdNodeKey = "appId:" + inventoryApplication.getId();
		String appDisplayName = this.getAppDisplayName(inventoryApplication);
		String appDisplayVersion = this
				.getAppDisplayVersion(inventoryApplication);
		String appDisplayLabel = appDisplayName + " (" + appDisplayVersion
				+ ")";
		InventoryTreeControlNode appTreeControlNode = new InventoryTreeControlNode(
				appIdNodeKey, appDisplayLabel);
		treeControlNode.getChildren().add(appTreeControlNode);
		this.appTreeNodeMap.put(appIdNodeKey, appTreeControlNode);
	}

	private void addAppToMap(
			Map<String, List<InventoryApplication>> appsMap,
			InventoryApplication invApp) {
		// A null display name becomes the empty string, so all unnamed applications in a category
		// share one group.
		String mapKey = this.getAppDisplayName(invApp);
		List<InventoryApplication> appsList = appsMap.get(mapKey);
		if (appsList == null) {
			appsList = new ArrayList<InventoryApplication>();
			appsMap.put(mapKey, appsList);
		}
		appsList.add(invApp);
	}

	/**
	 * Each category counts a childless node as one application and a group node as the number of
	 * its children. For example, one single application plus a group of two gives "Good (3)". The
	 * vendor label shows the sum over its three categories.
	 */
	private void addCountToVendorTree() {
		for (InventoryTreeControlNode vendorTreeControlNode : this.rootNode
				.getChildren()) {
			int appsCount = 0;

			for (InventoryTreeControlNode goodBadUnknownNode : vendorTreeControlNode
					.getChildren()) {
				int count = 0;
				List<InventoryTreeControlNode> invTreeControlNodeList = goodBadUnknownNode
						.getChildren();
				for (InventoryTreeControlNode invTreeControlNode : invTreeControlNodeList) {
					int invTreeControlNodeChildrenSize = invTreeControlNode
							.getChildren().size();
					if (invTreeControlNodeChildrenSize == 0) {
						count++;
					} else {
						count += invTreeControlNodeChildrenSize;
					}
				}
				String label = goodBadUnknownNode.getLabel() + " (" + count
						+ ")";
				goodBadUnknownNode.setLabel(label);
				appsCount += count;
			}
			String vendorLabel = vendorTreeControlNode.getLabel() + " ("
					+ appsCount + ")";
			vendorTreeControlNode.setLabel(vendorLabel);
		}
	}

	private String getAppDisplayName(InventoryApplication invApp) {
		String appDisplayName = invApp.getDisplayName();
		if (appDisplayName == null) {
			appDisplayName = "";
		}
		return appDisplayName;
	}

	private String getAppDisplayVersion(InventoryApplication invApp) {
		String appDisplayVersion = invApp.getDisplayVersion();
		if (appDisplayVersion == null) {
			appDisplayVersion = "";
		}
		return appDisplayVersion;
	}

	private String getAppDisplayVendor(InventoryApplication invApp) {
		String vendorDisplayName = invApp.getDisplayVendor();
		// StringUtils.isEmpty covers both null and "". The same resource key is read in
		// getUnknownVendorNodeKey, which keeps the unnamed vendor's key in step with this label.
		if (StringUtils.isEmpty(vendorDisplayName)) {
			String unknownVendorDisplayName = this
					.getResource()
					.getString(
							"scor.reporting.inventory.appView.appTree.vendor.none",
							this.getLocale());
			vendorDisplayName = unknownVendorDisplayName;
		}
		return vendorDisplayName;
	}

	private void addUnknownVendorAsLastChildOfRootNode() {
		InventoryTreeControlNode unknownVendorTreeControlNode = this.appTreeNodeMap
				.get(this.getUnknownVendorNodeKey());
		// The node is null when every application had a vendor, and the root is then left
		// unchanged.
		if (unknownVendorTreeControlNode != null) {
			this.rootNode.getChildren().add(unknownVendorTreeControlNode);
		}
	}

	private String getUnknownVendorNodeKey() {
		// The key is recomputed from the resource and locale on each call, so it matches the
		// stored key only while these are the same ones used during the build.
		String unknownVendorDisplayName = this.getResource().getString(
				"scor.reporting.inventory.appView.appTree.vendor.none",
				this.getLocale());
		return this.getNodeKey("vendor", ":", unknownVendorDisplayName, true);
	}

	@Override
	public boolean doesNodePathExists(String nodePath, String nodePathDelimiter)
			throws Exception {
		if (ScorUtilities.isNullOrEmpty(nodePath)) {
			return false; // treat null or empty string as does not exist
		}

		// String.split treats the delimiter as a regular expression.
		String[] nodeKeyArray = nodePath.split(nodePathDelimiter);

		// Assume that first path is the root
		InventoryTreeControlNode node = this.rootNode;

		// The first segment must equal the root key, so a path holding only "root:root" returns
		// true.
		if (node.getKey().equals(nodeKeyArray[0])) {
			for (int i = 1; i < nodeKeyArray.length; i++) {
				List<InventoryTreeControlNode> childList = node.getChildren();
				// Each later key is resolved through the index and must be a direct child of the
				// previous node. A key that is not in the index yields null, which no child list
				// built here contains.
				InventoryTreeControlNode currentNode = this.appTreeNodeMap
						.get(nodeKeyArray[i]);
				if (!childList.contains(currentNode)) {
					// one path does not match, immediately return false
					return false;
				}
				node = currentNode;
			}
			return true;
		} else {
			return false;
		}
	}

	private List<String> getFirstVendorNodePath() throws Exception {
		List<String> path = new ArrayList<String>();
		path.add("root:root"); // for root
		// After createTree, the first child is the first vendor in sorted order, or the unnamed
		// vendor when it is the only one.
		if (CommonUtilities.isNotEmpty(this.getRoot().getChildren())) {
			TreeControlNode node = (TreeControlNode) this.getRoot().getChildren().get(0);
			if (node != null) {
				path.add(node.getKey());
			}
		}
		return path;
	}

	public String getFirstVendorNodePathWithTreeDelimiter() throws Exception {
		List<String> path = this.getFirstVendorNodePath();
		// The result is "root:root|" followed by the first vendor's hashed key, or just
		// "root:root" when the root has no children.
		return CommonUtilities.join(path, "|");
	}

	@Override
	public TreeControlNode getNodeByKey(String key) throws Exception {
		// Returns null for any key that createTree did not index.
		return this.appTreeNodeMap.get(key);
	}

	@Override
	public TreeControlNode getRoot() throws Exception {
		return this.rootNode;
	}

	public Locale getLocale() {
		return locale;
	}

	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	@Override
	public void setInventoryTreeData(InventoryTreeData invTreeData) {
		this.invTreeData = invTreeData;
	}

}
