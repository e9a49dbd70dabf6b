package com.zenrivio.scor.inventory.ui.searchoption;

/**
 * One option of an inventory select box: its value (id), the resource key of its text and the
 * localized text (name) that the action fills in before the box is shown.
 */
public class InventorySelectBoxOption {

	/**
	 * The value submitted for the option; the text shown comes from name.
	 */
	private String id;
	private String name;
	private String resourceBundleKey;

	/**
	 * name stays null until the action fills in the localized text for resourceBundleKey.
	 */
	public InventorySelectBoxOption(String id, String resourceBundleKey) {
		this.id = id;
		this.resourceBundleKey = resourceBundleKey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResourceBundleKey() {
		return resourceBundleKey;
	}

	public void setResourceBundleKey(String resourceBundleKey) {
		this.resourceBundleKey = resourceBundleKey;
	}
}
