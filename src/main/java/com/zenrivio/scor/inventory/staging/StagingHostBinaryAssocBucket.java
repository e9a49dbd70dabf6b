package com.zenrivio.scor.inventory.staging;

/**
 * One in-memory bucket of the staging host-to-binary association tables: new agents are given
 * buckets in turn (1, 2, ... the configured count, then 1 again), and the bucket's partition id
 * is stored in the agent's StagingHostBinaryAssocMapping. Buckets are built at start-up with id,
 * name ("BUCKET_" + id) and partition id; nothing is stored in the database.
 */
public class StagingHostBinaryAssocBucket {

    /**
     * Runs from 1 up to the configured bucket count.
     */
    private int bucketId;

    private String bucketName;

    /**
     * Each agent's mapping stores this value. Changing it after agents are assigned leaves their
     * mappings holding the old partition id.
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
        return "StagingHostBinaryAssocBucket [bucketId=" + bucketId + ", bucketName=" + bucketName
                + ", partitionId=" + partitionId + "]";
    }
}
