/*
 * Reads, updates and deletes rows of SCOR_OBSERVATIONS for the observation-mode feature, extending
 * a generic base DAO whose mapper turns rows into Observation objects. Observations form trees
 * through PARENT_AUTO_ID, with IS_ROOT marking the top of each tree; several methods walk or
 * delete whole trees with recursive common table expressions. "Similar" observations are matched
 * by ActiveX name, binary name or binary checksum, chosen by observation type, and that same
 * type-to-column mapping appears in three methods that must stay in step. SQL is written in SQL
 * Server syntax (TOP, DATEADD, DATEDIFF, IF EXISTS) with ? placeholders, and many statements
 * append the user filter clause from the base class. SQLExceptions become the project's runtime
 * exception through JDBCExceptionHandler, except in getExecDenySibling, which logs and returns
 * null; approval updates run under a shared feature write lock.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.db.model.Observation;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Hands the observation mapper to the base DAO, so every getMapper() call below loads rows into
 * Observation objects through that mapper's column mapping.
 */
public class ObservationModeDAOImpl extends
    CommonBaseDAOImpl<Observation> implements ObservationModeDAO {
  private static final Logger logger = SCLogger.getLogger();
  /**
   * Half-width of the time window used for sibling and exec-deny matching, in milliseconds; a row
   * counts if its DETECTED_UTC lies within 30 seconds before or after the reference observation.
   */
  private static final long THIRTY_SECONDS = 30000L;
  /**
   * Qualified with the table name because several queries join EPOLeafNode, which has its own
   * AgentGUID column; an unqualified AGENTGUID there would be ambiguous to the database.
   */
  private static final String FULLY_QUALIFIED_COL_AGENT_GUID =
      "SCOR_OBSERVATIONS.AGENTGUID";
  /**
   * Used only by the limited-children query, where it is selected in both the anchor and the outer
   * recursive part of the CTE, so both halves yield the same columns in the same order as UNION
   * ALL requires.
   */
  private static final String COLUMN_LIST =
      "AUTO_ID, AGENTGUID, BINARY_CKSUM, BINARY_NAME, ACTIVEX_NAME, "
      + "ACTIVEX_FILE_NAMES, BINARY_PARENT_ID, BINARY_TYPE, CERTIFICATE, "
      + "DENY_REASON, DETECTED_UTC, EXPLOIT_TYPE, RECEIVED_UTC, IS_INSTALLER, "
      + "IS_PARENT_INTERPRETER, IS_SYSTEM_FILE, IS_NETWORK_PATH, "
      + "OBSERVATION_TYPE, PROCESS_ID, APPROVAL_STATUS, REMARKS, "
      + "PARENT_AUTO_ID, IS_ROOT, ROOT_AUTO_ID, USER_NAME";
  /**
   * Marker that query templates carry in place of their WHERE text. It is substituted with
   * String.replace in one method and with replaceAll (a regex) in two others, so it must stay free
   * of regex metacharacters.
   */
  private static final String REPLACE_WHERE_FRAG = "@whereclause@";

  /**
   * Built once from CommonUtilities as an IS_ROOT pair with the value 1 in single quotes, prefixed
   * by AND, so it can be appended straight after a caller's where clause to keep only root
   * observations.
   */
  private static final String rootObservationWhereClause =
      " AND " + CommonUtilities.toPairInSingleQuotes("IS_ROOT", "1");

  /**
   * Carries exactly four LIKE placeholders; both callers bind the same four %text% patterns in
   * this order, so adding or removing a column here means changing the argument arrays too.
   */
  private static final String searchStringClause =
      " AND (BINARY_NAME like ?  OR PARENT_PROCESS_NAME like ?  OR "
          + "EPOLeafNode.NodeName like ?  OR ACTIVEX_NAME like ? )";

  public ObservationModeDAOImpl() {
    super(ObservationModeMapper.mapper);
  }

  /**
   * Returns one page of root observations. Without search text it first runs a paged id-only
   * query, then reloads full rows for those ids; with search text it hands the where clause and
   * four LIKE patterns to the mapper, which does its own paging and ordering. An empty or null
   * page is returned unchanged.
   */
  @Override
  public List<Observation> getRootObservations(
      final String whereClause, final String searchString, final int index,
      final int numRowsPerPage,
      final String sortColumn, final DatabaseMapper.SortOrder sortOrder) {
    try {
      // The template still holds the where-clause token at this point; the caller's clause, the
      // root filter, optional search filter and user filter are combined before substitution.
      String query = getRootObservationQuery();
      String finalWhereClause = whereClause + getRootObservationsWhereClause(
          searchString);

      // The user filter is joined with a lowercase " and ", so the caller's whereClause must be a
      // complete boolean expression on its own.
      finalWhereClause = finalWhereClause + " and "
          + getFilterByUserClause();
      logger.debug("finalWhereClause: " + finalWhereClause);
      query = query.replace(REPLACE_WHERE_FRAG, finalWhereClause);

      // A page size of -1 means no paging, so no ROWNUM bounds are added and all matching ids come
      // back.
      if (numRowsPerPage != -1) {
        // ROWNUM starts at 1 in the inner ROW_NUMBER, and the upper bound is exclusive; for index
        // 1 and 20 rows per page this gives ROWNUM >= 1 AND ROWNUM < 21, i.e. rows 1 to 20.
        int endIdx = index + numRowsPerPage;
        query = query + " WHERE ROWNUM >= " + index + " " + "AND ROWNUM < "
            + endIdx;
      }

      List<Observation> observations = null;
      // Only this branch uses the ROWNUM query built above; the search branch passes
      // finalWhereClause to the mapper and ignores query.
      if (ScorUtilities.isNullOrEmpty(searchString)) {
        logger.debug("executing query without search string:" + query
            + makeOrderBy(sortColumn, sortOrder));
        observations =
            getMapper().getByQuery(
                getConnection(), query + makeOrderBy(sortColumn, sortOrder));
        // Returning early here also keeps getIdsFromObservations away from an empty list, where
        // trimming the trailing comma would fail.
        if (ScorUtilities.isNullOrEmpty(observations)) {
          return observations;
        }
        // The first query only selects AUTO_ID, so the full rows are fetched again by id and
        // sorted once more with the same column and order.
        String ids = getIdsFromObservations(observations);
        observations =
            getObservationsByCommaSeparatedIds(ids, sortColumn, sortOrder);
      } else {
        // The text is escaped for LIKE and wrapped in % on both sides, so a search for calc
        // becomes %calc% and matches that text anywhere in each of the four searched columns.
        final String findString =
            ScorUtilities.escapedStringForLike(searchString);
        logger.debug("executing query with search criteria:"
            + finalWhereClause);
        observations =
            getMapper()
                .getWherePreparedOrdered(
                    getConnection(), finalWhereClause, index, numRowsPerPage,
                    sortColumn, sortOrder, true, new Object[] {
                        "%" + findString + "%", "%" + findString + "%",
                        "%" + findString + "%", "%" + findString + "%" });
      }
      return observations;
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Joins the ids into a comma list by appending a comma after each id and then dropping the last
   * character; ids 5, 9 and 12 give 5,9,12. The list must not be empty.
   */
  private String getIdsFromObservations(final List<Observation> observations) {
    final StringBuilder ids = new StringBuilder();
    for (final Observation observation : observations) {
      ids.append(observation.getAutoId()).append(',');
    }
    return ids.substring(0, ids.length() - 1);
  }

  private List<Observation> getObservationsByCommaSeparatedIds(
      final String observationIds, final String sortColumn,
      final DatabaseMapper.SortOrder sortOrder) throws SQLException {
    // The ids are written into the SQL rather than bound, and the ORDER BY is carried inside the
    // where text, so the mapper receives no parameters.
    String whereClause = "SCOR_OBSERVATIONS.AUTO_ID in (";
    whereClause += observationIds + ")" + makeOrderBy(sortColumn, sortOrder);
    return getMapper().getWherePrepared(getConnection(), whereClause,
        new Object[] {});
  }

  /**
   * Numbers every matching row by DETECTED_UTC descending inside the derived table TEMP, so page
   * membership always follows newest detection first; a requested sort only reorders rows within
   * that page. An outer ORDER BY can only name columns TEMP exposes: ROWNUM, AUTO_ID,
   * DETECTED_UTC, BINARY_NAME and PARENT_PROCESS_NAME.
   */
  private String getRootObservationQuery() {
    final String query =
        "SELECT AUTO_ID FROM ( SELECT ROW_NUMBER() OVER (ORDER BY "
            + "SCOR_OBSERVATIONS.DETECTED_UTC DESC)"
            + " AS ROWNUM,"
            + "SCOR_OBSERVATIONS.AUTO_ID, "
            + "SCOR_OBSERVATIONS.DETECTED_UTC, "
            + "SCOR_OBSERVATIONS.BINARY_NAME"
            + ", PARENT_PROCESS_NAME"
            + " FROM SCOR_OBSERVATIONS"
            + " LEFT JOIN EPOLeafNode"
            + " ON SCOR_OBSERVATIONS.AGENTGUID=EPOLeafNode.AgentGUID"
            // join with the parent branch node
            + " left join EPOBranchNode"
            + " on EPOLeafNode.ParentID=EPOBranchNode.AutoID "
            // Add query for parent object name
            + " LEFT OUTER JOIN (SELECT AUTO_ID AS PARENT_ID, "
            + "BINARY_NAME AS PARENT_PROCESS_NAME FROM SCOR_OBSERVATIONS)"
            + " PARENT ON SCOR_OBSERVATIONS.PARENT_AUTO_ID=PARENT.PARENT_ID"
            + " WHERE " + REPLACE_WHERE_FRAG + " ) " + "AS TEMP ";
    return query;
  }

  /**
   * Builds the trailing sort text: a null column gives an empty string, ASC gives asc, and any
   * other order, including null, gives desc. For DETECTED_UTC and ASC the result is " order by
   * DETECTED_UTC asc".
   */
  private static String makeOrderBy(final String sortCol,
      final DatabaseMapper.SortOrder sortOrder) {
    if (sortCol == null) {
      return "";
    }
    return (" order by " + sortCol
        + (sortOrder == DatabaseMapper.SortOrder.ASC ? " asc" : " desc"));
  }

  /**
   * With no search text only the root filter is added, so the four LIKE placeholders appear only
   * when the caller will actually bind four patterns.
   */
  private String getRootObservationsWhereClause(final String searchString) {
    if (ScorUtilities.isNullOrEmpty(searchString)) {
      return rootObservationWhereClause;
    }

    return rootObservationWhereClause + searchStringClause;
  }

  /**
   * Counts the rows that getRootObservations pages over, built from the same where-clause pieces
   * so totals and pages agree.
   */
  @Override
  public int getRootObservationsCount(final String whereClause,
      final String searchString) {
    try {
      String finalWhereClause = whereClause + getRootObservationsWhereClause(
          searchString);

      finalWhereClause = finalWhereClause + " and "
          + getFilterByUserClause();

      // Joins EPOLeafNode and the PARENT derived table because the search clause refers to
      // EPOLeafNode.NodeName and PARENT_PROCESS_NAME; dropping either join would break counting
      // with search text.
      final String query =
          "Select count(1) from SCOR_OBSERVATIONS"
              + " LEFT JOIN EPOLeafNode"
              + " ON SCOR_OBSERVATIONS.AGENTGUID=EPOLeafNode.AgentGUID"
              // Add query for parent object name
              + " LEFT OUTER JOIN (SELECT AUTO_ID AS PARENT_ID, "
              + "BINARY_NAME AS PARENT_PROCESS_NAME FROM SCOR_OBSERVATIONS)"
              + " PARENT ON SCOR_OBSERVATIONS.PARENT_AUTO_ID=PARENT.PARENT_ID"
              + " where " + finalWhereClause;

      // Without search text the clause has no placeholders, so an empty argument array is passed.
      if (ScorUtilities.isNullOrEmpty(searchString)) {
        return ScorDatabaseUtils.getIntResult(getConnection(), query,
            new Object[] {});
      }

      final String findString = ScorUtilities.escapedStringForLike(
          searchString);
      return ScorDatabaseUtils.getIntResult(getConnection(), query,
          new Object[] { "%" + findString + "%", "%" + findString + "%",
              "%" + findString + "%", "%" + findString + "%" });

    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Finds other non-root PROCESS_CREATED observations from the same agent and parent with the same
   * binary name, detected within 30 seconds either side of the given one. ActiveX install
   * observations always get an empty list.
   */
  @Override
  public List<Observation> getSiblingObservations(
      final Observation observation) {
    // if observation type is 'ACTX_INSTALL_PREVENTED', then to-be-approved
    // siblings should not be returned
    // therefore send empty siblings
    if (observation.getObservationType()
        .equalsIgnoreCase("ACTX_INSTALL_PREVENTED")) {
      // A new mutable LinkedList is returned rather than null, so callers can iterate or add to
      // it.
      return new LinkedList<Observation>();
    }
    // The observation's own row is excluded through AUTO_ID != ?, so it is never reported as its
    // own sibling.
    final StringBuilder whereClause = new StringBuilder();
    whereClause
        .append(FULLY_QUALIFIED_COL_AGENT_GUID)
        .append("= ? AND ")
        .append("PARENT_AUTO_ID")
        .append("= ? AND ")
        .append("AUTO_ID")
        .append(" != ? AND ")
        .append("IS_ROOT")
        .append(" != '1'")
        .append(" AND ")
        .append("DETECTED_UTC")
        .append(" BETWEEN ? AND ? ")
        .append(" AND ")
        .append("BINARY_NAME")
        .append("= ? AND ")
        .append("OBSERVATION_TYPE")
        .append(" = '")
        .append("PROCESS_CREATED")
        .append('\'');

    // The window is centred on the detected time after the helper adjusts it for the JVM's default
    // time zone; a detection at 12:00:00 gives 11:59:30 to 12:00:30, inclusive because of BETWEEN.
    final Timestamp beforeTime =
        new Timestamp(ScorUtilities.subtractTimeZoneOffsetToUTCTime(
            observation.getDetectedUTC(), TimeZone.getDefault()).getTime()
            - THIRTY_SECONDS);
    final Timestamp afterTime =
        new Timestamp(ScorUtilities.subtractTimeZoneOffsetToUTCTime(observation
            .getDetectedUTC(), TimeZone.getDefault()).getTime()
            + THIRTY_SECONDS);
    try {
      // Arguments follow placeholder order: agent GUID, parent id, own id, window start, window
      // end, binary name.
      return (getMapper().getWherePrepared(
                  getConnection(), whereClause.toString(),
                  new Object[] { observation.getAgentGuid(),
                      observation.getParentAutoId(), observation.getAutoId(),
                      beforeTime, afterTime, observation.getBinaryName() }));
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Returns the root row and all of its descendants at any depth through the recursive query, with
   * the statement closed in the finally block whether or not mapping succeeds.
   */
  @Override
  public List<Observation> getChildObservations(final int rootObservationId) {
    final String query = getQueryForChildObservations();

    PreparedStatement preparedStatement = null;
    try {
      preparedStatement = getConnection().prepareStatement(query);
      // The single placeholder is the root id in the CTE anchor; the recursive half binds nothing.
      preparedStatement.setInt(1, rootObservationId);
      return (getMapper().getByQuery(getConnection(), preparedStatement));
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    } finally {
      ScorDatabaseUtils.close(preparedStatement);
    }
  }

  // @formatter:off

  /**
   * WITH SCOR_OBSERVATIONS_TEMP AS ( SELECT <columns> FROM SCOR_OBSERVATIONS WHERE AUTO_ID =
   * <rootObservationId> UNION ALL SELECT t. <same columns as above>.. FROM SCOR_OBSERVATIONS t
   * INNER JOIN SCOR_OBSERVATIONS_TEMP tcte ON tcte.AUTO_ID = t.PARENT_AUTO_ID ) SELECT * FROM
   * SCOR_OBSERVATIONS_TEMP
   */
  // @formatter:on
  private String getQueryForChildObservations() {

    // The user filter is applied only to the anchor row; descendants are reached through
    // PARENT_AUTO_ID links alone, so a visible root brings its whole subtree with it.
    final String query =
        new StringBuilder()
            .append("WITH SCOR_OBSERVATIONS_TEMP AS ( SELECT  AUTO_ID, ")
            .append("AGENTGUID,BINARY_CKSUM,BINARY_NAME,ACTIVEX_NAME, ")
            .append("ACTIVEX_FILE_NAMES, BINARY_PARENT_ID, BINARY_TYPE, ")
            .append("CERTIFICATE,DENY_REASON, DETECTED_UTC, EXPLOIT_TYPE,")
            .append("RECEIVED_UTC, IS_INSTALLER, IS_PARENT_INTERPRETER, ")
            .append("IS_SYSTEM_FILE, IS_NETWORK_PATH, OBSERVATION_TYPE,  ")
            .append("PROCESS_ID, APPROVAL_STATUS, REMARKS, PARENT_AUTO_ID, ")
            .append("IS_ROOT, ROOT_AUTO_ID, USER_NAME")
            .append(" FROM SCOR_OBSERVATIONS")
            .append(" WHERE AUTO_ID")
            .append(" = ? and ")
            .append(getFilterByUserClause())
            .append(" UNION ALL SELECT ")
            .append("t.AUTO_ID, t.AGENTGUID,t.BINARY_CKSUM,t.BINARY_NAME,")
            .append("t.ACTIVEX_NAME, t.ACTIVEX_FILE_NAMES, ")
            .append("t.BINARY_PARENT_ID, t.BINARY_TYPE, t.CERTIFICATE,")
            .append("t.DENY_REASON, t.DETECTED_UTC, t.EXPLOIT_TYPE,")
            .append("t.RECEIVED_UTC, t.IS_INSTALLER, ")
            .append("t.IS_PARENT_INTERPRETER, t.IS_SYSTEM_FILE, ")
            .append("t.IS_NETWORK_PATH, t.OBSERVATION_TYPE,  ")
            .append("t.PROCESS_ID, t.APPROVAL_STATUS, t.REMARKS, ")
            .append("t.PARENT_AUTO_ID, t.IS_ROOT, t.ROOT_AUTO_ID, ")
            .append("t.USER_NAME")
            .append(" FROM ")
            .append("SCOR_OBSERVATIONS")
            .append(" t INNER JOIN ")
            .append("SCOR_OBSERVATIONS")
            .append("_TEMP tcte ON tcte.AUTO_ID")
            .append(" = t.PARENT_AUTO_ID")
            .append(" ) SELECT * FROM ")
            .append("SCOR_OBSERVATIONS")
            .append("_TEMP")
            .toString();

    return query;
  }

  /**
   * Returns the newest PROCESS_CREATED row for the agent, process id and binary name whose AUTO_ID
   * is below the given one, i.e. the most recent earlier creation of that process; null when none
   * exists.
   */
  @Override
  public Observation getLatestProcessCreatedObservationByPIDAndBinaryName(
      final String agentGUID, final Integer pid, final String binaryName,
      final Integer autoId) {
    List<Observation> list = null;
    PreparedStatement ps = null;
    try {

      // TOP 1 with ORDER BY AUTO_ID DESC picks the highest id below the bound; with rows 40, 55
      // and 70 and autoId 60, row 55 is returned.
      final String sql =
          "select TOP 1 * from SCOR_OBSERVATIONS"
              + " where " + FULLY_QUALIFIED_COL_AGENT_GUID + " = ? and "
              + "OBSERVATION_TYPE"
              + " = 'PROCESS_CREATED' and "
              + "PROCESS_ID = ? and "
              + "BINARY_NAME = ? and "
              + "AUTO_ID < ? ORDER by "
              + "AUTO_ID DESC";

      ps = getConnection().prepareStatement(sql);

      ps.setString(1, agentGUID);
      // pid and autoId are Integer objects unboxed by setInt, so a null value throws
      // NullPointerException before the query runs.
      ps.setInt(2, pid);
      ps.setString(3, binaryName);
      ps.setInt(4, autoId);
      list = getMapper().getByQuery(getConnection(), ps);
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    } finally {
      ScorDatabaseUtils.close(ps);
    }
    // list stays null only if the mapper returned null; both null and empty lead to a null result.
    if ((list != null) && (!list.isEmpty())) {
      return list.get(0);
    }
    return null;
  }

  /**
   * Same lookup as the binary-name variant without the BINARY_NAME condition, so it returns the
   * newest earlier PROCESS_CREATED row for the process id whatever binary it ran.
   */
  @Override
  public Observation getLatestProcessCreatedObservationByPID(
      final String agentGuid, final Integer pid, final int autoId) {
    List<Observation> list = null;
    PreparedStatement ps = null;
    try {

      final String sql =
          "select TOP 1 * from SCOR_OBSERVATIONS"
              + " where " + FULLY_QUALIFIED_COL_AGENT_GUID + " = ? and "
              + "OBSERVATION_TYPE"
              + " = 'PROCESS_CREATED' and "
              + "PROCESS_ID = ? and "
              + "AUTO_ID < ? ORDER by "
              + "AUTO_ID DESC";

      ps = getConnection().prepareStatement(sql);

      ps.setString(1, agentGuid);
      ps.setInt(2, pid);
      ps.setInt(3, autoId);
      list = getMapper().getByQuery(getConnection(), ps);
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    } finally {
      ScorDatabaseUtils.close(ps);
    }
    if ((list != null) && (!list.isEmpty())) {
      return list.get(0);
    }
    return null;
  }

  /**
   * Sets status and remarks on one observation, then, if requested, applies the same status and
   * remarks to other pending root observations that match it.
   */
  @Override
  public void updateApprovalStatusAndRemarks(final int observationId,
      final ObservationModeConstants.APPROVAL_STATUS status,
      final String remarks, final boolean similarObservationsFlag) {
    PreparedStatement preparedStatement = null;
    try {
      final String updateSql =
          "UPDATE SCOR_OBSERVATIONS SET "
              + "APPROVAL_STATUS"
              + " = ?, REMARKS = ?"
              + " WHERE AUTO_ID = ? ";

      // The status is stored and logged as its enum ordinal, so reordering APPROVAL_STATUS
      // constants would change what existing rows mean.
      logger.debug("Executing update query: " + updateSql + " With Params "
          + status.ordinal() + "," + remarks + "," + observationId);
      // Acquire lock and then Update the status
      try {
        // The lock is taken inside the try so the finally always releases it, including when
        // preparing or executing the update throws.
        ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.aquireWriteLock();
        preparedStatement = getConnection().prepareStatement(updateSql);
        preparedStatement.setInt(1, status.ordinal());
        preparedStatement.setString(2, remarks);
        preparedStatement.setInt(3, observationId);
        preparedStatement.executeUpdate();
      } finally {
        ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.releaseWriteLock();
      }
      logger.debug("Executed update Query Executed: " + updateSql
          + " With Params " + status.ordinal() + "," + remarks + ","
          + observationId);
      if (similarObservationsFlag == true) {
        // The row is reloaded after the update so the similar-match uses the type, names and
        // checksum stored for it.
        final Observation observation = getById(observationId);
        updateSimilarObservations(observation, status.ordinal(), remarks);
      }
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    } finally {
      ScorDatabaseUtils.close(preparedStatement);
    }
  }

  /**
   * Updates every pending root observation of the same type, other than the given one, whose
   * matching key equals the given one's. ActiveX installs match on ActiveX name; write-denied,
   * hijack, NX and VASR matches use binary name; all other types use binary checksum.
   */
  @SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
  private void updateSimilarObservations(final Observation observation,
      final int status, final String remarks) {
    // The status is written here as a bound parameter, while the PENDING condition in the where
    // clause is inlined as an ordinal literal.
    final StringBuilder query = new StringBuilder();
    query.append("UPDATE SCOR_OBSERVATIONS SET APPROVAL_STATUS= ?,REMARKS = ?  WHERE "
        + REPLACE_WHERE_FRAG);

    final StringBuilder whereClause = new StringBuilder();
    whereClause
        .append("OBSERVATION_TYPE")
        .append("= ? AND ")
        .append("AUTO_ID")
        .append(" != ? AND ")
        .append("IS_ROOT")
        .append(" = '1' AND ")
        .append("APPROVAL_STATUS")
        .append(" = ")
        .append(Integer.toString(
            ObservationModeConstants.APPROVAL_STATUS.PENDING.ordinal()));

    // Match on the activex name, binary name or binary checksum depending
    // on the observation type
    String observationTypeCondition = "";
    // The AND is appended before the branch because every branch adds exactly one key condition
    // with one placeholder.
    whereClause.append(" AND ");
    // Type comparison is case-insensitive, so write_denied and WRITE_DENIED pick the same key
    // column.
    if (observation.getObservationType().equalsIgnoreCase(
        "ACTX_INSTALL_PREVENTED")) {
      whereClause.append("ACTIVEX_NAME").append("= ? ");
      observationTypeCondition = observation.getActiveXName();
    } else if (observation.getObservationType().equalsIgnoreCase(
        "WRITE_DENIED")
        || observation.getObservationType().equalsIgnoreCase(
            "PROCESS_HIJACKED")
        || observation.getObservationType().equalsIgnoreCase(
            "NX_VIOLATION_DETECTED")
        || observation.getObservationType()
            .equalsIgnoreCase("VASR_VIOLATION_DETECTED")) {
      whereClause.append("BINARY_NAME").append("= ? ");
      observationTypeCondition = observation.getBinaryName();
    } else {
      whereClause.append("BINARY_CKSUM").append("= ? ");
      observationTypeCondition = observation.getBinaryCksum();
    }

    // The user filter comes last, after the five placeholders, so the argument array below can
    // list values in a fixed order.
    whereClause.append(" and ").append(getFilterByUserClause());

    // Replace the where clause prepared destination with the condition.
    final String finalQuery =
        query.toString().replaceAll(REPLACE_WHERE_FRAG,
            whereClause.toString());
    try {
      // Starts at -1 so the debug log shows -1 if the update never returned a count.
      int updatedRows = -1;
      logger.debug("Executing update Query For Similar Obs: " + finalQuery
          + " with params " + status + "," + remarks + ","
          + observation.getObservationType() + "," + observation.getAutoId()
          + "," + observationTypeCondition);
      // Acquire the lock and then perform the update operation
      try {

        // Taken inside the try for the same reason as in updateApprovalStatusAndRemarks: the
        // finally must release the write lock on any failure.
        ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.aquireWriteLock();

        // Arguments follow placeholder order: new status, remarks, observation type, own id to
        // exclude, then the chosen key value.
        updatedRows =
            ScorDatabaseUtils
                .executeUpdatePreparedQuery(getConnection(), finalQuery,
                    new Object[] { status, remarks,
                        observation.getObservationType(),
                        observation.getAutoId(), observationTypeCondition });

      } finally {
        ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.releaseWriteLock();
      }

      logger.debug("Executed update Query For Similar Obs: " + finalQuery
          + " with params " + status + "," + remarks + ","
          + observation.getObservationType() + "," + observation.getAutoId()
          + "," + observationTypeCondition);

      logger.debug("Updated Rows Count: " + updatedRows);

    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Lists root observations on the same agent with the same type and the given approval status,
   * excluding the observation itself and matched on the type-dependent key; unlike
   * updateSimilarObservations it does not add the user filter.
   */
  @Override
  public List<Observation> getSimilarObservationsForSameHost(
      final Observation observation,
      final ObservationModeConstants.APPROVAL_STATUS approvalStatus) {

    final StringBuilder whereClause = new StringBuilder();
    // The four fixed placeholders come first in every branch, so each branch only appends its key
    // column and passes its key value last.
    whereClause.append(FULLY_QUALIFIED_COL_AGENT_GUID)
        .append("= ? AND ").append("OBSERVATION_TYPE")
        .append("= ? AND ").append("AUTO_ID")
        .append(" != ? AND ").append("IS_ROOT")
        .append(" = '1' AND ")
        .append("APPROVAL_STATUS")
        .append(" = ").append(Integer.toString(approvalStatus.ordinal()));

    // The branch order must match updateSimilarObservations and getSimilarObservationIds so all
    // three agree on which rows are similar.
    if (observation.getObservationType().equalsIgnoreCase(
        "ACTX_INSTALL_PREVENTED")) {

      // For Activex query over the activex name
      whereClause.append(" AND ");
      whereClause.append("ACTIVEX_NAME").append("= ?");
      try {
        return getMapper().getWherePrepared(
            getConnection(),
            whereClause.toString(),
            new Object[] {
                observation.getAgentGuid(), observation.getObservationType(),
                observation.getAutoId(), observation.getActiveXName() });
      } catch (final SQLException e) {
        // CHECKSTYLE:OFF
        throw JDBCExceptionHandler.convertToScorException(e);
        // CHECKSTYLE:ON
      }
    } else if (observation.getObservationType().equalsIgnoreCase(
        "WRITE_DENIED")
        || observation.getObservationType().equalsIgnoreCase(
            "PROCESS_HIJACKED")
        || observation.getObservationType().equalsIgnoreCase(
            "NX_VIOLATION_DETECTED")
        || observation.getObservationType().equalsIgnoreCase(
            "VASR_VIOLATION_DETECTED")) {
      // For these observations do a query over binary name
      whereClause.append(" AND ");
      whereClause.append("BINARY_NAME").append("= ?");
      try {
        return getMapper().getWherePrepared(
            getConnection(),
            whereClause.toString(),
            new Object[] {
                observation.getAgentGuid(), observation.getObservationType(),
                observation.getAutoId(), observation.getBinaryName() });
      } catch (final SQLException e) {
        // CHECKSTYLE:OFF
        throw JDBCExceptionHandler.convertToScorException(e);
        // CHECKSTYLE:ON
      }
    }

    else {
      // For other observations do a query over Binary Cksum
      whereClause.append(" AND ");
      whereClause.append("BINARY_CKSUM").append("= ?");
      try {
        return getMapper().getWherePrepared(
            getConnection(),
            whereClause.toString(),
            new Object[] {
                observation.getAgentGuid(), observation.getObservationType(),
                observation.getAutoId(), observation.getBinaryCksum() });
      } catch (final SQLException e) {
        // CHECKSTYLE:OFF
        throw JDBCExceptionHandler.convertToScorException(e);
        // CHECKSTYLE:ON
      }
    }
  }

  /**
   * Returns ids of pending root observations similar to the given one across all agents, using the
   * same where clause as updateSimilarObservations, so deletion and approval reach the same set of
   * rows.
   */
  private List<Integer> getSimilarObservationIds(final Observation observation) {

    // The template joins EPOLeafNode and EPOBranchNode, which lets the user filter refer to host
    // tables if it needs to.
    final String queryForFetchingSimilarObsIds =
        getSelectQueryForObservationIds();

    final StringBuilder whereClause = new StringBuilder();
    whereClause
        .append("OBSERVATION_TYPE")
        .append("= ? AND ")
        .append("AUTO_ID")
        .append(" != ? AND ")
        .append("IS_ROOT")
        .append(" = '1' AND ")
        .append("APPROVAL_STATUS")
        .append(" = ")
        .append(Integer.toString(
            ObservationModeConstants.APPROVAL_STATUS.PENDING.ordinal()));

    // Match on the activex name, binary name or binary checksum depending
    // on the observation type
    String observationTypeCondition = "";
    whereClause.append(" AND ");
    if (observation.getObservationType().equalsIgnoreCase(
        "ACTX_INSTALL_PREVENTED")) {
      whereClause.append("ACTIVEX_NAME").append("= ? ");
      observationTypeCondition = observation.getActiveXName();
    } else if (observation.getObservationType().equalsIgnoreCase(
        "WRITE_DENIED")
        || observation.getObservationType().equalsIgnoreCase(
            "PROCESS_HIJACKED")
        || observation.getObservationType().equalsIgnoreCase(
            "NX_VIOLATION_DETECTED")
        || observation.getObservationType()
            .equalsIgnoreCase("VASR_VIOLATION_DETECTED")) {
      whereClause.append("BINARY_NAME").append("= ? ");
      observationTypeCondition = observation.getBinaryName();
    } else {
      whereClause.append("BINARY_CKSUM").append("= ? ");
      observationTypeCondition = observation.getBinaryCksum();
    }

    whereClause.append(" and ").append(getFilterByUserClause());

    // Set the where clause of search string for use in query
    final String query =
        queryForFetchingSimilarObsIds.replaceAll(REPLACE_WHERE_FRAG,
            whereClause.toString());

    try {
      // Arguments follow placeholder order: observation type, own id to exclude, key value.
      return ScorDatabaseUtils.getIntResults(getConnection(), query,
          new Object[] { observation.getObservationType(),
              observation.getAutoId(), observationTypeCondition });

    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }

  }

  /**
   * Selects AUTO_ID with the table name qualified, because the joined host tables would otherwise
   * make the column ambiguous.
   */
  private String getSelectQueryForObservationIds() {
    final StringBuilder query = new StringBuilder();

    query.append("SELECT SCOR_OBSERVATIONS.AUTO_ID");

    query.append(" from SCOR_OBSERVATIONS LEFT JOIN  "

        + "EPOLeafNode ON SCOR_OBSERVATIONS.AGENTGUID=EPOLeafNode.AGENTGUID"

        // join with the parent branch node
        + " LEFT JOIN EPOBranchNode ON "
        + "EPOLeafNode.ParentID=EPOBranchNode.AUTOID"

        + " WHERE " + REPLACE_WHERE_FRAG);
    return query.toString();

  }

  /**
   * Finds a stored observation for an event by agent, event name as observation type, detection
   * time within two seconds either way, and a type-dependent value, and returns its ROOT_AUTO_ID,
   * or 0 when none matches.
   */
  @Override
  public int getRootObservationIdForEvent(final Event event) {

    final StringBuilder whereClause = new StringBuilder();

    // The time condition is wrapped in parentheses because it contains an OR; without them the OR
    // would escape the AND chain and match rows from other agents or types.
    whereClause.append(FULLY_QUALIFIED_COL_AGENT_GUID)
        .append("= ? AND ")
        .append("OBSERVATION_TYPE")
        .append("= ? AND ")
        .append(" ( ")
        .append(getDateDiffClause(event))
        .append(" ) ");

    List<Observation> observations;

    // Unlike the observation-based lookups, WRITE_DENIED here falls to the final branch, which
    // matches BINARY_NAME against the event's file name rather than its program name.
    if (event.getEvtName().equalsIgnoreCase("ACTX_INSTALL_PREVENTED")) {
      // for activex prevented, we would need the activex name
      whereClause.append(" AND ");
      whereClause.append("ACTIVEX_NAME")
          .append("= ?");

      try {
        // For ActiveX events the value bound to ACTIVEX_NAME is the event's workflow id.
        observations = getMapper().getWherePrepared(
            getConnection(),
            whereClause.toString(),
            new Object[] {
                event.getAgentGUID(), event.getEvtName(),
                event.getEvtWorkflowId() });
      } catch (final SQLException e) {
        // CHECKSTYLE:OFF
        throw JDBCExceptionHandler.convertToScorException(e);
        // CHECKSTYLE:ON
      }
    } else if (event.getEvtName().equalsIgnoreCase("PROCESS_HIJACKED")
        || event.getEvtName().equalsIgnoreCase(
            "NX_VIOLATION_DETECTED")
        || event.getEvtName().equalsIgnoreCase(
            "VASR_VIOLATION_DETECTED")) {
      // For Process Hijacked/Nx/Vasr , the file is a binary, hence
      // get the program name
      whereClause.append(" AND ");
      whereClause.append("BINARY_NAME")
          .append("= ?");
      try {
        observations = getMapper().getWherePrepared(
            getConnection(),
            whereClause.toString(),
            new Object[] { event.getAgentGUID(), event.getEvtName(),
                event.getEvtProgName() });
      } catch (final SQLException e) {
        // CHECKSTYLE:OFF
        throw JDBCExceptionHandler.convertToScorException(e);
        // CHECKSTYLE:ON
      }
    } else {
      // for read/write , we would need the evtFileName of
      // event object
      whereClause.append(" AND ");
      whereClause.append("BINARY_NAME")
          .append("= ?");
      try {
        observations = getMapper().getWherePrepared(
            getConnection(),
            whereClause.toString(),
            new Object[] { event.getAgentGUID(), event.getEvtName(),
                event.getEvtFileName() });
      } catch (final SQLException e) {
        // CHECKSTYLE:OFF
        throw JDBCExceptionHandler.convertToScorException(e);
        // CHECKSTYLE:ON
      }
    }

    // When several rows match, the first one the mapper returns decides the root id; the query
    // sets no order.
    if (observations != null && !observations.isEmpty()) {
      return (observations.get(0).getRootAutoId());
    }

    return 0;
  }

  /**
   * Builds a two-sided window of 0 to 2 seconds: the first pair holds when the observation was
   * detected up to two seconds before the event, the second when it was detected up to two seconds
   * after it.
   */
  private String getDateDiffClause(final Event event) {

    final int eventObGenerationTimeMaxLimit = 2;
    final int eventObGenerationTimeMinLimit = 0;
    // The event time is converted to a UTC timestamp and written into the SQL as a quoted literal
    // from Timestamp.toString, not bound as a parameter.
    final Timestamp eventDetectedTimeInUTC = CommonUtilities
        .getTimestampForUtcComparison(
            event.getDetectedUTC(), CommonUtilities.getUtcCalendar());

    // DATEDIFF(ss, a, b) counts seconds from a to b; with the event at 10:00:05, a row detected at
    // 10:00:04 gives 1 in the first pair and passes, while one at 10:00:01 gives 4 and fails both.
    final String datediff =
        " ( DATEDIFF(ss, DETECTED_UTC,'"
            + eventDetectedTimeInUTC
            + "') <= "
            + eventObGenerationTimeMaxLimit
            + " AND DATEDIFF(ss, DETECTED_UTC,'"
            + eventDetectedTimeInUTC
            + "') >= "
            + eventObGenerationTimeMinLimit
            + " ) "
            + " OR ( DATEDIFF(ss, '"
            + eventDetectedTimeInUTC
            + "', DETECTED_UTC) <= "
            + eventObGenerationTimeMaxLimit
            + " AND DATEDIFF(ss, '" + eventDetectedTimeInUTC
            + "', DETECTED_UTC) >= "
            + eventObGenerationTimeMinLimit + " )";

    return datediff;
  }

  /**
   * Returns the most recently detected pending non-root observation for the event's agent, name
   * and file, or null when none exists.
   */
  @Override
  public Observation getNonRootObservationForEvent(final Event event) {
    List<Observation> observations = null;
    // The PENDING ordinal is written into the SQL as a number; the other three conditions are
    // bound parameters.
    final String sql =
        "select TOP 1 * from SCOR_OBSERVATIONS"
            + " where "
            + FULLY_QUALIFIED_COL_AGENT_GUID
            + " = ? and "
            + "OBSERVATION_TYPE"
            + " = ? and "
            + "APPROVAL_STATUS"
            + " = "
            + ObservationModeConstants.APPROVAL_STATUS.PENDING.ordinal()
            + " and "
            + "BINARY_NAME"
            + " = ? and "
            + "IS_ROOT"
            + " = '0' "
            + "ORDER by "
            + "DETECTED_UTC"
            + " DESC";

    PreparedStatement statement = null;
    try {
      statement = getConnection().prepareStatement(sql);
      statement.setString(1, event.getAgentGUID());
      statement.setString(2, event.getEvtName());
      // The event's file name is compared with BINARY_NAME, matching the read/write branch of
      // getRootObservationIdForEvent.
      statement.setString(3, event.getEvtFileName());

      observations = getMapper().getByQuery(getConnection(), statement);
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    } finally {
      ScorDatabaseUtils.close(statement);
    }

    if (ScorUtilities.isNullOrEmpty(observations)) {
      return null;
    } else {
      return observations.get(0);
    }
  }

  /**
   * Finds a root EXECUTION_DENIED observation with the same parent and checksum detected within 30
   * seconds of the given one. Any exception, including a null parent id, is logged as a warning
   * and turned into a null result, so null means either no match or a failure.
   */
  @Override
  public Observation getExecDenySibling(final Observation observation) {

    final StringBuffer whereClause = new StringBuffer();

    // IS_ROOT is compared with the number 1 here, while other queries compare it with the string
    // '1'.
    whereClause
        .append("PARENT_AUTO_ID")
        .append("= ? AND ")
        .append("BINARY_CKSUM")
        .append("= ? AND ")
        .append("OBSERVATION_TYPE")
        .append("= 'EXECUTION_DENIED' AND IS_ROOT = 1 AND ")
        .append("DETECTED_UTC").append(" BETWEEN ? AND ? ");

    // Same ±30-second window as getSiblingObservations, computed from the time-zone-adjusted
    // detection time; a detection at 08:15:00 allows 08:14:30 to 08:15:30.
    final Timestamp beforeTime =
        new Timestamp(ScorUtilities.subtractTimeZoneOffsetToUTCTime(
            observation.getDetectedUTC(), TimeZone.getDefault()).getTime()
            - THIRTY_SECONDS);
    final Timestamp afterTime =
        new Timestamp(ScorUtilities.subtractTimeZoneOffsetToUTCTime(observation
            .getDetectedUTC(), TimeZone.getDefault()).getTime()
            + THIRTY_SECONDS);
    try {
      // getParentAutoId().intValue() throws NullPointerException for a root with no parent id,
      // which the catch below turns into null.
      final List<Observation> list = (getMapper().getWherePrepared(
                  getConnection(), whereClause.toString(),
                  new Object[] { new Integer(observation.getParentAutoId().intValue()),
                      observation.getBinaryCksum(), beforeTime, afterTime }));

      if (list == null || list.isEmpty()) {
        return null;
      }

      return list.get(0);
    } catch (final Exception e) {
      logger.warn("", e);
      return null;
    }
  }

  /**
   * Names the agent GUID column with its table prefix, for use wherever host-based filtering needs
   * the column that links observations to hosts.
   */
  protected String getColumnMappedToHostTable() {
    return FULLY_QUALIFIED_COL_AGENT_GUID;
  }

  /**
   * Always true, so this DAO reports that its queries are filtered by user.
   */
  protected boolean isFilterByUser() {
    return Boolean.TRUE;
  }

  /**
   * Collects the ids of the given observations, optionally adds the ids of their pending similar
   * observations, and deletes each id as the root of a tree.
   */
  @Override
  public void deleteObservations(final List<Observation> observations,
      final boolean deleteSimilarObservations) {
    final List<Integer> rootObsIds = new ArrayList<>();
    for (final Observation observation : observations) {
      rootObsIds.add(observation.getAutoId());
    }

    // Similar ids are looked up per observation, so the same id can be added more than once;
    // deleting it again removes nothing the second time.
    if (deleteSimilarObservations) {
      for (final Observation observation : observations) {
        final List<Integer> similarObservationIds =
            getSimilarObservationIds(observation);
        rootObsIds.addAll(similarObservationIds);
      }
    }

    deleteObservationTrees(rootObsIds);
  }

  /**
   * Deletes each tree and commits after each one, so trees deleted before a failure stay deleted
   * while later ids are not processed.
   */
  @Override
  public void deleteObservationTrees(final List<Integer> rootObsIds) {
    for (final Integer obsId : rootObsIds) {
      // Null ids are skipped rather than failing the whole batch.
      if (obsId == null) {
        continue;
      }
      deleteObsTree(obsId);
      try {
        getConnection().commit();
      } catch (final SQLException e) {
        // CHECKSTYLE:OFF
        throw JDBCExceptionHandler.convertToScorException(e);
        // CHECKSTYLE:ON
      }
    }
  }

  /**
   * Runs the recursive delete for one root id; the id is the only parameter, bound to the CTE
   * anchor.
   */
  private void deleteObsTree(final int rootObsId) {
    final String query = getQueryToDeleteObsTree();
    try {
      ScorDatabaseUtils.executeUpdatePreparedQuery(
          getConnection(),
          query,
          new Object[] { rootObsId });
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * The CTE gathers the root and every descendant by following PARENT_AUTO_ID, then one DELETE
   * removes all of them. The user filter applies only to the anchor, so if the root does not pass
   * it nothing is deleted.
   */
  private String getQueryToDeleteObsTree() {
    // @formatter:off
    final String query =
        new StringBuilder()
            .append("WITH obcte AS ( SELECT ")
            .append("AUTO_ID")
            .append(", ")
            .append("PARENT_AUTO_ID")
            .append(" FROM ")
            .append("SCOR_OBSERVATIONS")
            .append(" WHERE ")
            .append("AUTO_ID")
            .append(" = ? and ")
            .append(getFilterByUserClause())
            .append(" UNION ALL SELECT t.")
            .append("AUTO_ID")
            .append(", t.")
            .append("PARENT_AUTO_ID")
            .append(" FROM ")
            .append("SCOR_OBSERVATIONS")
            .append(" as t INNER JOIN obcte ON obcte.")
            .append("AUTO_ID")
            .append(" = t.").append("PARENT_AUTO_ID")
            .append(" ) ").append("DELETE FROM ")
            .append("SCOR_OBSERVATIONS")
            .append(" WHERE ").append("AUTO_ID")
            .append(" IN (SELECT ").append("AUTO_ID")
            .append(" FROM obcte)").toString();
    // @formatter:on
    return query;
  }

  /**
   * Loads observations for a comma-separated id list using bound parameters, one placeholder per
   * id.
   */
  @Override
  public List<Observation> getObservationsFromCommaSeparatedIds(
      final String observationIds) {
    // Ids are parsed before any SQL is built, so a bad id fails with NumberFormatException before
    // the database is touched.
    final Object[] ids = toIdArguments(observationIds);
    final StringBuffer whereClause = new StringBuffer();
    whereClause.append("AUTO_ID")
        .append(" IN " + ScorDatabaseUtils.prepareInClause(ids.length));

    try {
      return getMapper().getWherePrepared(getConnection(),
          whereClause.toString(), ids);
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Splits on commas and trims each part, so " 3, 7" becomes the Integers 3 and 7. An empty string
   * splits to one empty part, and any non-numeric part makes Integer.valueOf throw.
   */
  private static Object[] toIdArguments(final String observationIds) {
    final String[] parts = observationIds.split(",");
    final Object[] ids = new Object[parts.length];
    for (int i = 0; i < parts.length; i++) {
      ids[i] = Integer.valueOf(parts[i].trim());
    }
    return ids;
  }

  /**
   * Like the full child-tree query, but at each level keeps only the newest children of each
   * parent: ROW_NUMBER restarts for every PARENT_AUTO_ID and is ordered by DETECTED_UTC
   * descending, and ROWNUMBER <= ? caps the count. With a cap of 3, a node with 5 children keeps
   * its 3 most recently detected ones, and only those are expanded further.
   */
  private String getQueryForLimitedChildObservations() {

    final String query =
        new StringBuilder()
            .append("WITH ")
            .append("SCOR_OBSERVATIONS")
            .append("_TEMP AS (SELECT ").append(COLUMN_LIST)
            .append(" FROM ").append("SCOR_OBSERVATIONS")
            .append(" WHERE ").append("AUTO_ID")
            .append("= ? and ")
            .append(getFilterByUserClause())
            .append(" UNION ALL ")
            .append("SELECT ")
            .append(COLUMN_LIST)
            .append(" from (")
            .append("SELECT ROW_NUMBER() OVER (PARTITION BY t.")
            .append("PARENT_AUTO_ID")
            .append(" ORDER BY t.")
            .append("DETECTED_UTC")
            .append(" DESC) AS ROWNUMBER, t.")
            .append("AUTO_ID,t.AGENTGUID,t.BINARY_CKSUM,t.BINARY_NAME,")
            .append("t.ACTIVEX_NAME,t.ACTIVEX_FILE_NAMES,t.BINARY_PARENT_ID,")
            .append("t.BINARY_TYPE,t.CERTIFICATE,t.DENY_REASON,")
            .append("t.DETECTED_UTC,t.EXPLOIT_TYPE,t.RECEIVED_UTC,")
            .append("t.IS_INSTALLER,t.IS_PARENT_INTERPRETER,")
            .append("t.IS_SYSTEM_FILE,t.IS_NETWORK_PATH,t.OBSERVATION_TYPE,")
            .append("t.PROCESS_ID,t.APPROVAL_STATUS,t.REMARKS,")
            .append("t.PARENT_AUTO_ID,t.IS_ROOT,t.ROOT_AUTO_ID,t.USER_NAME")
            .append(" FROM ")
            .append("SCOR_OBSERVATIONS")
            .append(" t INNER JOIN ")
            .append("SCOR_OBSERVATIONS")
            .append("_TEMP tcte ON tcte.")
            .append("AUTO_ID")
            .append(" = t.").append("PARENT_AUTO_ID")
            .append(")foo where ROWNUMBER <= ? ) SELECT * FROM ")
            .append("SCOR_OBSERVATIONS").append("_TEMP")
            .toString();

    return query;
  }

  /**
   * Returns the root and its descendants with at most maxChildrenOfANode children kept under each
   * node, using the limited recursive query.
   */
  @Override
  public List<Observation> getLimitedChildObservations(
      final int rootObservationId, final int maxChildrenOfANode) {
    final String query = getQueryForLimitedChildObservations();

    PreparedStatement preparedStatement = null;
    try {
      preparedStatement = getConnection().prepareStatement(query);
      // Parameters are bound by position: 1 is the root id in the anchor, 2 is the per-parent cap;
      // anything inserted between them must add no placeholders.
      preparedStatement.setInt(1, rootObservationId);
      preparedStatement.setInt(2, maxChildrenOfANode);
      return getMapper().getByQuery(getConnection(), preparedStatement);
    } catch (final SQLException e) {
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    } finally {
      ScorDatabaseUtils.close(preparedStatement);
    }
  }

  /**
   * Counts all rows with the given binary name and observation type, using the same where text as
   * the matching delete so count and delete agree.
   */
  @Override
  public int getCountForObservationsByBinaryPathAndObservationType(
      final String binaryPath, final String observationType) {
    final String wherePrepared =
        getWherePreparedForObservationsByBinaryPathAndObservationType();
    try {
      return (ScorDatabaseUtils.countRowsPrepared(getConnection(),
          "SCOR_OBSERVATIONS", wherePrepared, new Object[] {
              binaryPath, observationType }));
    } catch (final SQLException e) {
      logger.error(" Error occured while getting count from "
          + "SCOR_OBSERVATIONS" + " for binary " + binaryPath
          + " and observation type " + observationType, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Counts ACTX_INSTALL_PREVENTED rows for one ActiveX name; the type is inlined and only the name
   * is bound.
   */
  @Override
  public int getCountForActiveXObservationsByActiveXName(
      final String activeXName) {

    String wherePrepared =
        "ACTIVEX_NAME" + " = ? AND ";
    wherePrepared +=
        "OBSERVATION_TYPE" + " = '"
            + "ACTX_INSTALL_PREVENTED" + "'";

    try {
      return ScorDatabaseUtils.countRowsPrepared(getConnection(),
          "SCOR_OBSERVATIONS", wherePrepared, new Object[] {
              activeXName });
    } catch (final SQLException e) {
      logger.error(" Error occured while getting count from "
          + "SCOR_OBSERVATIONS" + " for activex = "
          + activeXName, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Deletes at most maxNumToDelete rows matching binary name and observation type and returns the
   * helper's update count.
   */
  @Override
  public int deleteObservationsByBinaryPathAndObservationType(
      final String binaryPath, final String observationType,
      final int maxNumToDelete) {
    // The cap is inlined as an int inside TOP(...); with 500 one call removes at most 500 matching
    // rows, and which ones is left to the database.
    final String deletePrepared =
        "DELETE TOP(" + maxNumToDelete + ") FROM  "
            + "SCOR_OBSERVATIONS" + " WHERE "
            + getWherePreparedForObservationsByBinaryPathAndObservationType();
    final List<Object> args = new ArrayList<Object>();
    args.add(binaryPath);
    args.add(observationType);
    try {
      return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(),
          deletePrepared, args.toArray());
    } catch (final SQLException e) {
      logger.error(" Error occured while deleting records from "
          + "SCOR_OBSERVATIONS" + " for binary " + binaryPath
          + " and observation type " + observationType, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Shared by the count and the delete so both bind binary path first and observation type second.
   */
  private String getWherePreparedForObservationsByBinaryPathAndObservationType() {
    return "BINARY_NAME" + " = ? AND "
        + "OBSERVATION_TYPE" + " = ? ";
  }

  /**
   * Counts child observations with the given binary and type whose parent row has the given binary
   * name, through the shared join fragment.
   */
  @Override
  public int getCountForObservationsByParentProcessAndChildBinaryPathAndChildObservationType(
      final String parentProcess, final String binaryPath,
      final String observationType) {
    final String queryPrepared =
        getFromSQLForParentProcessAndChildBinaryPathAndChildObservationType();
    final List<Object> args = new ArrayList<Object>();
    args.add(parentProcess);
    args.add(binaryPath);
    args.add(observationType);

    try {
      return ScorDatabaseUtils.countRowsPreparedQuery(getConnection(),
          queryPrepared, args.toArray());
    } catch (final SQLException e) {
      logger.error(" Error occured while getting child row count from "
          + "SCOR_OBSERVATIONS" + " for parent process "
          + parentProcess + " and child binary " + binaryPath
          + " and observation type " + observationType, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  @Override
  public int deleteObservationsByParentProcessAndChildBinaryPathAndChildObservationType(
      final String parentProcess, final String binaryPath,
      final String observationType, final int maxNumToDelete) {
    // DELETE TOP(n) child with a FROM ... JOIN removes rows only from the child alias; parent rows
    // stay.
    final String deletePrepared =
        "DELETE TOP(" + maxNumToDelete + ") child "
            + getFromSQLForParentProcessAndChildBinaryPathAndChildObservationType();
    final List<Object> args = new ArrayList<Object>();
    args.add(parentProcess);
    args.add(binaryPath);
    args.add(observationType);
    try {
      return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(),
          deletePrepared, args.toArray());
    } catch (final SQLException e) {
      logger.error(" Error occured while deleting child records from "
          + "SCOR_OBSERVATIONS" + " for parent process "
          + parentProcess + " and child binary " + binaryPath
          + " and observation type " + observationType, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Puts all three conditions in the join's ON clause, with placeholders ordered parent binary,
   * child binary, child type, which both callers follow.
   */
  private String getFromSQLForParentProcessAndChildBinaryPathAndChildObservationType() {
    return " FROM SCOR_OBSERVATIONS child "
        + "INNER JOIN SCOR_OBSERVATIONS parent "
        + "ON child.PARENT_AUTO_ID  = "
        + "parent.AUTO_ID AND "
        + "parent.BINARY_NAME = ? AND "
        + "child.BINARY_NAME = ? AND "
        + "child.OBSERVATION_TYPE = ? ";
  }

  /**
   * Counts children of parents with the given binary name whose type is any of the given types.
   */
  @Override
  public int getCountForObservationsByParentProcessNameAndObservationTypes(
      final String parentProcessName, final List<String> observationTypes) {
    final String queryPrepared =
        getFromSQLForParentProcessAndObservationTypes(observationTypes);
    final List<Object> args = new ArrayList<Object>();
    args.add(parentProcessName);
    // The parent name is bound first, then each type in list order, matching the placeholders of
    // the IN list built from the list's size.
    args.addAll(observationTypes);

    try {
      return ScorDatabaseUtils.countRowsPreparedQuery(getConnection(),
          queryPrepared, args.toArray());
    } catch (final SQLException e) {
      logger.error(" Error occured while getting count of child records from "
          + "SCOR_OBSERVATIONS" + " for parent process "
          + parentProcessName, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Deletes at most maxNumToDelete such children and returns the helper's update count; arguments
   * are built the same way as in the count.
   */
  @Override
  public int deleteObservationsByParentProcessNameAndObservationTypes(
      final String parentProcessName, final List<String> observationTypes,
      final int maxNumToDelete) {
    final String deletePrepared =
        "DELETE TOP(" + maxNumToDelete + ") child "
            + getFromSQLForParentProcessAndObservationTypes(observationTypes);
    final List<Object> args = new ArrayList<Object>();
    args.add(parentProcessName);
    args.addAll(observationTypes);
    try {
      return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(),
          deletePrepared, args.toArray());
    } catch (final SQLException e) {
      logger.error(" Error occured while deleting child records from "
          + "SCOR_OBSERVATIONS" + " for parent process "
          + parentProcessName, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Deletes at most maxNumToDelete ACTX_INSTALL_PREVENTED rows for the given ActiveX name and
   * returns the helper's update count.
   */
  @Override
  public int deleteActiveXObservationsByActiveXName(final String activeXName,
      final int maxNumToDelete) {
    final String query =
        this.getDeleteActiveXObservationsByActiveXNameQuery(maxNumToDelete);
    final List<Object> args = new ArrayList<Object>();
    args.add(activeXName);
    try {
      return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(),
          query, args.toArray());
    } catch (final SQLException e) {
      logger.error(" Error occured while deleting records from "
          + "SCOR_OBSERVATIONS" + " for activex =  "
          + activeXName, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  private String getDeleteActiveXObservationsByActiveXNameQuery(
      final int maxNumToDelete) {
    String query =
        "DELETE TOP(" + maxNumToDelete + ") FROM  "
            + "SCOR_OBSERVATIONS";

    query += " WHERE ACTIVEX_NAME = ? AND ";
    query += "OBSERVATION_TYPE = 'ACTX_INSTALL_PREVENTED'";
    return query;
  }

  /**
   * The IN list gets one placeholder per type in the list, so the argument list must carry the
   * types in the same order after the parent name.
   */
  private String getFromSQLForParentProcessAndObservationTypes(
      final List<String> observationTypes) {
    return " FROM SCOR_OBSERVATIONS child "
        + "INNER JOIN SCOR_OBSERVATIONS parent "
        + "ON child.PARENT_AUTO_ID  = "
        + "parent.AUTO_ID AND "
        + "parent.BINARY_NAME = ? AND "
        + "child.OBSERVATION_TYPE IN "
        + ScorDatabaseUtils.prepareInClause(observationTypes.size());
  }

  /**
   * Deletes at most maxNumToDelete orphaned PROCESS_CREATED rows for the binary, meaning rows that
   * point to a parent id whose row no longer exists.
   */
  @Override
  public int deleteOrphanProcessCreatedObservationByBinaryPath(
      final String binaryPath, final int maxNumToDelete) {
    final String deletePrepared =
        "DELETE TOP(" + maxNumToDelete + ") child "
            + getFromSQLForOrphanProcessCreatedObservationByBinaryPath();
    try {
      return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(),
          deletePrepared, new Object[] { binaryPath });
    } catch (final SQLException e) {
      logger
          .error(" Error occured while deleting child records for orphan PROCESS_CREATED observations from "
              + "SCOR_OBSERVATIONS"
              + " for binary path "
              + binaryPath, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Counts the same orphan rows the delete above would remove, through the shared fragment.
   */
  @Override
  public int getCountForOrphanProcessCreatedObservationByBinaryPath(
      final String binaryPath) {
    final String queryPrepared =
        getFromSQLForOrphanProcessCreatedObservationByBinaryPath();
    try {
      return ScorDatabaseUtils.countRowsPreparedQuery(getConnection(),
          queryPrepared, new Object[] { binaryPath });
    } catch (final SQLException e) {
      logger
          .error(" Error occured while getting row count for orphan PROCESS_CREATED observations from "
              + "SCOR_OBSERVATIONS"
              + " for binary path "
              + binaryPath, e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Reports whether a PROCESS_CREATED observation of the binary under a parent with the given name
   * has a child of one of the types in
   * ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS, within the time limit.
   */
  @Override
  public boolean hasNonProcessCreatedInObTree(final String binaryName,
      final String parentName, final int timeLimitInDays) {
    // A timeLimitInDays of 0 gives no time restriction; see getTimeClause.
    final String query =
        getHasNonProcessCreatedInObTreeForBinaryAndParentQuery(timeLimitInDays);
    logger.debug("checking non process created observation in tree by query: "
        + query);
    try {
      int hasNonPC = 0;
      // Parent name is bound before binary name because the parent's BINARY_NAME placeholder comes
      // first in the query text.
      hasNonPC =
          ScorDatabaseUtils.getIntResult(getConnection(), query, new Object[] {
              parentName, binaryName });

      // The query selects exactly 1 or 0 through IF EXISTS, so any non-zero value means a match
      // exists.
      if (hasNonPC == 0) {
        logger
            .debug("non process created observation does not exist in tree of binary = "
                + binaryName
                + " parent = "
                + parentName
                + " timelimit = "
                + timeLimitInDays);

        return false;
      } else {
        logger
            .debug("non process created observation exists in tree of binary = "
                + binaryName
                + " parent = "
                + parentName
                + " time limit = "
                + timeLimitInDays);
        return true;
      }
    } catch (final SQLException e) {
      logger
          .error(" Error occured while getting row count for non PROCESS_CREATED observations from "
              + "SCOR_OBSERVATIONS"
              + " for binary name = "
              + binaryName
              + " parent name = "
              + parentName
              + " time limit = "
              + timeLimitInDays
              + " by query = "
              + query,
              e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Returns the checksum seen most often across all observations of the binary name, with ties
   * broken by the smallest value; null when the binary has no rows.
   */
  @Override
  public String getInfoOfMaximumOcurringBinaryForChecksum(
      final String binaryName) {

    String binaryInfo = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      // The column name is inlined into the SQL, so only fixed column names are passed in.
      final String sql =
          getQueryForMaximumOcurringBinaryForProperty("BINARY_CKSUM");

      ps = getConnection().prepareStatement(sql);

      ps.setString(1, binaryName);

      rs = ps.executeQuery();

      // The query returns at most one row because of TOP 1, so the loop assigns at most once;
      // column 1 holds the count and column 2 the value.
      while (rs.next()) {
        // Get the second column value,
        // the most frequent checksum of the binary
        binaryInfo = rs.getString(2);
      }

    } catch (final SQLException e) {
      throw JDBCExceptionHandler.convertToScorException(e);
    } finally {
      ScorDatabaseUtils.close(rs);
      ScorDatabaseUtils.close(ps);
    }
    return binaryInfo;
  }

  /**
   * Same lookup as the checksum variant but over CERTIFICATE, returning the most frequent
   * certificate for the binary name, or null.
   */
  @Override
  public String getInfoOfMaximumOcurringBinaryForCert(final String binaryName) {
    String binaryInfo = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      final String sql =
          getQueryForMaximumOcurringBinaryForProperty("CERTIFICATE");

      ps = getConnection().prepareStatement(sql);

      ps.setString(1, binaryName);

      rs = ps.executeQuery();

      while (rs.next()) {
        binaryInfo = rs.getString(2);
      }

    } catch (final SQLException e) {
      throw JDBCExceptionHandler.convertToScorException(e);
    } finally {
      ScorDatabaseUtils.close(rs);
      ScorDatabaseUtils.close(ps);

    }
    return binaryInfo;
  }

  /**
   * Returns the certificate seen most often among ACTX_INSTALL_PREVENTED rows for the ActiveX
   * name, through the string helper.
   */
  @Override
  public String getInfoOfMaximumOcurringActiveXForCert(final String activeXName) {
    final String query =
        getQueryForMaximumOcurringActiveXForProperty("CERTIFICATE");

    logger.debug("fetching certificate for activex = " + activeXName
        + " by query = "
        + query);
    try {
      return ScorDatabaseUtils.getStringResult(getConnection(), query,
          new Object[] { activeXName });
    } catch (final SQLException e) {
      logger
          .error("Error occured while getting cert for activex observations from "
              + "SCOR_OBSERVATIONS"
              + " for activex name = "
              + activeXName
              + " by query = "
              + query,
              e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Groups non-null values of the given column and takes the largest group; with no secondary sort
   * key, tied groups can return either value.
   */
  private String getQueryForMaximumOcurringActiveXForProperty(
      final String certColumn) {
    final String sql =
        "SELECT TOP 1 " + certColumn + " FROM "
            + "SCOR_OBSERVATIONS" + " WHERE "
            + "ACTIVEX_NAME" + " = ? AND "
            + "CERTIFICATE" + " IS NOT NULL AND "
            + "OBSERVATION_TYPE" + " = '"
            + "ACTX_INSTALL_PREVENTED" + "' GROUP BY "
            + certColumn + " ORDER BY COUNT(" + certColumn + ") DESC ";
    return sql;
  }

  /**
   * Groups all rows of the binary by the given column and sorts by count descending, then value
   * ascending: with checksums A three times, B three times and C once, A is chosen. A NULL group
   * has COUNT 0, so it sorts last and wins only when no non-null value exists.
   */
  private String getQueryForMaximumOcurringBinaryForProperty(
      final String binaryProperty) {
    final String sql =

        "SELECT TOP 1 COUNT(child." + binaryProperty + "), child."
            + binaryProperty + " FROM " + "SCOR_OBSERVATIONS"
            + " child " + " WHERE child." + "BINARY_NAME"
            + " = ? " + " GROUP BY " + "child." + binaryProperty
            + " ORDER BY COUNT(child." + binaryProperty + " ) desc , child."
            + binaryProperty + " asc";
    return sql;
  }

  /**
   * Binary-only variant: looks for a root observation of the binary with a qualifying child, using
   * the query built by getHasNonProcessCreatedInObTreeForBinaryQuery.
   */
  @Override
  public boolean hasNonProcessCreatedInObTree(final String binaryName,
      final int timeLimitInDays) {

    final String query =
        getHasNonProcessCreatedInObTreeForBinaryQuery(timeLimitInDays);

    logger.debug("checking non process created observation in tree by query: "
        + query);
    try {
      int hasNonPC = 0;
      // Only the binary name is bound; the type list and time limits are inlined into the query
      // text.
      hasNonPC =
          ScorDatabaseUtils.getIntResult(getConnection(), query, new Object[] {
              binaryName });

      if (hasNonPC == 0) {
        logger
            .debug("non process created observation does not exist in tree of binary = "
                + binaryName
                + " and time limit = "
                + timeLimitInDays);

        return false;
      } else {
        logger
            .debug("non process created observation exists in tree of binary = "
                + binaryName
                + " and time limit = "
                + timeLimitInDays);
        return true;
      }
    } catch (final SQLException e) {
      logger
          .error(" Error occured while getting row count for non PROCESS_CREATED observations from "
              + "SCOR_OBSERVATIONS"
              + " for binary name = "
              + binaryName
              + " time limit = "
              + timeLimitInDays
              + " by query = "
              + query,
              e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Builds a query that returns 1 if a root process observation of the binary (one without a
   * parent observation) has a child observation of a non process-created type, else 0.
   *
   * @param timeLimitInDays
   */
  private String getHasNonProcessCreatedInObTreeForBinaryQuery(
      final int timeLimitInDays) {
    // These are table aliases written into the SQL, not column values; PROCESS is the binary's own
    // row, PARENT its parent row and CHILD its children.
    final String parent = "PARENT";
    final String process = "PROCESS";
    final String child = "CHILD";

    // Both the process row and the child row must fall inside the time limit when one is set.
    final String timeRestrictionProcess =
        getTimeClause(
            timeLimitInDays,
            process,
            "RECEIVED_UTC");
    final String timeRestrictionChild =
        getTimeClause(
            timeLimitInDays,
            child,
            "RECEIVED_UTC");
    // The LEFT OUTER JOIN with PARENT.AUTO_ID IS NULL keeps process rows whose parent row is
    // absent. Unlike the parent-name variant, the process row is not limited to PROCESS_CREATED.
    final String query =
        new StringBuilder()
            .append("IF EXISTS (SELECT T.")
            .append("AUTO_ID")
            .append(" FROM (")
            .append(" SELECT ")
            .append(process)
            .append(".")
            .append("AUTO_ID")

            .append(" FROM ")
            .append("SCOR_OBSERVATIONS")
            .append(" ")
            .append(process)
            .append(" LEFT OUTER JOIN ")
            .append("SCOR_OBSERVATIONS")
            .append(" ")
            .append(parent)
            .append(" ON ")
            .append(process)
            .append(".")
            .append("PARENT_AUTO_ID")
            .append(" = ")
            .append(parent)
            .append(".")
            .append("AUTO_ID")

            .append(" WHERE ")
            .append(process)
            .append(".")
            .append("BINARY_NAME")
            .append(" = ? AND ")

            // Check that parent is null
            .append(parent)
            .append(".")
            .append("AUTO_ID")
            .append(" IS NULL AND ")

            .append(timeRestrictionProcess)

            // Inner Join with child observations to find the
            // non-process-created observation inside process tree
            // of received process
            .append(") T INNER JOIN ")
            .append("SCOR_OBSERVATIONS")
            .append(" ")
            .append(child)
            .append(" ON ")
            .append(child)
            .append(".")
            .append("PARENT_AUTO_ID")
            .append(" = T.")
            .append("AUTO_ID")

            .append(" WHERE ")
            .append(child)
            .append(".")
            .append("OBSERVATION_TYPE")
            .append(" IN ")
            .append(ScorDatabaseUtils
                .prepareInClauseForStrings(ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS))
            .append(" AND ")

            .append(timeRestrictionChild)

            .append(")")
            .append(" BEGIN SELECT 1 END ELSE SELECT 0")

            .toString();

    return query;

  }

  /**
   * Builds a query that returns 1 if a process-created observation of the binary under the given
   * parent has a child observation of a non process-created type, else 0.
   *
   * @param timeLimitInDays
   * @return
   */
  private static String getHasNonProcessCreatedInObTreeForBinaryAndParentQuery(
      final int timeLimitInDays) {
    // Same aliases as the binary-only query, but here PARENT is joined with INNER JOIN and must
    // carry the given binary name.
    final String parent = "PARENT";
    final String process = "PROCESS";
    final String child = "CHILD";

    final String timeRestrictionProcess =
        getTimeClause(
            timeLimitInDays,
            process,
            "RECEIVED_UTC");
    final String timeRestrictionChild =
        getTimeClause(
            timeLimitInDays,
            child,
            "RECEIVED_UTC");
    // Three-way join parent, process, child; a single row surviving all conditions makes IF EXISTS
    // select 1.
    final String query =
        new StringBuilder()
            .append("IF EXISTS (SELECT ")
            .append(process)
            .append(".")
            .append("AUTO_ID")
            .append("  FROM ")
            .append("SCOR_OBSERVATIONS")
            .append(" ")
            .append(process)
            .append(" INNER JOIN ")
            .append("SCOR_OBSERVATIONS")
            .append(" ")
            .append(parent)
            .append(" ON ")
            .append(process)
            .append(".")
            .append("PARENT_AUTO_ID")
            .append(" = ")
            .append(parent)
            .append(".")
            .append("AUTO_ID")

            // Join with child observations to find the non-process-created
            // observation inside process tree of received process
            .append(" INNER JOIN ")
            .append("SCOR_OBSERVATIONS")
            .append(" ")
            .append(child)
            .append(" ON ")
            .append(child)
            .append(".")
            .append("PARENT_AUTO_ID")
            .append(" = ")
            .append(process)
            .append(".")
            .append("AUTO_ID")

            .append(" WHERE ")
            .append(parent)
            .append(".")
            .append("BINARY_NAME")
            .append(" = ?  AND ")
            .append(" ")
            .append(process)
            .append(".")
            .append("BINARY_NAME")
            .append(" = ? AND ")

            // Restrict the process observation to process creation
            .append(" ")
            .append(process)
            .append(".")
            .append("OBSERVATION_TYPE")
            .append(" = '")
            .append("PROCESS_CREATED")
            .append("'")
            .append(" AND ")

            .append(child)
            .append(".")
            .append("OBSERVATION_TYPE")
            .append(" IN ")
            .append(" ")
            .append(ScorDatabaseUtils
                .prepareInClauseForStrings(ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS))
            .append(" AND ")

            // Check that process and child are received within given time limit
            .append(timeRestrictionProcess)
            .append(" AND ")
            .append(timeRestrictionChild)

            .append(")")
            .append(" BEGIN SELECT 1 END ELSE SELECT 0")

            .toString();
    return query;
  }

  /**
   * PARENT_AUTO_ID 0 is treated as having no parent at all, so root rows are excluded; only rows
   * naming a missing parent are orphans.
   */
  private String getFromSQLForOrphanProcessCreatedObservationByBinaryPath() {
    return " FROM SCOR_OBSERVATIONS child "
        + "LEFT OUTER JOIN SCOR_OBSERVATIONS parent "
        + "ON child.PARENT_AUTO_ID  = parent.AUTO_ID "
        + "WHERE child.OBSERVATION_TYPE='"
        + "PROCESS_CREATED"
        + "' AND parent.AUTO_ID is null "
        + "and child.PARENT_AUTO_ID <> 0 "
        + "AND  child.BINARY_NAME =?";
  }

  /**
   * Builds a RECEIVED_UTC cut-off condition; with 7 days and table PROCESS it yields
   * PROCESS.RECEIVED_UTC > DATEADD(DAY, -7, GETUTCDATE()).
   */
  private static String getTimeClause(final int timeLimitInDays,
      final String tableName, final String timeColumn) {
    // The always-true (1=1) default lets callers append the result with AND even when no limit
    // applies.
    String timeRestriction = "(1=1)";
    String tableQualifier = "";
    String tableColumnName = "RECEIVED_UTC";
    if (CommonUtilities.isNotEmpty(tableName)) {
      tableQualifier = tableName + ".";
    }
    if (CommonUtilities.isNotEmpty(timeColumn)) {
      tableColumnName = timeColumn;
    }
    // Zero means no limit; a negative value negates to a positive offset, which gives a cut-off
    // date in the future.
    if (timeLimitInDays != 0) {
      timeRestriction =
          tableQualifier + tableColumnName + " > DATEADD(DAY, "
              + (-timeLimitInDays) + ", GETUTCDATE())";
    }
    return timeRestriction;
  }

  /**
   * Counts rows received within the last days days with AUTO_ID above minimumAutoId.
   */
  @Override
  public int getObservationsCountByDaysElapsed(final int days,
      final long minimumAutoId) {
    final String obsCountByDaysElapsedWhereClause =
        getWhereClauseForObservationsCountByDaysElapsed(days);

    try {
      return (ScorDatabaseUtils.countRowsPrepared(getConnection(),
          "SCOR_OBSERVATIONS",
          obsCountByDaysElapsedWhereClause, new Object[] { minimumAutoId }));
    } catch (final SQLException e) {
      logger.error(" Error occured while getting count from "
          + "SCOR_OBSERVATIONS" + " for days elapsed: " + days,
          e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Passes no table or column, so the time condition uses the unqualified RECEIVED_UTC; with 3
   * days it becomes RECEIVED_UTC > DATEADD(DAY, -3, GETUTCDATE()) and AUTO_ID > ?.
   */
  private String getWhereClauseForObservationsCountByDaysElapsed(
      final int days) {
    String obsCountByDaysElapsedQuery = getTimeClause(days, null, null);
    obsCountByDaysElapsedQuery += " and AUTO_ID > ?";
    return obsCountByDaysElapsedQuery;
  }

  /**
   * Returns the largest AUTO_ID in the table through the integer helper.
   */
  @Override
  public int getMaxAutoId() {
    final String maxAutoIdWhereQuery =
        "select max(AUTO_ID) from SCOR_OBSERVATIONS";
    try {
      return ScorDatabaseUtils.getIntResult(
          getConnection(), maxAutoIdWhereQuery, new Object[] { });
    } catch (final SQLException e) {
      logger
      .error(
          "Max auto Id failed for SCOR_OBSERVATIONS", e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }

  /**
   * Looks up the agent GUID of the row holding the largest AUTO_ID, using a subquery so both
   * values come from one statement.
   */
  @Override
  public String getAgentGUIDHavingMaxAutoId() {
    try {
      final String query =
          "select AGENTGUID"
          + " from SCOR_OBSERVATIONS"
          + " where AUTO_ID"
          + " = (select max(AUTO_ID"
          + ") from SCOR_OBSERVATIONS)";
      return ScorDatabaseUtils.getStringResult(getConnection(),
          query, new Object[] {});
    } catch (final SQLException e) {
      logger.error("Error getting the AgentGUID having max AutoId", e);
      // CHECKSTYLE:OFF
      throw JDBCExceptionHandler.convertToScorException(e);
      // CHECKSTYLE:ON
    }
  }
}
