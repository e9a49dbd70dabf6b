package com.zenrivio.scor.datachannel.staging;

/**
 * Constants specific for Staging Data Channel Service
 */
public class StagingDataChannelConstants {

    /**
     * Negative sentinel meaning no capacity limit; compare against it before treating a capacity
     * as a count.
     */
    public static final int UNLIMITED_CAPACITY = -1;

    /**
     * Prefix for bucket names; the bucket id is appended, giving "bucket_3" for id 3.
     */
    public static final String BUCKET_ = "bucket_";

}
