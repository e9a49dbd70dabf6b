/*
 * Holds the string keys for the eleven components of a CPE well-formed name, from part through
 * other, plus one value for the part component.
 */
package com.zenrivio.scor.cpe.model.cpeinfo.common;

/**
 * This class holds CPE components properties
 *
 */
public class CpeConstants
{
    public static final String WfnPart = "part";
    public static final String WfnVendor = "vendor";
    public static final String WfnProduct = "product";
    public static final String WfnVersion = "version";
    public static final String WfnUpdate = "update";
    public static final String WfnEdition = "edition";
    public static final String WfnLanguage = "language";
    public static final String WfnSw_edition = "sw_edition";
    public static final String WfnTarget_sw = "target_sw";
    public static final String WfnTarget_hw = "target_hw";
    public static final String WfnOther = "other";
    /**
     * The value "a" marks an application in the part component; unlike the constants above, it is
     * a component value, not a component key.
     */
    public static final String WfnPartApplication = "a";
}
