/*
 * Reads system groups from the EPOBranchNode table through the shared group mapper and passes tree
 * and permission questions to the EPO group service and the node permission object.
 * getSystemGroups and getSystemGroupCount build the same filter from getWhereClause, so a page and
 * its total agree: a name prefix, a node Type of 3 or 5, and optional excluded AutoIDs. The other
 * methods hand the inherited user and connection to the service or the permission object and turn
 * SQLException and EpoValidateException into ScorException. The node permission is created lazily
 * on first use unless one was set before.
 */
package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.epo.computermgmt.auth.NodePermission;
import com.zenrivio.epo.computermgmt.auth.NodePermissionFactory;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of SystemTreeSystemGroupDAO. Subclasses CommonBaseDAOImpl.
 *
 */
public class SystemTreeSystemGroupDAOImpl
        extends CommonBaseDAOImpl<SystemGroup>
        implements SystemTreeSystemGroupDAO {
    private static final Logger logger = Logger.getLogger(SystemTreeSystemGroupDAOImpl.class);

    /**
     * Set through the setter and read without a null check by getDirRoot, getEpoGroupById and
     * createDirNodeTreePath, so it must be set before those calls.
     */
    private EPOGroupService epoGroupService;
    private NodePermission epoNodePermission;

    /**
     * @return the epoGroupService
     */
    public EPOGroupService getEpoGroupService() {
        return epoGroupService;
    }

    /**
     * @param epoGroupService the epoGroupService to set
     */
    public void setEpoGroupService(EPOGroupService epoGroupService) {
        this.epoGroupService = epoGroupService;
    }

    /**
     * @return the epNodePermission
     */
    public NodePermission getEpoNodePermission() {
        // Built once from the factory on first access; a permission injected earlier through the
        // setter is kept instead.
        if (epoNodePermission == null) {
            setEpoNodePermission(NodePermissionFactory.createNodePermission());
        }
        return epoNodePermission;
    }

    /**
     * @param epNodePermission the epNodePermission to set
     */
    public void setEpoNodePermission(NodePermission epNodePermission) {
        this.epoNodePermission = epNodePermission;
    }

    /**
     * Constructor
     */
    public SystemTreeSystemGroupDAOImpl() {
        super(SystemTreeSystemGroupMapper.getMapper());
    }

    /**
     * NodeType constants
     */

    private static final String NODE_TYPES_ALLOWED = "(3, 5)";

   

    @Override
    public List<SystemGroup> getSystemGroups(String beginsWith,
            Integer tobeExcludedGroupAutoIds[], int startIndex,
            int numRowsToFetch) {

        List<SystemGroup> retSystemGroupList = new ArrayList<SystemGroup>();
        // The escaped prefix gets a trailing %, so a beginsWith of "Lab" matches any NodeName that
        // starts with Lab.
        String beginsWithFilter = CommonUtilities.escapedStringForLike(beginsWith) + "%";
        // Arguments must follow the placeholder order of getWhereClause: the LIKE pattern first,
        // then one value per excluded id. The exclusion array must be non-null because its length
        // is read.
        List<Object> args = new ArrayList<Object>();
        args.add(beginsWithFilter);
        args.addAll(Arrays.asList(tobeExcludedGroupAutoIds));
        // startIndex is shifted by one before it is passed on, so a startIndex of 0 becomes 1;
        // rows come back sorted by NodeName ascending.
        List<SystemGroup> resultSystemGroupList = getWherePreparedOrderedPaginated(getWhereClause(tobeExcludedGroupAutoIds.length),
                startIndex + 1, numRowsToFetch, getSortCol(), DatabaseMapper.SortOrder.ASC,
                false, args.toArray(new Object[args.size()]));

        // A null result leaves the list empty, so callers never receive null.
        if (resultSystemGroupList != null) {
            retSystemGroupList.addAll(resultSystemGroupList);
        }
        return retSystemGroupList;
    }

    @Override
    public int getSystemGroupCount(String beginsWith, Integer tobeExcludedGroupAutoIds[]) {
        String beginsWithFilter = CommonUtilities.escapedStringForLike(beginsWith) + "%";
        List<Object> args = new ArrayList<Object>();
        args.add(beginsWithFilter);
        args.addAll(Arrays.asList(tobeExcludedGroupAutoIds));
            // Uses the same clause and arguments as getSystemGroups, so the count matches the rows
            // that paging can return.
            return countRows(getMapper().getTableName(), getWhereClause(tobeExcludedGroupAutoIds.length), args.toArray(new Object[args.size()]));
    }

    @Override
    public EPOGroup getDirRoot() {
        try {
            // Looks up the directory root as the current user; SQL failures are rethrown as
            // ScorException.
            return getEpoGroupService().getDirectoryRootNode(getUser(), getConnection());
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public boolean isUserAllowedOnThisGroup(OrionUser user,
            EPOGroup dirRoot) {
        try {
            // The check applies to whichever group is passed in; validation failures are wrapped
            // in ScorException.
            return getEpoNodePermission().isUserAllowed(getConnection(), user, dirRoot);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } catch (EpoValidateException e) {
            throw new ScorException(e);
        }
    }

    @Override
    public EPODirNode findClosestChild(OrionUser user, int nodeId) {
        try {
            // Returns the nearest child of nodeId on which the user holds permission, as decided
            // by the node permission object.
            return getEpoNodePermission().getClosestChildWithPermission(getConnection(), user, nodeId);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } catch (EpoValidateException e) {
            throw new ScorException(e);
        }
    }

    @Override
    public EPOGroup getEpoGroupById(int id) {
        try {
            return getEpoGroupService().getById(getUser(), getConnection(), id);
        }
        catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public String createDirNodeTreePath(EPOGroup epoGroup) {
        StringBuffer nodeExpandPath = new StringBuffer();
        try {
            // The service appends the path into nodeExpandPath using "/" as separator; any
            // exception thrown here, checked or unchecked, is wrapped in ScorException.
            getEpoGroupService().createGroupSystemTreePath(getUser(), getConnection(), epoGroup, "/", nodeExpandPath);
        }
        catch (Exception e) {
            throw new ScorException(e);
        }
        return nodeExpandPath.toString();
    }

    /**
     * Return where clause for the query
     * @param listLength - length of the list
     * @return String
     */
    private static String getWhereClause(int listLength) {
        // With listLength 0 the clause is "NodeName LIKE ?  AND Type IN (3, 5)"; with 2 it also
        // gets " AND AutoID NOT IN " plus prepareInClause(2). Leaving the NOT IN part out when
        // nothing is excluded avoids an empty IN list.
        String whereClauseString = "NodeName LIKE ? " + " AND Type IN " + NODE_TYPES_ALLOWED + (listLength == 0 ? "" : " AND AutoID NOT IN " + ScorDatabaseUtils.prepareInClause(listLength));
        return whereClauseString;
    }

    /**
     * Return sort col for the query
     * @return String
     */
    private static String getSortCol() {
        return "NodeName";
    }

    @Override
    public List<SystemGroup> getSubGroupForGroupId(int groupId) {
        List<SystemGroup> ret = null;
        try {
            // The rows are the end ids paired with groupId in epobranchNodeenum, read through the
            // group mapper.
            ret = getMapper().getByQuery(getConnection(), getSqlForGroupsFromGroups(groupId));
        } catch (SQLException ex) {
            logger.error("Failed to get sub groups for group id " + groupId, ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
        return ret;
    }

    private static String getSqlForGroupsFromGroups(int groupId) {
        String sqlQuery =  "SELECT epobranchNodeenum.endautoid  "
                + "FROM epobranchNode INNER JOIN epobranchNodeenum ON (epobranchNode.autoId = epobranchNodeenum.startautoid) "
                + "WHERE  EPOBranchNode.AutoID = "+ groupId;
        return sqlQuery;
    }

    @Override
    public List<SystemGroup> getSystemGroupListFromAutoIDList(List<Integer> autoID) {
        // An empty list returns a new empty list without querying, since an IN clause needs at
        // least one value.
        if (autoID.isEmpty()) {
            return new ArrayList<SystemGroup>();
        }
        String whereClause = " AutoID IN " + ScorDatabaseUtils.prepareInClause(autoID.size());
        List<SystemGroup> systemGroupList = null;
        Object[] autoIDArray = autoID.toArray();
        try {
            // Each id binds to one placeholder of the IN clause, in list order.
            systemGroupList = getMapper().getWherePrepared(getConnection(), whereClause, autoIDArray);
        } catch (SQLException e) {
            logger.error("Failed to get systemGroup for autoID", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return systemGroupList;
    }

}
