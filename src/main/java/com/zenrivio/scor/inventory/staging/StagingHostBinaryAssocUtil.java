package com.zenrivio.scor.inventory.staging;

import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;

import java.util.List;
import java.util.Map;

/**
 * Purpose: Utility functions for StagingHostBinaryAssoc Operations.
 * 
 */
public class StagingHostBinaryAssocUtil {

    /**
     * Populate mappings in the <code>stagingHBABucketIdToBucketMapping</code> map in the range [1,
     * <code>numberOfBuckets</code>] with the BUCKET back reference for the given key.
     * 
     * @param stagingHBABucketIdToBucketMapping
     * @param numberOfBuckets
     */
    public static void populateStagingHBABucketIdToBucketMapping(
            Map<Integer, StagingHostBinaryAssocBucket> stagingHBABucketIdToBucketMapping, int numberOfBuckets) {
        // A null map is rejected before any bucket is built, so callers never get a partly filled
        // result.
        if (stagingHBABucketIdToBucketMapping == null) {
            throw new ScorException("stagingHBABucketId To Bucket Mapping is null, cannot populate mappings.");
        }

        // Ids start at 1 and include numberOfBuckets; zero or a negative count adds nothing. Each
        // bucket's id and partition id are equal, so with 4 buckets bucket 2 maps to partition 2.
        for (int count = 1; count <= numberOfBuckets; count++) {
            StagingHostBinaryAssocBucket bucket = new StagingHostBinaryAssocBucket();
            bucket.setBucketId(count);
            bucket.setBucketName(StagingHostBinaryAssocConstants.BUCKET_ + bucket.getBucketId());
            bucket.setPartitionId(count);
            // An existing entry under the same id is replaced, so calling this twice leaves one
            // bucket per id.
            stagingHBABucketIdToBucketMapping.put(count, bucket);
        }

    }

    /**
     * Maps every agentGUID present in the supplied list <code>stagingHostBinaryAssocMappings</code>
     * to its <code>StagingHostBinaryAssocMapping</code>.
     * 
     * @param agentGuidToHBAMapping
     * @param stagingHostBinaryAssocMappings
     */
    public static void populateAgentGuidToStagingHBAMapping(
            Map<String, StagingHostBinaryAssocMapping> agentGuidToHBAMapping,
            List<StagingHostBinaryAssocMapping> stagingHostBinaryAssocMappings) {

        if (stagingHostBinaryAssocMappings == null) {
            throw new ScorException("stagingHostBinaryAssocMappings is null, cannot populate agentGuidToHBAMapping.");
        }
        if (agentGuidToHBAMapping == null) {
            throw new ScorException("agentGuidToHBAMapping is null, cannot populate agentGuidToHBAMapping.");
        }

        // A later mapping with the same agent GUID overwrites an earlier one, so only the last
        // mapping for each GUID stays in the map.
        for (StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping : stagingHostBinaryAssocMappings) {
            agentGuidToHBAMapping.put(stagingHostBinaryAssocMapping.getAgentGuid(), stagingHostBinaryAssocMapping);
        }

    }

    /**
     * Populate mappings in the <code> stagingHBAPartitionIdToBucketIdMapping </code> map in the
     * range [1, <code>numberOfBuckets</code>] with the SAMEVALUE of the given key.
     * 
     * @param stagingHBAPartitionIdToBucketIdMapping
     * @param numberOfBuckets
     */
    public static void populateStagingHBAPartitionIdToBucketIdMapping(
            Map<Integer, Integer> stagingHBAPartitionIdToBucketIdMapping, int numberOfBuckets) {

        if (stagingHBAPartitionIdToBucketIdMapping == null) {
            throw new ScorException("partitionIdToBucketIdMapping is null, cannot populate mappings.");
        }

        // Partition ids map one to one onto bucket ids, matching the partition id given to each
        // bucket above.
        for (int count = 1; count <= numberOfBuckets; count++) {
            stagingHBAPartitionIdToBucketIdMapping.put(count, count);
        }

    }

}
