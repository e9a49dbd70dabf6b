/*
 * Maps the AUTO_ID and PUBLIC_KEY_HASH columns of SCOR_CERT_REPUTATION into CertInfo objects as
 * their id and pubKeyHash properties.
 */
package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.reputation.db.model.CertInfo;

public class CertInfoMapper {
    public static final DatabaseMapper<CertInfo> MAPPER =
    		new DatabaseMapper<CertInfo>
            (CertInfo.class, "SCOR_CERT_REPUTATION",
            		new DatabaseMapper.Column[]{new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11),
    				new DatabaseMapper.StringColumn("PUBLIC_KEY_HASH", "pubKeyHash", 0)});

}
