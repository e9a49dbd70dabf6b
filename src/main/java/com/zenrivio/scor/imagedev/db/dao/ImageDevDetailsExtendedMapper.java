/*
 * Defines the single shared DatabaseMapper that ImageDevDetailsExtendedDAOImpl hands to its base
 * class, mapping columns to ImageDevDetailsExtended fields. The first eight columns belong to the
 * details table, and the rest are qualified by the reputation, certificate and inventory binary
 * tables. Two join tables link details to inventory binaries on TARGET_BINARY_ID and binaries to
 * reputation on BINARY_REPUTATION_ID.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetailsExtended;

/**
 * Database Mapper class for <i>ImageDeviationsExtended</i>. This class is used to perform the mapping of database
 * columns to object instance.
 */
public class ImageDevDetailsExtendedMapper {
    /**
     * The string lengths 40, 64 and 32 for the hash columns equal the hex lengths of SHA-1,
     * SHA-256 and MD5 digests.
     */
    private static final DatabaseMapper<ImageDevDetailsExtended> mapper = new DatabaseMapper<ImageDevDetailsExtended>(
            ImageDevDetailsExtended.class, "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS", new DatabaseMapper.Column[] {
            		new DatabaseMapper.IntColumn("ID", "id", 11),
            		new DatabaseMapper.IntColumn("IMAGE_DEV_HISTORY_ID", "imageDevHistoryId", 0),
                    new DatabaseMapper.IntegerColumn("GOLD_BINARY_ID", "goldBinaryId", 0),
                    new DatabaseMapper.IntegerColumn("TARGET_BINARY_ID", "targetBinaryId", 0), 
                    new DatabaseMapper.StringColumn("FILE_PATH", "filePath", 0, 4000),
                    new DatabaseMapper.BooleanColumn("GOLD_FILE_EXECUTION_ALLOWED", "goldFileExecAllowed", 0),
                    new DatabaseMapper.BooleanColumn("TARGET_FILE_EXECUTION_ALLOWED", "targetFileExecAllowed", 0),
                    new DatabaseMapper.IntColumn("DEVIATION_TYPE", "deviationType", 0),
                    new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED", "targetBinaryCloudTrustScore",
                            16),
                    new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL", "targetBinaryCloudTrustLevel",
                            16),
                    new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL", "targetBinaryEntTrustLevel",
                            16),
                    new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON", "effectiveLevelReason",
                            16),
                    new DatabaseMapper.StringColumn("SCOR_CERTIFICATE.SUBJECT", "certificateSubject", 0, 4000),
                    new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_SHA1", "sha1", 0, 40),
                    new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_SHA256", "sha2", 0, 64),
                    new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_MD5", "md5", 0, 32)}, new DatabaseMapper.JoinTable[] { new DatabaseMapper.SingleColumnJoinTable(
                    "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS", "TARGET_BINARY_ID", "SCOR_INV_BINARIES", "BINARY_ID") {
                // Replaces the first join's SQL with a bare ', SCOR_INV_BINARIES', which makes it
                // a comma join with no ON clause. Any link between details and binaries must then
                // come from the query's own conditions. The second join keeps the
                // SingleColumnJoinTable default.
                @Override
                public String getSql() {
                    StringBuilder sb = new StringBuilder()
                    		.append(" , SCOR_INV_BINARIES ");
                    return sb.toString();
                }
            }, new DatabaseMapper.SingleColumnJoinTable("SCOR_INV_BINARIES", "BINARY_REPUTATION_ID", "SCOR_BINARY_REPUTATION",
                    "AUTO_ID") });

    /**
     * Returns the same static instance on every call.
     */
    public static final DatabaseMapper<ImageDevDetailsExtended> getMapper() {
        return mapper;
    }
}
