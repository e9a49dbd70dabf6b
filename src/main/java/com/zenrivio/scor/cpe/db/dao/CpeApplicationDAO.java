/*
 * Declares the data-access contract for CpeApplication rows: listing by inventory criteria, lookup
 * by a list of ids or by one application id, and deletion of every row.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.cpe.db.model.CpeApplication;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;

import java.util.List;

public interface CpeApplicationDAO extends CommonBaseDAO<CpeApplication> {

    List<CpeApplication> getCpeApps(InvCriteria inventoryCriteria);

    boolean deleteAllCpeApplications();

    List<CpeApplication> getCpeAppsById(List<String> uuids);

    public CpeApplication getByApplicationId(int app_id);

}
