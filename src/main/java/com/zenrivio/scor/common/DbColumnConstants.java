/*
 * Constants for one database column name and for the size limits of several name and encoding
 * columns.
 */
package com.zenrivio.scor.common;

public class DbColumnConstants {

	public static final String NAME_SYSTEM_NAME = "SYSTEM_NAME";
		
	public static final int SIZE_FILE_NAME = 4000;
	public static final int SIZE_PROGRAM_NAME = 4000;
	public static final int SIZE_EVENT_NAME = 256;
	public static final int SIZE_FILE_ENCODING = 256;
	public static final int SIZE_SYSTEM_NAME = 256;	
}
