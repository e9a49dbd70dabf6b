/*
 * Base for bean DAOs that delegate mapping and SQL generation to a DatabaseMapper and run
 * statements on a connection that is either set explicitly or taken from the injected connection
 * factory. Deletes, id lookups and getAll append a per-user row filter built by
 * getFilterByUserClause. That filter is the no-op predicate 1=1 unless a subclass enables
 * isFilterByUser and the user is neither an administrator nor root-level; otherwise it restricts
 * rows to agent GUIDs reachable through the user's groups. SQLExceptions are converted to
 * ScorException throughout, and every statement prepared here is closed in a finally block.
 */
package com.zenrivio.scor.common.db.dao;

import com.zenrivio.epo.computermgmt.auth.util.AuthUtil;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.security.ScorSecurityManager;
import com.zenrivio.scor.common.services.AccessValidationService;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class CommonBaseDAOImpl<T> implements CommonBaseDAO<T> {
    /**
     * Set only by the one-argument constructor; with the no-arg constructor it stays null and
     * getTableName must be overridden.
     */
    private DatabaseMapper<T> mapper;
    private ScorConnectionFactory connectionFactory;
    private ScorSecurityManager scorSecurityManager;
    /**
     * When non-null it takes precedence over the factory's thread-bound connection; setting it
     * back to null restores that fallback.
     */
    private Connection connection;
    private AccessValidationService accessValidationService;
    private static final Logger logger = SCLogger.getLogger();

    public CommonBaseDAOImpl() {

    }

    public CommonBaseDAOImpl(DatabaseMapper<T> mapper) {
        this.mapper = mapper;
    }

    @Override
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    public Connection getConnection() {
        // Resolved on each call, so with no explicit connection every statement uses whatever
        // connection the factory holds for the current thread at that moment.
        if (connection == null)
            return connectionFactory.getCurrentConnection();
        else
            return connection;
    }

    public int getInClauseMarkerLimit() {
        return 1900;
    }

    /**
     * Adds or updates the given bean instance, resolving it through its
     * identity.
     * 
     * @param instance
     */
    @Override
    public void addOrUpdateByIdentity(T instance) {
        try {
            mapper.addOrUpdate(getConnection(), instance);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public boolean addOrUpdate(T object) {
        boolean added = false;
        try {
            added = mapper.addOrUpdateByID(getConnection(), object);

        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return added;
    }

    @Override
    public void addOrUpdateBatch(List<T> objs) {
        try {
            mapper.addOrUpdateBatch(getConnection(), objs);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Deletes the object with the given unique Id
     * 
     * @param uniqueId
     */
    @Override
    public boolean delete(int uniqueId) {
        int numRowsEffected = 0;
        PreparedStatement stmt = null;
        try {
            String sql = mapper.getDeleteByUniqueIdSql();
            // The filter is inlined SQL without parameter markers, so the id stays parameter 1;
            // when filtering is off it yields 1=1 and the condition is unchanged in effect.
            sql += " and " + getFilterByUserClause();
            stmt = getConnection().prepareStatement(sql);
            stmt.setInt(1, uniqueId);
            numRowsEffected = stmt.executeUpdate();
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }

        // Exactly one row gives true, and zero rows give false, for example when the id is missing
        // or hidden by the user filter; more than one row means the unique-id SQL matched several
        // rows and is treated as an error.
        if (numRowsEffected > 1)
            throw new ScorException("DB ERROR expected to delete only one row",
                    CommonReturnCodes.UNCLASSIFIED_DB_ERROR);

        return numRowsEffected == 1;
    }

    @Override
    public boolean delete(List<T> objs) {
        int[] updateCounts = null;
        PreparedStatement stmt = null;
        try {
            String sql = mapper.getDeleteByUniqueIdSql();
            sql += " and " + getFilterByUserClause();
            // Ids are extracted in list order, so the i-th update count belongs to the i-th
            // object.
            int[] uids = getIds(objs);
            stmt = getConnection().prepareStatement(sql);
            for (int uid : uids) {
                stmt.setInt(1, uid);
                stmt.addBatch();
            }
            updateCounts = stmt.executeBatch();
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }

        // One count per submitted object is required; otherwise the batch result cannot be matched
        // to the input.
        if (updateCounts.length != objs.size())
            throw new ScorException(
                    "DB ERROR expected update counts should be equal to the number of objects submitted",
                    CommonReturnCodes.UNCLASSIFIED_DB_ERROR);

        // The scan stops at the first zero count, so later counts are not checked: counts [1, 0,
        // 2] return false rather than throwing. Negative driver codes such as
        // Statement.SUCCESS_NO_INFO pass both tests and count as success. Rows deleted before a
        // zero count stay deleted unless the caller rolls back.
        for (int i : updateCounts) {
            if (i == 0) {
                return false;
            }
            if (i > 1)
                throw new ScorException("DB ERROR expected to delete only one row",
                        CommonReturnCodes.UNCLASSIFIED_DB_ERROR);
        }
        return true;
    }

    @Override
    public boolean deleteByIds(List<Integer> ids) {
        // A null or empty list returns true without touching the database.
        if (CommonUtilities.isNullOrEmpty(ids))
            return true;

        int[] updateCounts = null;
        PreparedStatement stmt = null;
        try {
            String sql = mapper.getDeleteByUniqueIdSql();
            sql += " and " + getFilterByUserClause();
            // Ids are copied to an array and unboxed one by one as they are bound.
            Integer[] uids = new Integer[ids.size()];
            ids.toArray(uids);
            stmt = getConnection().prepareStatement(sql);
            for (int uid : uids) {
                stmt.setInt(1, uid);
                stmt.addBatch();
            }
            updateCounts = stmt.executeBatch();
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }

        if (updateCounts.length != ids.size())
            throw new ScorException(
                    "DB ERROR expected update counts should be equal to the number of ids submitted",
                    CommonReturnCodes.UNCLASSIFIED_DB_ERROR);

        // Evaluated the same way as the list-of-objects delete: the first zero count returns false
        // and any count above one throws.
        for (int i : updateCounts) {
            if (i == 0) {
                return false;
            }
            if (i > 1)
                throw new ScorException("DB ERROR expected to delete only one row",
                        CommonReturnCodes.UNCLASSIFIED_DB_ERROR);
        }
        return true;
    }

    private int[] getIds(List<T> objs) {
        int[] uids = new int[objs.size()];
        int index = 0;
        for (T o : objs) {
            // Each bean's unique id comes from the mapper.
            uids[index++] = ((DatabaseMapper<T>) mapper).getUniqueId(o);
        }
        return uids;
    }

    /**
     * Get a single item by its unique Id
     */
    @Override
    public T getById(int id) {
        PreparedStatement stmt = null;
        try {
            // The filter is appended with " and ", so the mapper's unique-id query must already
            // end in a WHERE condition for it to attach to.
            String sql = mapper.getUniqueIdQuerySql(true);
            sql += " and " + getFilterByUserClause();
            stmt = getConnection().prepareStatement(sql);
            stmt.setInt(1, id);
            // Only the first row is returned; further matches are ignored, and no row gives null.
            List<T> dataList = mapper.getByQuery(getConnection(), stmt);
            return dataList.isEmpty() ? null : dataList.get(0);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }
    }

    @Override
    public T getById(long id) {
        PreparedStatement stmt = null;
        try {
            String sql = mapper.getUniqueIdQuerySql(true);
            sql += " and " + getFilterByUserClause();
            stmt = getConnection().prepareStatement(sql);
            // Same flow as the int overload, but the id is bound as a long.
            stmt.setLong(1, id);
            List<T> dataList = mapper.getByQuery(getConnection(), stmt);
            return dataList.isEmpty() ? null : dataList.get(0);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }
    }

    /**
     * Returns all the objects of this type present in the table
     * 
     * @return
     */
    @Override
    public List<T> getAll() {
        PreparedStatement stmt = null;
        try {
            String sql = mapper.getSelectSql(true);
            // The select SQL carries no condition, so the filter is attached with WHERE; its 1=1
            // form keeps the statement valid when filtering is off.
            sql += " where " + getFilterByUserClause();
            stmt = getConnection().prepareStatement(sql);
            return mapper.getByQuery(getConnection(), stmt);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }
    }

    public DatabaseMapper<T> getMapper() {
        return mapper;
    }

    /************ Convenience methods ***************/

    protected List<T> getWherePrepared(String wherePrepared, Object... args) {
        try {
            return mapper.getWherePrepared(getConnection(), wherePrepared, args);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    protected List<T> getWherePreparedOrderedPaginated(String wherePrepared, int startIndex, int numRows,
            String sortCol, DatabaseMapper.SortOrder sortOrder, boolean doJoin, Object... args) {
        try {
            return mapper.getWherePreparedOrdered(getConnection(), wherePrepared, startIndex, numRows, sortCol,
                    sortOrder, doJoin, args);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    protected List<T> getByQueryPrepared(String sqlQuery, Object... params) {
        // Defaults to the mapper's bean class with start 1 and size -1, which are passed unchanged
        // to the mapper.
        return getByQueryPrepared(sqlQuery, mapper.getBeanClass(), 1, -1, params);
    }

    protected List<T> getByQueryPrepared(String sqlQuery, int start, int size, Object... params) {
        return getByQueryPrepared(sqlQuery, mapper.getBeanClass(), start, size, params);
    }

    protected List<T> getByQueryPrepared(String sqlQuery, Class<T> elementCls, int start, int size, Object... params) {
        try {
            return mapper.getByQueryPrepared(getConnection(), sqlQuery, elementCls, start, size, params);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    protected int countRows(String tabelName, String condition, Object... parameterValues) {
        try {
            return ScorDatabaseUtils.countRowsPrepared(getConnection(), tabelName, condition, parameterValues);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    protected T getByIdentityInstance(T object) {
        try {
            return (T) mapper.getByIdentityInstance(getConnection(), object);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Qualifies the AGENTGUID column with getTableName(), which throws when there is no mapper and
     * no override.
     */
    protected String getFilterByUserClause() {
        return getFilterByUserClause(getTableName(), "AGENTGUID");
    }

    protected String getFilterByUserClause(String agentGuidColName) {
        return getFilterByUserClause(getTableName(), agentGuidColName);
    }

    protected String getFilterByUserClause(String tabelName, String agentGuidColName) {
        // Checks run in this order: filtering disabled or an administrator user returns 1=1 before
        // any group lookup, while root-level access is checked only after the group CSV has been
        // built.
        if (!isFilterByUser()
                || CommonAuthUtilities.isEpoAdmin(getUser())) {
            return " 1=1 ";
        }

        StringBuilder sb = new StringBuilder();
        String groups = AuthUtil.getCSVGroupIDs(getUser());

        if (getAccessValidationService().isRootLevelAccess(getUser()))
            return " 1=1 ";

        // When the temp table exists on this connection, it is repopulated on every call, so each
        // filtered query first runs a delete and an insert on that same connection.
        try {
            boolean isTempTableExist = ScorDatabaseUtils.isTempTableExist(getConnection(),
                    CommonConstants.TEMP_TABLE_USER_FILTERED_AGENT_GUIDS);
            if (isTempTableExist) {
                // populate temp table
                populateTempTable(getConnection(), groups, CommonConstants.TEMP_TABLE_USER_FILTERED_AGENT_GUIDS);
                // The clause reads a literal table name, so it must stay in step with the table
                // named by the constant used to populate it.
                sb.append(getColumnMappedToHostTable(tabelName, agentGuidColName)).append(
                        " IN (select agentguid from [#SCOR_AGENTGUID_TEMP_TABLE_])");

            } else {
                // fall back to the node permissions subquery
                logger.debug("In getFilterByUser clause, agentGuid could not be populated from temp table, "
                        + "fetching through EPOLeafNode");
                // Without the temp table, the same group-permission lookup is inlined as a nested
                // subquery; the group ids are concatenated into the SQL text rather than bound.
                sb.append(getColumnMappedToHostTable(tabelName, agentGuidColName))

                        .append(" IN (SELECT AgentGUID FROM EPOLeafNode epf")
                        .append(" WHERE epf.AgentGUID IS NOT NULL ")
                        .append(" AND epf.ParentID IN (SELECT AutoID ")
                        .append(" FROM EPOBranchNode ").append(" WHERE AutoID IN (SELECT NodeID ")
                        .append(" FROM EPONodePermissions ")
                        .append(" WHERE EPONodePermissions.GroupID IN (").append(groups).append("))))");
            }
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return sb.toString();
    }

    public void populateTempTable(Connection con, String groups, String tempTableName) {
        StringBuilder populateTempTableQuery = new StringBuilder();
        // Builds one multi-statement script: clear the table, then insert the agent GUIDs of leaf
        // nodes whose parent branch is permitted to any of the given groups. Both statements run
        // in a single executeUpdateQuery call, so on success the table holds only the current
        // user's set.
        populateTempTableQuery.append("delete from ").append(tempTableName).append(";");
        populateTempTableQuery.append("insert into ").append(tempTableName).append("(agentguid)");
        populateTempTableQuery
                .append("SELECT epf.AgentGUID FROM EPOLeafNode epf WHERE epf.AgentGUID IS NOT NULL ")
                .append(" AND epf.ParentID IN ")
                .append("(SELECT AutoID ")
                .append(" FROM EPOBranchNode ")
                .append(" WHERE AutoID IN (SELECT NodeID ")
                .append(" FROM EPONodePermissions ")
                .append(" WHERE EPONodePermissions.GroupID IN (")
                .append(groups).append(")));");
        try {
            logger.debug("executing query:" + populateTempTableQuery.toString());
            ScorDatabaseUtils.executeUpdateQuery(con, populateTempTableQuery.toString());
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }

    }

    protected String getColumnMappedToHostTable() {
        // Qualifies with the real table name, while the two-argument form accepts any alias.
        return new StringBuilder().append(getTableName()).append(".").append("AGENTGUID").toString();
    }

    protected String getColumnMappedToHostTable(String tableAliasName, String agentGuidColName) {
        return new StringBuilder().append(tableAliasName).append(".").append(agentGuidColName).toString();
    }

    protected String getTableName() {
        if (mapper != null)
            return mapper.getTableName();

        // Subclasses built without a mapper must override this, because the user filter relies on
        // it.
        throw new ScorException("Provide a mapper to DAO or override getTableName()");

    }

    public void setConnectionFactory(ScorConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public ScorConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public OrionUser getUser() {
        // Requires the security manager to be injected; the user is looked up anew on each call,
        // and getFilterByUserClause calls this up to three times.
        return getScorSecurityManager().getLoggedInUser();
    }

    public void setScorSecurityManager(ScorSecurityManager scorSecurityManager) {
        this.scorSecurityManager = scorSecurityManager;
    }

    public ScorSecurityManager getScorSecurityManager() {
        return scorSecurityManager;
    }

    /*
     * Filtering by user is off by default; subclasses may override to enable it.
     */
    protected boolean isFilterByUser() {
        return Boolean.FALSE;
    }

    public AccessValidationService getAccessValidationService() {
        return accessValidationService;
    }

    public void setAccessValidationService(AccessValidationService accessValidationService) {
        this.accessValidationService = accessValidationService;
    }
}
