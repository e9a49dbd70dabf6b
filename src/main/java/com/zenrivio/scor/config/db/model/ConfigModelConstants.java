/*
 * Holds the config table's column names and, separately, the Config property names that
 * ConfigMapper pairs with them one to one.
 */
package com.zenrivio.scor.config.db.model;

public class ConfigModelConstants {
	
	/**
	 * This is the primary key column, paired with the id property in ConfigMapper.
	 */
	public static final String PRIMARY_KEY					= "ID";
	public static final String CONTEXT						= "CONTEXT";
	public static final String NAME							= "NAME";
	public static final String VALUE						= "VALUE";
	public static final String DEFAULT_VALUE				= "DEFAULT_VALUE";
	public static final String VALUE_TYPE					= "VALUE_TYPE";
	public static final String VIEWABLE						= "VIEWABLE";
	public static final String EDITABLE						= "EDITABLE";
	
	
	//For Config Java Object
	public static final String ID_PROP = "id";
	public static final String CONTEXT_PROP = "context";
	public static final String NAME_PROP = "name";
	public static final String VALUE_PROP = "value";
	public static final String DEFAULT_VALUE_PROP = "defaultValue";
	/**
	 * The VALUE_TYPE column maps to a property called type, not valueType.
	 */
	public static final String VALUE_TYPE_PROP = "type";
	public static final String VIEWABLE_PROP = "viewable";
	public static final String EDITABLE_PROP = "editable";

}
