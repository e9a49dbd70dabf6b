/*
 * Carries one server setting to the settings pages. The constructor fixes the setting's context,
 * name, type and its viewable and editable flags, which have no setters. Value, display value,
 * description and message can be set afterwards. The options map is created empty with the object
 * and is never replaced, so a page fills it by adding to the map that getInputOptions returns.
 */
package com.zenrivio.scor.serversettings.ui.vo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server setting as the settings pages show it: the stored config with its display value,
 * description, the options of a choice (value to label, in the order added) and a message.
 */
public class ServerSettingVO {

	private String context;

	private String name;

	private String value;

	private String type;

	private String viewable;

	private String editable;

	private String displayValue;

	private String description;

	/**
	 * LinkedHashMap keeps options in the order they were put, so a choice list shows them in that
	 * order; putting a value key again replaces its label but keeps its first position.
	 */
	private final Map<String, String> inputOptions = new LinkedHashMap<String, String>();

	private ServerSettingMessage message;

	public ServerSettingVO(String context, String name, String value, String type, String viewable,
			String editable) {
		this.context = context;
		this.name = name;
		this.value = value;
		this.type = type;
		this.viewable = viewable;
		this.editable = editable;
	}

	public String getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getViewable() {
		return viewable;
	}

	public String getEditable() {
		return editable;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Map<String, String> getInputOptions() {
		return inputOptions;
	}

	public ServerSettingMessage getMessage() {
		return message;
	}

	public void setMessage(ServerSettingMessage message) {
		this.message = message;
	}
}
