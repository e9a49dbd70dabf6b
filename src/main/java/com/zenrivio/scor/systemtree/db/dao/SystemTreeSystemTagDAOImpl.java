/*
 * Pages through and counts rows of the EPOTag table whose Name starts with a given prefix,
 * optionally leaving out given TagIDs. Both queries take their filter from getWhereClause and bind
 * the same arguments, the pattern first and then one value per excluded id, so a page and its
 * total agree.
 */
package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.systemtree.db.model.SystemTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of SystemTreeSystemTagDAO. Subclasses CommonBaseDAOImpl.
 *
 */
public class SystemTreeSystemTagDAOImpl
        extends CommonBaseDAOImpl<SystemTag>
        implements SystemTreeSystemTagDAO {

    /**
     * Constructor
     */
    public SystemTreeSystemTagDAOImpl() {
        super(SystemTreeSystemTagMapper.getMapper());
    }



    @Override
    public List<SystemTag> getSystemTags(String beginsWith, Integer tobeExcludedTagIds[],
            int startIndex, int numRowsToFetch) {
        List<SystemTag> retSystemTagList = new ArrayList<SystemTag>();
        // A trailing % after the escaped prefix makes this a starts-with match; the exclusion
        // array must be non-null because its length is read.
        String beginsWithFilter = CommonUtilities.escapedStringForLike(beginsWith) + "%";
        List<Object> args = new ArrayList<Object>();
        args.add(beginsWithFilter);
        args.addAll(Arrays.asList(tobeExcludedTagIds));
        // The start row is startIndex plus one, so 0 asks from row 1; results are sorted by Name
        // ascending, and a null result leaves the returned list empty.
        List<SystemTag> resultSystemTagList = getWherePreparedOrderedPaginated(getWhereClause(tobeExcludedTagIds.length),
                startIndex + 1, numRowsToFetch, getSortCol(), DatabaseMapper.SortOrder.ASC,
                false, args.toArray(new Object[args.size()]));

        if (resultSystemTagList != null) {
            retSystemTagList.addAll(resultSystemTagList);
        }
        return retSystemTagList;
    }

    @Override
    public int getSystemTagCount(String beginsWith, Integer tobeExcludedTagIds[]) {
        String beginsWithFilter = CommonUtilities.escapedStringForLike(beginsWith) + "%";
        List<Object> args = new ArrayList<Object>();
        args.add(beginsWithFilter);
        args.addAll(Arrays.asList(tobeExcludedTagIds));
        return countRows(getMapper().getTableName(), getWhereClause(tobeExcludedTagIds.length), args.toArray(new Object[args.size()]));
    }

    
    /**
     * Return where clause for the query
     * @param listLength - length of the list
     * @return String
     */
    private static String getWhereClause(int listLength) {
        // With no exclusions only "Name LIKE ? " remains; with three ids, " AND TagID NOT IN " and
        // prepareInClause(3) are appended.
        String whereClauseString = "Name LIKE ? " + (listLength == 0 ? "" : " AND TagID NOT IN " + ScorDatabaseUtils.prepareInClause(listLength));
        return whereClauseString;
    }

    /**
     * Return sort col for the query
     * @return String
     */
    private static String getSortCol() {
        return "Name";
    }

}
