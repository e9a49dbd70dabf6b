package com.zenrivio.scor.datachannel.staging.model;

/**
 * One in-memory staging data channel bucket: new agents are given buckets in turn (1, 2, ... the
 * configured count, then 1 again), and the bucket's partition id is stored in the agent's
 * {@link StagingDataChannelMapping}. Buckets are built at start-up with id, name ("bucket_" + id)
 * and partition id; nothing is stored in the database.
 */
public class StagingDataChannelBucket {

    /**
     * Runs from 1 to the configured bucket count.
     */
    private int bucketId;

    /**
     * "bucket_" followed by the id, e.g. "bucket_3".
     */
    private String bucketName;

    /**
     * The value stored as partitionId in the mapping of each agent given this bucket.
     */
    private int partitionId;

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(int partitionId) {
        this.partitionId = partitionId;
    }

    @Override
    public String toString() {
        return "StagingDataChannelBucket [bucketId=" + bucketId + ", bucketName=" + bucketName
                + ", partitionId=" + partitionId + "]";
    }
}
