/*
 * Builds T-SQL text for purging rows of the table named in a PurgeFeatureConfig and runs it on the
 * DAO's connection. Purging is either by age, where the configured time column is older than a
 * date string, or by a caller-supplied FROM clause. Count methods prefix the FROM clause with
 * SELECT count(DISTINCT alias.id). Purge methods build SELECT DISTINCT TOP n alias.id FROM ...,
 * then wrap it in a DELETE joined to that derived table. The configured SQL alias replaces the
 * table name only in by-query mode, so a FROM clause given to the by-query methods must use that
 * alias when one is set.
 */
package com.zenrivio.scor.purge.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * PurgeTaskDAOImpl implements the DAO which will perform purge actions in DB.
 */
public class PurgeTaskDAOImpl extends CommonBaseDAOImpl implements PurgeTaskDAO {

    private static final Logger logger = Logger.getLogger(PurgeTaskDAOImpl.class);

    /**
     * Executes the query and returns the count as long.
     * @param countQuery
     * @return count as long
     */
    private long executeCountQuery(String countQuery) {

        // Stays -1 when the count query returns no row.
        long totalRecordsToBeDeleted = -1;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;

        try {
            stmt = getConnection().prepareStatement(countQuery);
            resultSet = stmt.executeQuery();
            if (resultSet.next()) {
                totalRecordsToBeDeleted = resultSet.getInt(1);
                logger.debug("Total number of records to be deleted are " + totalRecordsToBeDeleted);
            }
        } catch (SQLException e) {
            // The SQLException is rethrown in converted form; the finally block still closes the
            // result set and then the statement.
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(resultSet);
            ScorDatabaseUtils.close(stmt);
        }
        return totalRecordsToBeDeleted;
    }

    /**
     * Executes the purge query and returns the number of records deleted.
     * @param query
     * @return count of number of records deleted.
     */
    private int executePurgeQuery(String query) {

        PreparedStatement stmt = null;
        int numDeleted = 0;
        Connection connection = getConnection();

        try {
            logger.debug("Purge query : " + query);
            stmt = connection.prepareStatement(query);
            // executeUpdate returns the number of rows the DELETE removed.
            numDeleted = stmt.executeUpdate();
            logger.debug("Deleted " + numDeleted + " records.");
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }
        return numDeleted;
    }


    @Override
    public long getCountForDeleteByAge(PurgeFeatureConfig purgeFeatureConfig, String date) {
        StringBuilder sql = getCountSQL(fromQueryForDeleteByAge(purgeFeatureConfig, date), purgeFeatureConfig, false);
        return executeCountQuery(sql.toString());
    }

    @Override
    public long getCountForDeleteByQuery(String fromSQLString, PurgeFeatureConfig purgeFeatureConfig)
    {
        StringBuilder sql = getCountSQL(fromSQLString, purgeFeatureConfig, true);
        return executeCountQuery(sql.toString());
    }

    /**
     * Example: table T, id column ID and no alias give "SELECT count(DISTINCT T.ID ) " followed by
     * the FROM clause. In by-query mode with alias a, it gives "SELECT count(DISTINCT a.ID ) ".
     */
    private StringBuilder getCountSQL(String fromSQLString, PurgeFeatureConfig purgeFeatureConfig, boolean purgeByQuery)
    {
        String idColumnName = purgeFeatureConfig.getIdColumnName();
        String tableName = purgeFeatureConfig.getTableName();
        String aliasName = tableName;
        if (purgeByQuery && !CommonUtilities.isNullOrEmpty(purgeFeatureConfig.getAliasNameForSQL()))
        {
            aliasName = purgeFeatureConfig.getAliasNameForSQL();
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(DISTINCT " + aliasName + "." + idColumnName + " ) ").append(fromSQLString);
        logger.debug("Count query for purge " + sql.toString());
        return sql;
    }

    @Override
    public int purgeByAge(PurgeFeatureConfig purgeFeatureConfig, String date, int numToDelete) {
        String selectSQL = getSelectSQL(purgeFeatureConfig, date, numToDelete);
        int numDeleted = purge(purgeFeatureConfig, selectSQL);
        return numDeleted;
    }

    @Override
    public String getSelectSQL(PurgeFeatureConfig purgeFeatureConfig, String date, int maxNumToDel) {
        return getSelectSQL(fromQueryForDeleteByAge(purgeFeatureConfig, date), purgeFeatureConfig, maxNumToDel, false);
    }

    @Override
    public int purgeByQuery(String fromSQLString, PurgeFeatureConfig purgeFeatureConfig, int maxNumToDelete)
    {
        String selectSQL = getSelectSQL(fromSQLString, purgeFeatureConfig, maxNumToDelete, true);
        int numDeleted = purge(purgeFeatureConfig, selectSQL);
        return numDeleted;
    }

    @Override
    public String getSelectSQL(String fromSQLString, PurgeFeatureConfig purgeFeatureConfig, int maxNumToDelete)
    {
       return getSelectSQL(fromSQLString, purgeFeatureConfig, maxNumToDelete, true);
    }

    /**
     * Builds both DELETE statements from the same TOP-n select so that they target the same batch
     * of ids. The parent-table delete runs first, and only when the config names a parent table
     * and ScorConfig.isEventsInEpoTableSupported is on.
     */
    private int purge(PurgeFeatureConfig purgeFeatureConfig, String selectSQL) {

        String querySQL = getPurgeTableSQL(selectSQL, purgeFeatureConfig);

        int numDeleted = 0;

        if (!CommonUtilities.isNullOrEmpty(purgeFeatureConfig.getParentTableName()) &&
                ScorConfig.isEventsInEpoTableSupported.get()) {
            String  purgeParentTableSql = getPurgeParentTableSQL(selectSQL, purgeFeatureConfig);
            numDeleted = numDeleted + executePurgeQuery(purgeParentTableSql);
        }

        // The table delete runs only when the parent-table step was skipped or removed no rows.
        // The method therefore returns one statement's count, not a sum of both.
        if (numDeleted == 0) {
            numDeleted = numDeleted + executePurgeQuery(querySQL);
        }
        return numDeleted;
    }

    /**
     * Example: table T, time column C and date string D give " FROM T WHERE 'D' > T.C". The date
     * text is placed between quotes exactly as passed, so its format decides how the database
     * compares it with the column.
     */
    private String fromQueryForDeleteByAge(PurgeFeatureConfig purgeFeatureConfig, String date) {
        String tableName = purgeFeatureConfig.getTableName();
        String timeCol = purgeFeatureConfig.getTimeColumnName();

        StringBuilder sb = new StringBuilder();
        sb.append(" FROM ")
          .append(tableName)
          .append(" WHERE '")
          .append(date)
          .append("' > ")
          .append(tableName).append('.').append(timeCol);

        logger.debug("From query for purge by age " + sb.toString());

        return sb.toString();
    }

    private String getPurgeParentTableSQL(String selectSQL, PurgeFeatureConfig purgeFeatureConfig) {
        String selectSQLMod = selectSQL;
        // A case-insensitive substring test on the whole select, so any "where" in the text, not
        // just a WHERE keyword, leads to appending AND.
        if (selectSQL.toLowerCase().contains("where"))
        {
            selectSQLMod = selectSQLMod + " AND ";
        }
        else
        {
            selectSQLMod = selectSQLMod + " WHERE ";
        }
        selectSQLMod = selectSQLMod + purgeFeatureConfig.getReferenceColumnToParentTable() + " IS NOT NULL ";

        StringBuilder sql = new StringBuilder();
        // Shape: DELETE P FROM ( SELECT T.R FROM T WHERE T.ID IN ( select AND R IS NOT NULL ) ) as
        // T1 WHERE P.PID = T1.R. This removes the parent rows referenced by the selected child
        // rows whose reference column is not null.
        sql.append("DELETE " + purgeFeatureConfig.getParentTableName() + " FROM ")
           .append("( ").append(" SELECT ")
           .append(purgeFeatureConfig.getTableName()).append('.').append(purgeFeatureConfig.getReferenceColumnToParentTable())
           .append(" FROM ").append(purgeFeatureConfig.getTableName())
           .append(" WHERE ").append(purgeFeatureConfig.getTableName()).append('.').append(purgeFeatureConfig.getIdColumnName())
           .append(" IN ( ").append(selectSQLMod).append(" ) ) as T1 ")
           .append("WHERE " + purgeFeatureConfig.getParentTableName() + '.').append(purgeFeatureConfig.getIdColumnParentTable())
           .append(" = T1.").append(purgeFeatureConfig.getReferenceColumnToParentTable());

        if (logger.isDebugEnabled())
        {
            logger.debug("Delete by query SQL: " + sql.toString());
        }
        return sql.toString();
    }

    private String getSelectSQL(String fromSQLString, PurgeFeatureConfig purgeFeatureConfig, int maxNumToDelete, boolean purgeByQuery) {
        StringBuilder sql = new StringBuilder();
        String idColumnName = purgeFeatureConfig.getIdColumnName();
        String tableName = purgeFeatureConfig.getTableName();
        String aliasName = tableName;
        if (purgeByQuery && !CommonUtilities.isNullOrEmpty(purgeFeatureConfig.getAliasNameForSQL()))
        {
            aliasName = purgeFeatureConfig.getAliasNameForSQL();
        }

        // Example: limit 500, alias a, id ID and FROM clause " FROM T a WHERE ..." give " SELECT
        // DISTINCT TOP 500 a.ID  FROM T a WHERE ...". By-age mode always uses the table name,
        // because its FROM clause names the table directly.
        sql.append(" SELECT DISTINCT TOP ")
           .append(maxNumToDelete)
           .append(' ')
           .append(aliasName)
           .append('.')
           .append(idColumnName)
           .append(' ')
           .append(fromSQLString);

        if(logger.isDebugEnabled())
        {
            logger.debug("Select SQL: " + sql.toString());
        }
        return sql.toString();
    }

    private String getPurgeTableSQL(String selectSql, PurgeFeatureConfig purgeFeatureConfig )
    {

        StringBuilder sql = new StringBuilder();
        String idColumnName = purgeFeatureConfig.getIdColumnName();
        String tableName = purgeFeatureConfig.getTableName();

        // Example: " DELETE T FROM ( select ) as T1 WHERE T.ID = T1.ID". The join works because
        // the select's only column is alias.ID, which the derived table T1 exposes under the name
        // ID.
        sql.append("DELETE ").append(tableName).append(" FROM ")
           .append("( ").append(selectSql).append(" ) as T1 ")
           .append("WHERE ").append(tableName).append('.').append(idColumnName)
           .append(" = T1.").append(idColumnName);

        if (logger.isDebugEnabled())
        {
            logger.debug("Delete by query SQL: " + sql.toString());
        }
        return sql.toString();
    }

}
