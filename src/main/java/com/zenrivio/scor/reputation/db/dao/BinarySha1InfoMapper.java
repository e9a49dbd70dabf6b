/*
 * Maps just the AUTO_ID and SHA1 columns of SCOR_BINARY_REPUTATION into BinarySha1Info, for
 * queries that page through ids and hashes without loading full reputation rows.
 */
package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;

public class BinarySha1InfoMapper {
    public static final DatabaseMapper<BinarySha1Info> MAPPER =
            new DatabaseMapper<BinarySha1Info>
                    (BinarySha1Info.class, "SCOR_BINARY_REPUTATION"
                            , new DatabaseMapper.Column[]{new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11)
                            , new DatabaseMapper.StringColumn("SHA1", "sha1", 0, false, 40, false)});
}
