/*
 * Holds the column mappings for SCOR_CERT_REPUTATION that CertReputationDAOImpl uses to turn rows
 * into CertReputation objects and back, with timestamp columns read and written in UTC.
 */
package com.zenrivio.scor.cert.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.common.Constants;

public class CertReputationMapper {

	/**
	 * Full mapping used by CertReputationDAOImpl: identity, both hashes, GTI and TIE scores,
	 * effective reputation with its reason, UTC timestamps and the last trust source, but not the
	 * attribute text columns.
	 */
	public static final DatabaseMapper<CertReputation> MAPPER = new DatabaseMapper<>(
            CertReputation.class,
            "SCOR_CERT_REPUTATION",
            new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 9),
                    new DatabaseMapper.StringColumn("CERT_HASH", "certHash", 2, false,64 ),
                    new DatabaseMapper.StringColumn("PUBLIC_KEY_HASH", "pubKeyHash", 0, false,64 ),
                    new DatabaseMapper.IntegerColumn("GTI_SCORE", "gtiScore", 0),
                    new DatabaseMapper.IntegerColumn("GTI_REPUTATION", "gtiReputation", 0),
                    new DatabaseMapper.IntegerColumn("TIE_GTI_SCORE", "tieGtiScore", 0),
                    new DatabaseMapper.IntegerColumn("TIE_ETL_SCORE", "tieEtlScore", 0),
                    new DatabaseMapper.IntegerColumn("EFFECTIVE_REPUTATION", "effectiveReputation", 0),
                    new DatabaseMapper.IntegerColumn("EFFECTIVE_REPUTATION_REASON", "effectiveReputationReason", 0),
                    new DatabaseMapper.TimestampColumn("GTI_TTL_EXPIRY_UTC", "gtiTtlExpiryUtc", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("LAST_UPDATE_TIME_TIE_UTC", "lastUpdateTimeTieUtc", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("LAST_UPDATE_TIME_GTI_UTC", "lastUpdateTimeGtiUtc", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.IntegerColumn("LAST_UPDATE_TRUST_SOURCE", "lastUpdateTrustSource", 0)
            });

	/**
	 * Narrower mapping of the same table carrying AUTO_ID and both hashes plus the TIE ETL and TIE
	 * GTI attribute text columns, which MAPPER does not include.
	 */
	public static final DatabaseMapper<CertReputation> MAPPER_ETL_ATTRS = new DatabaseMapper<>(
            CertReputation.class,
            "SCOR_CERT_REPUTATION",
            new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 9),
                    new DatabaseMapper.StringColumn("CERT_HASH", "certHash", 2, false,64 ),
                    new DatabaseMapper.StringColumn("PUBLIC_KEY_HASH", "pubKeyHash", 0, false,64 ),
                    new DatabaseMapper.StringColumn("TIE_ETL_ATTRIBUTES", "tieEtlAttrs", 0, false,1048576 ),
                    new DatabaseMapper.StringColumn("TIE_GTI_ATTRIBUTES", "tieGtiAttrs", 0, false,1048576 )
            });
}
