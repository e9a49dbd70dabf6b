package com.zenrivio.scor.serversettings.ui.vo;

/**
 * A message shown beside one server setting: the setting's name (key), the text (value) and its
 * type ("error", or none for a plain notice).
 */
public class ServerSettingMessage {

	private String key;

	private String value;

	private String type;

	/**
	 * Left empty so a message can be built bare and filled through its setters.
	 */
	public ServerSettingMessage() {
	}

	/**
	 * Pass "error" as type for an error; null shows the text as a plain notice.
	 */
	public ServerSettingMessage(String key, String value, String type) {
		this.key = key;
		this.value = value;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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

	public void setType(String type) {
		this.type = type;
	}
}
