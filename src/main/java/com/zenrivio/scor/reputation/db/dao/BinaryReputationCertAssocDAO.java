/*
 * Declares the data access contract for binary reputation to certificate associations: lookups by
 * reputation ids or certificate ids, plus a batch insert.
 */
package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;

import java.util.List;
import java.util.Set;

public interface BinaryReputationCertAssocDAO extends CommonBaseDAO<BinaryReputationCertAssoc>
{

    /**
     * The implementation in this document strips null ids from the passed list itself, so callers
     * should pass a mutable list.
     */
    List<BinaryReputationCertAssoc> getMatchingBinaryReputationCertAssocsFor(
        List<Integer> reputationIds);

    List<BinaryReputationCertAssoc> getBinaryReputationCertAssocsForCertificateIds(Set<Integer> certificateIds);

    void addBatch(List<BinaryReputationCertAssoc> binaryReputationCertAssoc);

}
