/*
 * Reads and changes file revision rows in SCOR_FD_FILE_REPOS, each linked through FD_FI_ID to a
 * file record in SCOR_FD_FILE_INFO that holds the agent GUID and file path. Reads go either
 * through the inherited mapper, as a where fragment with bound arguments, or through hand-built
 * SQL run on the connection from getConnection; updates and deletes go through ScorDatabaseUtils.
 * Most queries append getFilterByUserClause, but getLatestFileVersionNumber and the unfiltered
 * branch of getLatestFileRevisionsByIds do not. Large id collections are cut into slices of at
 * most 1900 ids before being turned into IN lists. SQLExceptions are converted to ScorException
 * through JDBCExceptionHandler, usually after logging.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.ui.vo.FileDiffCondition;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportQueryResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class FileRevisionInfoDAOImpl extends CommonBaseDAOImpl<FileRevisionInfo> implements FileRevisionInfoDAO {

    private final static Logger logger = SCLogger.getLogger();

    public FileRevisionInfoDAOImpl() {
        super(FileReposMapper.MAPPER_FILE_REVISION_INFO);
    }

    protected boolean isFilterByUser() {
        return true;
    }

    @Override
    protected String getTableName() {
        return "SCOR_FD_FILE_INFO";
    }

    /**
     * Finds the revision of a file on an agent whose event sequence range FIRST_EVT_SEQ_NO to
     * LAST_EVT_SEQ_NO contains evtSeqNo, both bounds inclusive; for example, evtSeqNo 15 matches a
     * revision covering 10 to 20 and also one covering 15 to 15. Returns the first row when
     * several match and null when none do.
     */
    @Override
    public FileRevisionInfo getFileRevisionInfo(String agentGUID, String evtFileName, long evtSeqNo) {
        String whereClause = "FILE_NAME_PATH = ? " + "AND SCOR_FD_FILE_INFO.AGENTGUID = ? AND "
                + "FIRST_EVT_SEQ_NO <= ? AND LAST_EVT_SEQ_NO >= ? AND " + getFilterByUserClause();
        FileRevisionInfo ret = null;
        try {
            // Arguments follow placeholder order: file path, agent GUID, then the sequence number
            // twice, once for the lower bound and once for the upper bound.
            List<FileRevisionInfo> repos = getMapper().getWherePrepared(getConnection(), whereClause, evtFileName, agentGUID, evtSeqNo, evtSeqNo);
            if (CommonUtilities.isNotEmpty(repos)) {
                ret = repos.get(0);
            }
            return ret;
        } catch (SQLException e) {
            logger.error("Failed to get file repo for evtFileName=" + evtFileName + "  agentGUID=" + agentGUID + " and evtSeqNo=" + evtSeqNo, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }


    /**
     * Returns the highest VERSION stored for the agent and file path, joining revisions to their
     * file record. A ScorException with NO_ROWS_RETURNED is taken to mean there are no revisions
     * and gives 0. Any other ScorException is rethrown unchanged.
     */
    @Override
    public int getLatestFileVersionNumber(String agentguid, String filePath) {
        int ret = 0;
        String query = "Select max(VERSION) " + " from SCOR_FD_FILE_REPOS,"
                + "SCOR_FD_FILE_INFO where SCOR_FD_FILE_INFO.ID = "
                + "SCOR_FD_FILE_REPOS.FD_FI_ID and SCOR_FD_FILE_INFO.AGENTGUID =? and "
                + "SCOR_FD_FILE_INFO.FILE_NAME_PATH =? ";

        try {
            ret = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query, agentguid, filePath);
        } catch (ScorException e) {
            if (ScorReturnCodes.NO_ROWS_RETURNED != e.getRetCode()) {
                throw e;
            }
            ret = 0;
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return ret;
    }

    /**
     * Returns one page of a file record's revisions, sorted by the given column and order. With a
     * non-empty search string, only rows whose MODIFIED_BY or PROGRAM contains that string are
     * kept.
     */
    @Override
    public List<FileRevisionInfo> getFileRevisionInfos(int fileInfoId, String searchString, int startIndex, int numRowsPerPage,
                                                       String sortColumnName, DatabaseMapper.SortOrder sortOrder) {

        List<FileRevisionInfo> fileRepos = null;
        String where = "FD_FI_ID = ?  AND " + getFilterByUserClause();
        try {
            if (CommonUtilities.isNotEmpty(searchString)) {
                // Add search query clause here
                String likeStr = getLikeConditionForFileVersions(searchString);
                String whereWithSearch = where + " and " + getWhereStrForFileVersions();
                // fileInfoId binds FD_FI_ID, and likeStr is passed twice, once for each LIKE
                // placeholder in getWhereStrForFileVersions.
                fileRepos = getMapper().getWherePreparedOrdered(getConnection(), whereWithSearch, startIndex, numRowsPerPage,
                                                                sortColumnName, sortOrder, true, fileInfoId, likeStr, likeStr);
            } else {
                fileRepos = getMapper().getWherePreparedOrdered(getConnection(), where, startIndex, numRowsPerPage,
                                                                sortColumnName, sortOrder, true, fileInfoId);
            }
        } catch (SQLException ex) {
            logger.error("Failed to get file repos objects ", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
        return fileRepos;
    }


    private String getLikeConditionForFileVersions(String searchStr) {
        return "%" + searchStr + "%";
    }

    private String getWhereStrForFileVersions() {
        return "( MODIFIED_BY like ?  or PROGRAM like ? )";
    }

    /**
     * Counts the revisions that getFileRevisionInfos pages through, using the same search
     * condition and the same argument order, so the two methods must change together. The initial
     * -1 is replaced by the query result on success; a failure throws instead of returning it.
     */
    @Override
    public int getFileRevisionInfosCount(int fileInfoId, String searchStr) {
        int ret = -1;
        String sql = " select count(1)  from SCOR_FD_FILE_REPOS inner join SCOR_FD_FILE_INFO on ("
                     + "SCOR_FD_FILE_INFO.ID= SCOR_FD_FILE_REPOS.FD_FI_ID) where FD_FI_ID = ?  AND " + getFilterByUserClause();
        try {
            if (CommonUtilities.isNotEmpty(searchStr)) {
                // Add search query clause here
                String likeStr = getLikeConditionForFileVersions(searchStr);
                sql += " and " + getWhereStrForFileVersions();
                ret = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), sql, fileInfoId, likeStr, likeStr);
            } else {
                ret = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), sql, fileInfoId);
            }
        } catch (SQLException e) {
            logger.error("Failed to get file info count ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
    }

    /**
     * Reports whether the file record has at least one row flagged IS_BASE_REVISION, binding the
     * boolean true for that column.
     */
    @Override
    public boolean isBaseRevisionPresent(int fileInfoId) {
        boolean baseVersion = true;
        boolean ret = false;
        String whereClause = "FD_FI_ID = ? AND "
                             + "IS_BASE_REVISION = ?  AND " + getFilterByUserClause();
        try {
            List<FileRevisionInfo> repos = getMapper().getWherePrepared(getConnection(), whereClause, fileInfoId, baseVersion);
            if (CommonUtilities.isNotEmpty(repos)) {
                ret = true;
            }
        } catch (SQLException e) {
            logger.error("Failed to find if base revision present for file info id=" + fileInfoId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
    }

    /**
     * Flags the lowest-VERSION revision of the file as base, picking it with top 1 ordered by
     * VERSION ascending. Only that flag is set; any other row already flagged keeps its flag. If
     * the file has no revision passing the filter, the subquery is empty, the ID comparison
     * matches nothing and no row changes.
     */
    @Override
    public void promoteOldestRevisionToBaseRevision(int fileInfoId) {
        String query = " update SCOR_FD_FILE_REPOS set IS_BASE_REVISION = 1 "
                       + " where ID = "
                       + "( select top 1 SCOR_FD_FILE_REPOS.ID"
                       + " from SCOR_FD_FILE_REPOS inner join SCOR_FD_FILE_INFO on ("
                       + "SCOR_FD_FILE_INFO.ID= SCOR_FD_FILE_REPOS.FD_FI_ID) where SCOR_FD_FILE_REPOS.FD_FI_ID = " + fileInfoId + " AND "
                       + getFilterByUserClause() + " order by VERSION asc )";
        try {
            ScorDatabaseUtils.executeUpdateQuery(getConnection(), query);
        } catch (SQLException e) {
            logger.error("Failed to promote oldest revision to base revision for fileInfoId=" + fileInfoId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Deletes the file's revisions whose VERSION is below the given one and returns how many rows
     * went; for versions 1 to 5 and version 3, rows 1 and 2 are deleted. Rows are picked through
     * an ID subquery so that the join to the file record can apply the user filter.
     */
    @Override
    public int deleteOlderRevisions(int fileInfoId, int version) {
        int numDeleted = 0;
        String where = "ID IN "
                       + " (select SCOR_FD_FILE_REPOS.ID"
                       + " from SCOR_FD_FILE_INFO INNER JOIN SCOR_FD_FILE_REPOS ON ("
                       + "SCOR_FD_FILE_INFO.ID= SCOR_FD_FILE_REPOS.FD_FI_ID) AND SCOR_FD_FILE_REPOS."
                       + "FD_FI_ID = ? and SCOR_FD_FILE_REPOS"
                       + ".VERSION < ?  AND " + getFilterByUserClause() + ")";
        try {
            numDeleted = ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_FD_FILE_REPOS", where, fileInfoId,
                                                               version);
            logger.info("Deleted " + numDeleted + " number of revisions for fileInfoId=" + fileInfoId + " and version < " + version);
        } catch (ScorException e) {
            logger.error("Failed to delete older revisions fileInfoId=" + fileInfoId + " and version < " + version, e);
            throw e;
        }
        return numDeleted;
    }

    /**
     * Sets IS_BASE_REVISION on one revision given by its own ID. The ID is resolved through a
     * subquery joined to the file record, so a revision outside the user filter yields no match
     * and nothing is updated.
     */
    @Override
    public void promoteToBaseRevision(int fileReposId) {
        String query = " update SCOR_FD_FILE_REPOS set IS_BASE_REVISION = 1 "
                       + " where ID"
                       + " =  (select SCOR_FD_FILE_REPOS.ID from SCOR_FD_FILE_INFO INNER JOIN SCOR_FD_FILE_REPOS ON ("
                       + "SCOR_FD_FILE_INFO.ID = SCOR_FD_FILE_REPOS.FD_FI_ID) AND SCOR_FD_FILE_REPOS.ID = "
                       + fileReposId + " AND " + getFilterByUserClause() + ")";
        try {
            ScorDatabaseUtils.executeUpdateQuery(getConnection(), query);
        } catch (SQLException e) {
            logger.error("Failed to promote revision to base revision for fileReposId=" + fileReposId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * With a null condition, returns every revision that passes the user filter. Otherwise the
     * condition's criteria are ANDed with the filter, and its arguments are bound in order.
     */
    @Override
    public List<FileRevisionInfo> getFileRevisionsForCondition(FileDiffCondition condition) {
        String filterByUserClause = getFilterByUserClause();
        try {
            if (condition == null) {
                return getMapper().getWherePrepared(getConnection(), filterByUserClause);
            }
            return getMapper().getWherePrepared(getConnection(), condition.getFilterCriteria() + " and " + filterByUserClause,
                                                condition.getFilterArgs());
        } catch (SQLException ex) {
            logger.error("Failed to get file info objects ", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

    /**
     * Finds the smallest VERSION among the file's revisions detected after detectedutc, comparing
     * by datediff in seconds, and gives -1 when there is none. When firstEvtSeqNo is given, a
     * revision detected in the same second also counts if its FIRST_EVT_SEQ_NO is larger. With
     * version 3 at 10:00:05 and version 4 at 10:00:09, a time of 10:00:07 gives 4, while 10:00:05
     * with a sequence number below version 3's gives 3.
     */
    @Override
    public int getProbableFileVersion(int fileInfoId, Timestamp detectedutc, Long firstEvtSeqNo) {
        // datediff(ss, DETECTED_UTC, ?) is negative when the bound time is earlier than
        // DETECTED_UTC, so this keeps revisions detected later than detectedutc.
        String where = "FD_FI_ID = ?  and " +
                       " ((datediff(ss,DETECTED_UTC , ? ) < 0 )";
        // The parenthesis opened in the clause above is closed in whichever branch runs, so the OR
        // stays grouped before the user filter is ANDed on.
        if (firstEvtSeqNo == null) {
            where += ")"; // no sequence number: compare by detection time only
        } else {
            // on equal detection time, the first event sequence number decides
            where += " or (( datediff(ss,DETECTED_UTC , ? ) = 0  )  and  (FIRST_EVT_SEQ_NO > ?  ))) ";
        }

        where += " and " + getFilterByUserClause();
        int ret = -1;
        try {
            List<FileRevisionInfo> fileRevisions = null;
            if (firstEvtSeqNo == null) {
                // Requests a single row ordered by VERSION ascending, so the list holds at most
                // the smallest matching version.
                fileRevisions = getMapper().getWherePreparedOrdered(getConnection(), where, 1, 1, "VERSION", 
                        DatabaseMapper.SortOrder.ASC, false, fileInfoId, detectedutc);                
            } else {
                // detectedutc is bound twice, for the strict comparison and the same-second
                // comparison, followed by the sequence number.
                fileRevisions = getMapper().getWherePreparedOrdered(getConnection(), where, 1, 1, "VERSION", 
                        DatabaseMapper.SortOrder.ASC, false, fileInfoId, detectedutc, detectedutc, firstEvtSeqNo);
            }
            if (CommonUtilities.isNullOrEmpty(fileRevisions)) {
                ret = -1;
            } else {
                ret = fileRevisions.get(0).getVersion();
            }
        } catch (ScorException e) {
            // A NO_ROWS_RETURNED code is handled like an empty result and gives -1; any other code
            // is logged and rethrown.
            if (CommonReturnCodes.NO_ROWS_RETURNED != e.getRetCode()) {
                logger.error("Failed to get the file revisions with higher detected utc", e);
                throw e;
            } else {
                ret = -1;
            }
        } catch (SQLException e) {
            logger.error("Failed to get the file revisions with higher detected utc", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return ret;
    }

    /**
     * Adds one to VERSION for every revision of the agent's file at or above the given version,
     * which leaves that number unused; versions 1, 2 and 3 with version 2 become 1, 3 and 4. The
     * tables are aliased in the subquery, so the user filter is built for alias table2 and its
     * AGENTGUID column.
     */
    @Override
    public void incrementFileVersions(String agentguid, String filePath, int version) {
        String query = " update SCOR_FD_FILE_REPOS set VERSION = VERSION +1 "
                       + " where ID in ( " + 
                       "select table1.ID from " +
                       "SCOR_FD_FILE_REPOS as table1 , " + 
                       "SCOR_FD_FILE_INFO as table2" + 
                       " where table2.ID = table1.FD_FI_ID" +
                       " and table2.AGENTGUID = ? " +
                       " and table2.FILE_NAME_PATH = ? " +
                       " and table1.VERSION >= ? " +
                       " and " + getFilterByUserClause("table2", "AGENTGUID") + ")";
        try {
            int numUpdated = ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection() , query, agentguid, filePath, version);
            logger.debug("Incremented " + numUpdated + " later versions of file " + " for agentguid:" + agentguid + " filePath:" + filePath
                         + " version: " + version);
        } catch (SQLException e) {
            logger.error("Failed to increment the later versions of file " + " for agentguid:" + agentguid + " filePath:" + filePath
                         + " version: " + version, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Clears the base flag on the file's base revision. The subquery is compared with =, so it
     * expects at most one row with IS_BASE_REVISION = 1 for the file; with none, nothing is
     * updated.
     */
    @Override
    public void clearBaseVersion(int fileInfoId) {
        String query = " UPDATE SCOR_FD_FILE_REPOS SET IS_BASE_REVISION = 0 "
                       + " WHERE ID"
                       + " =  (SELECT SCOR_FD_FILE_REPOS.ID FROM SCOR_FD_FILE_INFO INNER JOIN SCOR_FD_FILE_REPOS ON ("
                       + "SCOR_FD_FILE_INFO.ID= SCOR_FD_FILE_REPOS.FD_FI_ID) AND FD_FI_ID = ? " + " AND IS_BASE_REVISION = 1 " + " AND "
                       + getFilterByUserClause() + ")";
        try {
            ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, fileInfoId);
            logger.debug("Base version cleared for fileInfoId:" + fileInfoId);
        } catch (SQLException e) {
            logger.error("Failed to clear base version for fileInfoId:" + fileInfoId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Returns the revision with the highest VERSION for the file record by requesting a single row
     * sorted by VERSION descending, or null when no row comes back.
     */
    @Override
    public FileRevisionInfo getLatestFileRevision(int fileInfoId) {
        FileRevisionInfo ret = null;
        String where = "FD_FI_ID = ?  and " + getFilterByUserClause();
        try {
            List<FileRevisionInfo> list = getMapper().getWherePreparedOrdered(getConnection(), where, 1, 1, "VERSION",
                                                                              DatabaseMapper.SortOrder.DESC, true, fileInfoId);
            if (ScorUtilities.isNotEmpty(list)) {
                ret = list.get(0);
            }
        } catch (SQLException e) {
            logger.error("Failed to get latest revision for fileInfoId=" + fileInfoId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
    }

    /**
     * For each id that has revisions, returns a FileRevisionInfo carrying only the file info id
     * and the latest DETECTED_UTC among its revisions; ids without revisions produce no entry.
     * With isFilterByUser, revisions are joined to their file record so the user filter applies;
     * otherwise SCOR_FD_FILE_REPOS is read alone. An id list that isNullOrEmpty accepts returns an
     * empty list without querying.
     */
    private List<FileRevisionInfo> getLatestFileRevisionsByIds(List<Integer> fileInfoIds, boolean isFilterByUser) {
        List<FileRevisionInfo> latestFileRevisions = new ArrayList<FileRevisionInfo>();
        String query = null;
        if (CommonUtilities.isNullOrEmpty(fileInfoIds)) {
            return latestFileRevisions;
        }
        
        if (isFilterByUser) {
            query = new StringBuilder()
                .append("SELECT ")
                .append("SCOR_FD_FILE_REPOS")
                .append(".")
                .append("FD_FI_ID")
                .append(" ,")
                .append("MAX(")
                .append("SCOR_FD_FILE_REPOS")
                .append(".")
                .append("DETECTED_UTC")
                .append(") ")
                .append("FROM ")
                .append("SCOR_FD_FILE_INFO")
                .append(" INNER JOIN ")
                .append("SCOR_FD_FILE_REPOS")
                .append(" ON (")
                .append("SCOR_FD_FILE_INFO")
                .append(".")
                .append("ID")
                .append("= ")
                .append("SCOR_FD_FILE_REPOS")
                .append(".")
                .append("FD_FI_ID")
                .append(")")
                .append(" WHERE SCOR_FD_FILE_REPOS.FD_FI_ID IN ")
                .append(ScorDatabaseUtils.prepareInClause(fileInfoIds.size()))
                .append(" and ")
                .append(getFilterByUserClause())
                .append(" group by SCOR_FD_FILE_REPOS.FD_FI_ID")
                .toString();
        } else {
            query = new StringBuilder()
                .append("SELECT ")
                .append("FD_FI_ID")
                .append(" ,")
                .append("MAX(")
                .append("DETECTED_UTC")
                .append(") ")
                .append("FROM ")
                .append("SCOR_FD_FILE_REPOS")
                .append(" WHERE FD_FI_ID IN ")
                .append(ScorDatabaseUtils.prepareInClause(fileInfoIds.size()))
                .append(" group by FD_FI_ID")
                .toString();
        }
        
        int parameterIndex = 1;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = getConnection().prepareStatement(query);
            for (Integer id : fileInfoIds) {
                statement.setInt(parameterIndex, id );
                parameterIndex++;
            }
            rs = statement.executeQuery();
            while(rs.next()) {
                Integer fileInfoId = rs.getInt(1);
                // DETECTED_UTC is read with a UTC calendar, so the stored value is interpreted as
                // UTC rather than in the JVM's default zone.
                Timestamp detectedTimestamp = rs.getTimestamp(2, Calendar.getInstance(Constants.TIMEZONE_UTC));
                FileRevisionInfo latestFileRevisionInfo = new FileRevisionInfo();
                latestFileRevisionInfo.setFileInfoId( fileInfoId );
                latestFileRevisionInfo.setDetectedTimestamp( detectedTimestamp );
                latestFileRevisions.add(latestFileRevisionInfo);
            }
            return latestFileRevisions;
        } catch (SQLException e) {
            logger.error("Failed to get latest revision for fileInfoId=" + fileInfoIds, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // The result set and statement are closed on every path; the connection is not closed
            // here.
            ScorDatabaseUtils.close(rs, statement);
        }
    }

    /**
     * Runs getFileRevisionsFor over the id set in slices and concatenates the results in slice
     * order. For 4000 ids there are two full slices, indexes 0 to 1899 and 1900 to 3799, and a
     * remainder slice from 3800 to 3999. For exactly 1900 ids the remainder is 0, so only one
     * slice runs.
     */
    @Override
	public List<FileDiffReportQueryResult> getFileRevisionsBatchedByFileInfoIds(String query, Set<Integer> fileInfoIds, int numberOfRevisions) {
        // split the ids into batches of 1900 and query each batch separately
		List<FileDiffReportQueryResult> reportQueryResults = new ArrayList<FileDiffReportQueryResult>();
        if (CommonUtilities.isNullOrEmpty(fileInfoIds)) {
            logger.debug("Null or empty file info ids recieved.Not fetching any results for the query");
            return reportQueryResults;
        }
        
        int size = fileInfoIds.size();
        logger.debug("fileinfo ids size: " + size);
        // Copying the set into a list fixes one iteration order, so subList can cut contiguous
        // slices that do not overlap.
        List<Integer> fileInfoIdsAsList = new ArrayList<Integer>(fileInfoIds);
        int remainder = size % 1900;
        int numberOfBatches = size / 1900;
        logger.debug("number of batches of 1900 records each: " + numberOfBatches);
        for (int i = 0; i < numberOfBatches; i++) {
        	logger.debug("processing batch " + i);
        	int fromIndex = 1900 * i;
        	int toIndex =  1900 * (i + 1);
			List<Integer> subListOfFileInfoIds = fileInfoIdsAsList.subList(fromIndex, toIndex);
			// Each slice is turned back into a set for getFileRevisionsFor; because the ids came
			// from a set, no slice loses entries in the conversion.
			Set<Integer> setOfIds = new HashSet<Integer>(subListOfFileInfoIds);
			logger.debug("ids size: "  + setOfIds.size());
			reportQueryResults.addAll(getFileRevisionsFor(query, setOfIds, numberOfRevisions));
		}
        if (remainder > 0) {
        	logger.debug("processing remaining batch ");
    		// The last slice runs from the end of the last full batch to the end of the list.
    		List<Integer> subListOfFileInfoIds = fileInfoIdsAsList.subList(1900 * numberOfBatches, fileInfoIds.size());
			Set<Integer> setOfIds = new HashSet<Integer>(subListOfFileInfoIds);
			logger.debug("ids size: "  + setOfIds.size());
			reportQueryResults.addAll(getFileRevisionsFor(query, setOfIds, numberOfRevisions));
        }
        return reportQueryResults;
	}
	
	/**
	 * Slices the ids the same way as getFileRevisionsBatchedByFileInfoIds, but the slices stay
	 * lists and go to getLatestFileRevisionsByIds with the caller's isFilterByUser flag. Duplicate
	 * ids in the input stay in their slice and are bound as separate IN placeholders.
	 */
	@Override
	public List<FileRevisionInfo> getLatestFileRevisionsBatchedByIds(List<Integer> fileInfoIds, boolean isFilterByUser){
        // split the ids into batches of 1900 and query each batch separately
		List<FileRevisionInfo> fileRevisionInfoResults = new ArrayList<FileRevisionInfo>();
        if (CommonUtilities.isNullOrEmpty(fileInfoIds)) {
            logger.debug("Null or empty file info ids recieved.Not fetching any results");
            return fileRevisionInfoResults;
        }
        
        int size = fileInfoIds.size();
        logger.debug("fileinfo ids size: " + size);
        List<Integer> fileInfoIdsAsList = new ArrayList<Integer>(fileInfoIds);
        int remainder = size % 1900;
        int numberOfBatches = size / 1900;
        logger.debug("number of batches of 1900 records each: " + numberOfBatches);
        for (int i = 0; i < numberOfBatches; i++) {
        	logger.debug("processing batch " + i);
        	int fromIndex = 1900 * i;
        	int toIndex =  1900 * (i + 1);
			List<Integer> subListOfFileInfoIds = fileInfoIdsAsList.subList(fromIndex, toIndex);
			logger.debug("ids size: "  + subListOfFileInfoIds.size());
			fileRevisionInfoResults.addAll(getLatestFileRevisionsByIds(subListOfFileInfoIds, isFilterByUser));
		}
        if (remainder > 0) {
        	logger.debug("processing remaining batch ");
    		List<Integer> subListOfFileInfoIds = fileInfoIdsAsList.subList((1900 * numberOfBatches), fileInfoIds.size());
			logger.debug("ids size: "  + subListOfFileInfoIds.size());
	        fileRevisionInfoResults.addAll(getLatestFileRevisionsByIds(subListOfFileInfoIds, isFilterByUser));
        }
        return fileRevisionInfoResults;	
	}

    /**
     * Builds and runs a revision report query: a select head from getSelectSQLBasedOn, then the
     * caller's query text, then a restriction to the given ids plus the user filter. A null query
     * returns null, while an id set that isNullOrEmpty accepts returns an empty list. With
     * numberOfRevisions -1, every matching row is returned; any other value keeps only the latest
     * that many versions of each file.
     */
    @Override
    public List<FileDiffReportQueryResult> getFileRevisionsFor(String query, Set<Integer> fileInfoIds, int numberOfRevisions) {
	    String querySQL = getSelectSQLBasedOn(numberOfRevisions);
        List<FileDiffReportQueryResult> ret = new ArrayList<FileDiffReportQueryResult>();
        if (query == null) {
            logger.error("no query specified..unable to fetch revisions from file repository");
            return null;
        }
        
        if (CommonUtilities.isNullOrEmpty(fileInfoIds)) {
            logger.debug("Null or empty file info ids recieved.Not fetching any results for the query");
            return ret;
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The caller's text is appended raw after the select head, so it must supply the FROM part
        // and any conditions; only the ids and the revision count are bound here.
        querySQL += " " + query;
        // A WHERE 1=1 is added when neither the upper-case nor the lower-case keyword appears
        // anywhere in the text, so the ANDed conditions below follow a WHERE.
        if (!querySQL.contains("WHERE") && !querySQL.contains("where")) {
            querySQL += " WHERE 1=1 ";
        }
        querySQL += new StringBuilder().append(" AND ")
        		.append("(")
        		.append("FD_FI_ID")
        		.append(" IN ")
        		.append(ScorDatabaseUtils.prepareInClause(fileInfoIds.size()))
        		.append(")")
        		.append(" AND ")
        		.append(getFilterByUserClause())
        		.toString();
        // The aggregate query built so far becomes the derived table temp, grouped per FD_FI_ID
        // and agent, and is joined back to every revision of those files. A row is kept when
        // VERSION is above maxversion minus the count, at most maxversion and at least minversion,
        // and EVENT_TYPE is set; with maxversion 7, minversion 6 and a count of 3, versions 6 and
        // 7 remain. The not exists clause drops a row whose own EVENT_TYPE is FILE_DELETED when
        // its file's maxversion is 1.
        if (numberOfRevisions != -1) {
        	querySQL = new StringBuilder().append("select ")
        			.append("ID")
        			.append(" , ")
        			.append("repos.")
        			.append("FD_FI_ID")
        			.append(" ,  temp" + ".")
        			.append("AGENTGUID")
        			.append(" , ")
        			.append("repos.")
        			.append("VERSION")
        			.append(" from ")
        			.append("SCOR_FD_FILE_REPOS")
        			.append(" as repos inner join (")
        			.append(querySQL)
        			.append(" group by ")
        			.append("FD_FI_ID")
        			.append(" , ")
        			.append("SCOR_FD_FILE_INFO.AGENTGUID")
        			.append(" ) as temp  on repos.")
        			.append("FD_FI_ID")
        			.append(" = ")
        			.append("temp.")
        			.append("FD_FI_ID")
        			.append(" where repos.")
        			.append("VERSION")
        			.append(" >= (minversion) ")
        			.append( " and repos.")
        			.append("VERSION")
        			.append(" > (maxversion-?) and repos.")
        			.append("VERSION")
        			.append(" <= maxversion")
        			.append(" and repos.")
        			.append("EVENT_TYPE")
        			.append(" IS NOT NULL")
        			.append(" and not exists (select 1 from ")
        			.append("SCOR_FD_FILE_REPOS")
        			.append(" where repos.")
        			.append("FD_FI_ID")
        			.append(" = temp.")
        			.append("FD_FI_ID")
        			.append("  AND temp.maxversion = 1 and repos.")
        			.append("EVENT_TYPE")
        			.append(" = 'FILE_DELETED')  ")
        			.append(" order by temp.")
        			.append("AGENTGUID")
        			.append(", repos.")
        			.append("FD_FI_ID")
        			.append(",repos.")
        			.append("VERSION")
        			.toString();
        }
        try {
        	logger.debug("final batched query: " + querySQL + "\n for info ids" + fileInfoIds + "\n revisions " + numberOfRevisions);
            ps = getConnection().prepareStatement(querySQL);
            // bind the file info ids, then the number of revisions if used
            int count = 1;
		    // Placeholders are numbered in text order, and in both query forms the id list comes
		    // before the revision count's placeholder, so the count is bound last.
		    for (Integer fileInfoId : fileInfoIds) {
		    	ps.setInt(count, fileInfoId);
		    	count++;
	    	}
            if (numberOfRevisions != -1) {
            	ps.setInt(count, numberOfRevisions);	
            }
            
            rs = ps.executeQuery();

            // Columns are read by name, so both select forms must expose ID, FD_FI_ID, AGENTGUID
            // and VERSION under those labels.
            while (rs.next()) {
          	  int repoId = rs.getInt("ID");
          	  int fileInfoId = rs.getInt("FD_FI_ID");
          	  String guid = rs.getString("AGENTGUID");
          	  int version = rs.getInt("VERSION");
          	  FileDiffReportQueryResult result = new FileDiffReportQueryResult(repoId, fileInfoId, guid, version);
          	  ret.add(result);
            }
        } catch (SQLException e) {
        	logger.error("An error occurred while fetching ids for query: " + querySQL + " file info ids: " + fileInfoIds + " and revisions: " + numberOfRevisions);
          	throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }
        return ret;
    }
	
	/**
	 * With -1, selects one row per revision with its id, file record, agent and version. Otherwise
	 * selects each file's MAX and MIN of VERSION as maxversion and minversion, which the wrapper
	 * query in getFileRevisionsFor groups and reads by those aliases.
	 */
	private String getSelectSQLBasedOn(int numberOfRevisions) {
        if(numberOfRevisions == -1) {
        	return "SELECT SCOR_FD_FILE_REPOS.ID , FD_FI_ID , SCOR_FD_FILE_INFO.AGENTGUID , VERSION ";
        	
        }
        return "SELECT FD_FI_ID , SCOR_FD_FILE_INFO.AGENTGUID ,  MAX(VERSION) as maxversion, MIN(VERSION) as minversion " ;
	}
}
