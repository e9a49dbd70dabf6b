/*
 * Maps rows of SCOR_BINARY_REPUTATION_CERT_ASSOC to BinaryReputationCertAssoc beans, linking a
 * binary reputation id to a certificate id with a signing type. The DAO implementation uses this
 * MAPPER for its IN-clause reads and batch inserts.
 */
package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;

public class BinaryReputationCertAssocMapper {

    /**
     * Each entry pairs a table column with the bean property name it fills.
     */
    public static final DatabaseMapper<BinaryReputationCertAssoc> MAPPER =
        new DatabaseMapper<BinaryReputationCertAssoc>(BinaryReputationCertAssoc.class,
            "SCOR_BINARY_REPUTATION_CERT_ASSOC",
            new DatabaseMapper.Column[]
            {
                new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11),
                new DatabaseMapper.IntegerColumn("BINARY_REPUTATION_ID", "binaryReputationId", 0),
                new DatabaseMapper.IntegerColumn("CERT_ID", "certId", 0),
                new DatabaseMapper.IntegerColumn("SIGNING_TYPE", "signingType", 0)
            });
}
