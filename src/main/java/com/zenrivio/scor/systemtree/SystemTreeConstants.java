/*
 * Holds string constants naming the directory root of the system tree.
 */
package com.zenrivio.scor.systemtree;

public class SystemTreeConstants {
	
	public static final String ROOT_DIR_STRING = "GlobalRoot\\\\Directory";
	public static final String EPO_ROOT_DIR_DISP_KEY = "Directory";

}
