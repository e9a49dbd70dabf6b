/*
 * Holds the int license type codes, from 0 (none) up to 3 (normal), and the true and false flag
 * strings.
 */
package com.zenrivio.scor.license;

public class LicenseConstants
{
    public static final int LICENSE_TYPE_NONE = 0;
    public static final int LICENSE_TYPE_EVAL = 1;
    public static final int LICENSE_TYPE_EXTD_EVAL = 2;
    public static final int LICENSE_TYPE_NORMAL = 3;

    public static final String LICENSE_FLAG_TRUE = "true";
    public static final String LICENSE_FLAG_FALSE = "false";
}
