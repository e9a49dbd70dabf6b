/*
 * Declares the certificate-detail data access contract, which adds bulk insertion and lookup by a
 * set of ids to the common base DAO operations.
 */
package com.zenrivio.scor.cert.db.dao;

import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;

import java.util.List;
import java.util.Set;

public interface CertificateDetailedDAO extends CommonBaseDAO<CertificateDetailed>  {

    public void addBatch(List<CertificateDetailed> certsToBeAdded);

    public List<CertificateDetailed> getCertificatesFor(Set<Integer> certificateIds);

}
