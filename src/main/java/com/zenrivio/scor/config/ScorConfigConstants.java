package com.zenrivio.scor.config;

/**
 * This class holds all the static constants required for config.
 * 
 */
public class ScorConfigConstants {
	
	/**
	 * Type names are compared case-insensitively against a config's stored type string.
	 */
	public static final String SCOR_CONFIG_TYPE_NUMBER = "NUMBER";
	public static final String SCOR_CONFIG_TYPE_DECIMAL = "DECIMAL";
	public static final String SCOR_CONFIG_TYPE_TEXT = "TEXT";
	public static final String SCOR_CONFIG_TYPE_BOOLEAN = "BOOLEAN";
	public static final String SCOR_CONFIG_TYPE_TEXTLIST = "TEXTLIST";
	/**
	 * Separator used when appending values and by the merge helper.
	 */
	public static final String SCOR_CONFIG_VALUE_SEPARATOR_COMMA = ",";
		
}
