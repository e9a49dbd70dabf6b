/*
 * Declares the column mapping that BinaryReputationDAOImpl passes to its base class, tying each
 * SCOR_BINARY_REPUTATION column to a BinaryReputation property so that mapped queries can read
 * rows into objects. The column names here must match the names written into the DAO's SQL
 * strings, such as SHA1, MD5, GTI_TTL_EXPIRY_UTC and EFFECTIVE_LEVEL.
 */
package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;

public class BinaryReputationMapper {
    /**
     * Each Column pairs a database column name with a BinaryReputation property name. The three
     * timestamp columns are given Constants.TIMEZONE_UTC, in line with the UTC calendar the DAO
     * uses when it binds expiry timestamps.
     */
    public static final DatabaseMapper<BinaryReputation> MAPPER =
            new DatabaseMapper<BinaryReputation>(BinaryReputation.class, "SCOR_BINARY_REPUTATION",
            new DatabaseMapper.Column[]{
            new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 9),
            new DatabaseMapper.StringColumn("SHA1", "sha1", 2,40),
            new DatabaseMapper.StringColumn("SHA2", "sha2", 0,64),
            new DatabaseMapper.StringColumn("MD5", "md5", 0,32),
            new DatabaseMapper.IntegerColumn("MAC_ETL", "macEtl", 0),
            new DatabaseMapper.IntegerColumn("GTI_SCORE_ACTUAL", "gtiScoreActual", 0),
            new DatabaseMapper.IntegerColumn("GTI_SCORE_MAPPED", "gtiScoreMapped", 0),
            new DatabaseMapper.IntegerColumn("GTI_TRUST_LEVEL", "gtiTrustLevel", 0),
            new DatabaseMapper.IntegerColumn("TIE_ETL_SCORE_ACTUAL", "tieEtlScoreActual", 0),
            new DatabaseMapper.IntegerColumn("ATD_SCORE_ACTUAL", "atdScoreActual", 0),
            new DatabaseMapper.IntegerColumn("EFFECTIVE_LEVEL", "effectiveLevel", 0),
            new DatabaseMapper.IntegerColumn("EFFECTIVE_LEVEL_REASON", "effectiveLevelReason", 0),
            new DatabaseMapper.TimestampColumn("GTI_TTL_EXPIRY_UTC", "gtiTtlExpiryUtc", 0,Constants.TIMEZONE_UTC),
            new DatabaseMapper.StringColumn("GTI_CLASSIFICATION", "gtiClassification", 0,32),
            new DatabaseMapper.IntegerColumn("LAST_UPDATE_TRUST_SOURCE", "lastUpdateTrustSource", 0),
            new DatabaseMapper.TimestampColumn("LAST_UPDATE_TIME_TIE_UTC", "lastUpdateTimeTieUTC", 0,Constants.TIMEZONE_UTC),
            new DatabaseMapper.TimestampColumn("LAST_UPDATE_TIME_GTI_UTC", "lastUpdateTimeGtiUTC", 0,Constants.TIMEZONE_UTC),
            new DatabaseMapper.IntegerColumn("FIRST_MACC_FEATURE_SOURCE", "firstMACCFeatureSource", 0),
            new DatabaseMapper.BooleanColumn("IS_TIE_UPDATE_PENDING", "isTieUpdatePending", 0),
            new DatabaseMapper.BooleanObjectColumn("GTI_IS_INSTALLER", "gtiIsInstaller", 0),
            new DatabaseMapper.BooleanObjectColumn("GTI_IS_SYSTEM_FILE", "gtiIsSystemFile", 0),
            new DatabaseMapper.IntegerColumn("CERT_ID", "certId", 0),
            new DatabaseMapper.IntegerColumn("ORIGINAL_REPUTATION_REASON", "originalReputationReason", 0),new DatabaseMapper.StringColumn("CUSTOM_1", "custom1", 0, 2000),
            new DatabaseMapper.StringColumn("CUSTOM_2", "custom2", 0, 2000),
            new DatabaseMapper.IntegerColumn("CUSTOM_3", "custom3", 0),
            new DatabaseMapper.IntegerColumn("CUSTOM_4", "custom4", 0)});
}
