package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.systemtree.db.model.SystemTag;

import java.util.List;

/**
 * <code>EPOTag</code> table's DAO class
 */
public interface SystemTreeSystemTagDAO extends CommonBaseDAO<SystemTag>{

    /**
     * Fetch all system tags that begin with beginsWith
     * @param beginsWith - the beginning substring
     * @param tobeExcludedTagIds - IDs to be excluded
     * @param startIndex - start row index
     * @param numRowsToFetch - number of rows to fetch
     * @return List<SystemTag>
     */
    public List<SystemTag> getSystemTags(String beginsWith, Integer tobeExcludedTagIds[], int startIndex, int numRowsToFetch);
    /**
     * Count all system tags that begin with beginsWith
     * @param beginsWith - the beginning substring
     * @param tobeExcludedTagIds - IDs to be excluded
     * @return int
     */
    public int getSystemTagCount(String beginsWith, Integer tobeExcludedTagIds[]);

}
