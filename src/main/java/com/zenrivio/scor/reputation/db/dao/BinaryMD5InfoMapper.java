/*
 * Maps rows of the SCOR_BINARY_REPUTATION table to BinaryMD5Info beans, binding AUTO_ID to the id
 * property and the MD5 column to the md5 string property.
 */
package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;

public class BinaryMD5InfoMapper {

    public static final DatabaseMapper<BinaryMD5Info> MAPPER =
        new DatabaseMapper<BinaryMD5Info>(BinaryMD5Info.class, "SCOR_BINARY_REPUTATION",
            new DatabaseMapper.Column[]
            {
                new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11),
                new DatabaseMapper.StringColumn("MD5", "md5", 0, false, 40, false)
            });
}
