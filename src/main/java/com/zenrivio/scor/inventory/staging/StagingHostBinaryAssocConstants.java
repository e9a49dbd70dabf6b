/*
 * Holds the prefix that is joined to a bucket id to form names such as BUCKET_3, and a capacity
 * value of -1.
 */
package com.zenrivio.scor.inventory.staging;

/**
 * Purpose: StagingHostBinaryAssoc related Constants.
 * 
 */
public class StagingHostBinaryAssocConstants {
    public final static String BUCKET_ = "BUCKET_";
    public final static int UNLIMITED_CAPACITY = -1;
}
