package com.zenrivio.scor.config.db.model;

/**
 * One row of the SCOR_CONFIG table: a named setting in a context, with its current value, its value
 * type (NUMBER, DECIMAL, TEXT, BOOLEAN or TEXTLIST), its default value and the "Y"/"N" flags that
 * say whether the server settings page shows it and lets it be edited. ConfigMapper maps the
 * columns named in ConfigModelConstants to these properties.
 */
public class Config implements Cloneable {

	/**
	 * Zero until set: the seven-argument constructor leaves it for the database, and only setId or
	 * the mapper fills it.
	 */
	private int id;
	private String context;
	private String name;
	private String value;
	private String type;
	/**
	 * Held as the stored "Y"/"N" string, not a boolean, so any other stored value passes through
	 * unchanged.
	 */
	private String viewable;
	private String defaultValue;
	private String editable;

	/**
	 * Used by the mapper, which fills the properties through the setters.
	 */
	public Config() {
	}

	/**
	 * A config that is not stored yet; the id is given by the database when the row is added.
	 */
	public Config(String context, String name, String value, String type, String defaultValue,
			String editable, String viewable) {
		// The parameters run default value, editable, viewable, unlike the field order; all three
		// are strings, so swapped arguments still compile.
		this.context = context;
		this.name = name;
		this.value = value;
		this.type = type;
		this.defaultValue = defaultValue;
		this.editable = editable;
		this.viewable = viewable;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getViewable() {
		return viewable;
	}

	public void setViewable(String viewable) {
		this.viewable = viewable;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	/**
	 * A field-by-field copy (all fields are immutable values), so changing the copy never changes
	 * the original.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen: this class is Cloneable.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		// Prints every field including the value, so logging a config also logs its value.
		return "Config [id=" + id + ", context=" + context + ", name=" + name + ", value=" + value
				+ ", type=" + type + ", viewable=" + viewable + ", defaultValue=" + defaultValue
				+ ", editable=" + editable + "]";
	}
}
