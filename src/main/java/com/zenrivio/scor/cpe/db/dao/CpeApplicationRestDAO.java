/*
 * Declares a paged lookup of CpeApplicationRest records, filtered by agent GUID with an
 * exact-match switch and by found method, which may throw SexpException.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.cpe.db.model.CpeApplicationRest;

import java.util.List;

public interface CpeApplicationRestDAO extends CommonBaseDAO<CpeApplicationRest> {

    public List<CpeApplicationRest> getApplicationsForCPEValues(int startIndex, int numRowsPerPage,
            String agentGuid, boolean isExactGuidFilter, String foundMethod)
            throws SexpException;
}
