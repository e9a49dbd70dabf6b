/*
 * Declares a paged read of applications for CPE processing, driven by the start index and fetch
 * size in InvCriteria, plus a total count.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.cpe.db.model.CpeInventoryApplication;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;

import java.util.List;

public interface CpeInventoryApplicationDAO extends CommonBaseDAO<CpeInventoryApplication> {

    public List<CpeInventoryApplication> getApplicationsForCPEProcess(InvCriteria invCriteria);

    public int getApplicationsForCPEProcessCount();
}
