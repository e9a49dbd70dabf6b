/*
 * Defines the shared column maps that the binary DAO code uses to turn table rows into model
 * objects. Two of the three static DatabaseMapper instances target SCOR_COMMON_BINARY_INFO. One
 * covers the full row for BinaryInformation; the other covers only id, SHA-1 and reputation id,
 * for BinaryReputationInfo reads and batch updates. The third maps SCOR_BINARY_REPUTATION rows to
 * BinaryTrustInfo. Each getter returns the same static instance on every call, so all callers
 * share one mapper per view.
 */
package com.zenrivio.scor.common.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.common.db.model.BinaryReputationInfo;
import com.zenrivio.scor.common.db.model.BinaryTrustInfo;

public class BinaryInformationMapper {

 /**
  * Each column pairs a database column name with a model property name. AUTO_ID maps to the id
  * property, which the DAO's getByIds filters on, and PUBLISHER_ID backs the lookup by publisher.
  */
 public static final DatabaseMapper<BinaryInformation> binaryInfoMapper =
    new DatabaseMapper<BinaryInformation>(
      BinaryInformation.class, "SCOR_COMMON_BINARY_INFO",
      new DatabaseMapper.Column[]{
          new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11),
          new DatabaseMapper.StringColumn("BINARY_SHA1", "binarySHA1", 0, 64),
          new DatabaseMapper.StringColumn("BINARY_MD5", "binaryMD5", 0, 64),
          new DatabaseMapper.StringColumn("BINARY_TYPE", "binaryType", 0, 64),
          new DatabaseMapper.StringColumn("BINARY_APP_NAME", "binaryAppName", 0, 256),
          new DatabaseMapper.StringColumn("BINARY_APP_VENDOR", "binaryAppVendor", 0, 256),
          new DatabaseMapper.StringColumn("BINARY_APP_VERSION", "binaryAppVersion", 0, 64),
          new DatabaseMapper.StringColumn("BINARY_VERSION", "binaryVersion", 0, 64),
          new DatabaseMapper.IntegerColumn("BINARY_REPUTATION_ID", "binaryReputationId", 0),
          new DatabaseMapper.LongObjectColumn("BINARY_SIZE", "binarySize", 0),
          new DatabaseMapper.IntegerColumn("PUBLISHER_ID", "publisherId", 0),
          new DatabaseMapper.BooleanObjectColumn("IS_INSTALLER", "isInstaller", 0),
          new DatabaseMapper.BooleanObjectColumn("IS_SYSTEM_FILE", "isSystemFile", 0),
          new DatabaseMapper.IntegerColumn("CERTIFICATE_STATUS", "certificateStatus", 0),
          new DatabaseMapper.StringColumn("BINARY_SHA256", "binarySHA256", 64)
      }
    );

    public static DatabaseMapper<BinaryInformation> getMapper() {
        return binaryInfoMapper;
    }

 /**
  * Maps reputation rows keyed by SHA1. EFFECTIVE_LEVEL uses IntColumn for customTrustLevelInt,
  * unlike the IntegerColumn fields elsewhere, and the expiry TimestampColumn is given
  * Constants.TIMEZONE_UTC.
  */
 public static final DatabaseMapper<BinaryTrustInfo> binaryTrustInfoMapper =
    new DatabaseMapper<BinaryTrustInfo>(
      BinaryTrustInfo.class, "SCOR_BINARY_REPUTATION",
      new DatabaseMapper.Column[]{
          new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11),
          new DatabaseMapper.StringColumn("SHA1", "binarySHA1", 0, 64),
          new DatabaseMapper.IntColumn("EFFECTIVE_LEVEL", "customTrustLevelInt", 0),
          new DatabaseMapper.TimestampColumn("GTI_TTL_EXPIRY_UTC", "cloudTtlExpiryUTC", 0, Constants.TIMEZONE_UTC)
      }
    );

    public static DatabaseMapper<BinaryTrustInfo> getTrustInfoMapper() {
        return binaryTrustInfoMapper;
    }
    
    
 /**
  * A narrow view of SCOR_COMMON_BINARY_INFO limited to three columns. The DAO reads reputation ids
  * by checksum through it and passes the same objects back for batch updates.
  */
 public static final DatabaseMapper<BinaryReputationInfo> binaryReputationInfoMapper =
    new DatabaseMapper<BinaryReputationInfo>(
      BinaryReputationInfo.class, "SCOR_COMMON_BINARY_INFO",
      new DatabaseMapper.Column[]{
          new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11),
          new DatabaseMapper.StringColumn("BINARY_SHA1", "binarySHA1", 0, 64),
          new DatabaseMapper.IntegerColumn("BINARY_REPUTATION_ID", "binaryReputationId", 0),
      }
    );

    public static DatabaseMapper<BinaryReputationInfo> getReputationInfoMapper() {
        return binaryReputationInfoMapper;
    }

}
