/*
 * String constants giving a database view name and four of its column names: one for the binary
 * type and three further columns.
 */
package com.zenrivio.scor.cloud.feedback.model;

public class BinaryAvailabilityByTypeModelConstants {
    public static final String TABLE_NAME = "SCOR_VW_BINARY_AVAILABILITY_BY_TYPE";

    public static final String COL_BYNARY_TYPE = "BINARY_TYPE";
    public static final String COL_KNOWN_GOOD_BAD = "KNOWN_GOOD_BAD";
    public static final String COL_KNOWN_UNKNOWN = "KNOWN_UNKNOWN";
    public static final String COL_NOT_KNOWN_TO_CLOUD = "NOT_KNOWN_TO_CLOUD";
}
