/*
 * Reads and deletes rows of SCOR_FD_FILE_REPOS, where each row is one numbered VERSION of a
 * tracked file identified by FD_FI_ID. Every query appends getFilterByUserClause() with AND, so it
 * only sees revisions the current user may see, and several queries also join SCOR_FD_FILE_INFO on
 * FD_FI_ID. Lookups return the first matching row or null. Read failures are logged and converted
 * with JDBCExceptionHandler, except in getLatestFileRevision, which logs and returns null. Deletes
 * go through ScorDatabaseUtils.deleteWherePrepared and rethrow its ScorException after logging.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.db.model.FileInfoModelConstants;
import com.zenrivio.scor.filediff.db.model.FileRevision;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The DAO class to perform SQL operations on table <b>SCOR_FD_FILE_REPOS</b>. The table stores a file
 * revision granularity.
 */
public class FileRevisionDAOImpl extends CommonBaseDAOImpl<FileRevision> implements FileRevisionDAO {

    private static final Logger logger = SCLogger.getLogger();

    public FileRevisionDAOImpl() {
        super(FileReposMapper.MAPPER_FILE_REVISION);
    }

    protected boolean isFilterByUser() {
        return true;
    }

    @Override
    protected String getTableName() {
		return FileInfoModelConstants.TABLE_NAME;
	}
    
	@Override
	public FileRevision getFileRevision(int fileInfoId, int version)
    {
        FileRevision ret = null;
        // Placeholders are VERSION then FD_FI_ID, the same order as the argument array below. The
        // filter clause is joined with AND, so it must be a plain condition. If several rows
        // match, only the first one returned is used.
        String whereClause = "VERSION = ? AND FD_FI_ID = ? "
        		+ " and " + getFilterByUserClause();
        try
        {
            List<FileRevision> repos = getMapper().getWherePrepared(getConnection(), whereClause,new Object[]{version, fileInfoId} );
            if(CommonUtilities.isNotEmpty(repos))
            {
                ret = repos.get(0);
            }
        }
        catch(SQLException e)
        {
            logger.error("Failed to get file repo for version=" + version + " and fileinfoid=" + fileInfoId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
    }

    @Override
    public FileRevision getPrevFileRevision(int repoId)
    {
        FileRevision ret = null;
        // Finds the revision just below repoId's version for the same file. The first subquery
        // picks repoId's FD_FI_ID, and the correlated one.VERSION subquery yields repoId's own
        // VERSION. Ordering by VERSION desc with top 1 then keeps the highest lower version. For
        // versions 3, 5 and 8 with repoId at 8, this returns 5; with repoId at 3 nothing matches
        // and null is returned. Columns carry the SCOR_FD_FILE_REPOS prefix because the joined
        // file info table also has an ID column.
        String query = "select top 1 "+
                "SCOR_FD_FILE_REPOS.ID, "+
                "SCOR_FD_FILE_REPOS.FD_FI_ID, "+
                "SCOR_FD_FILE_REPOS.VERSION, "+
                "SCOR_FD_FILE_REPOS.FIRST_EVT_SEQ_NO, "+
                "SCOR_FD_FILE_REPOS.LAST_EVT_SEQ_NO, "+
                "SCOR_FD_FILE_REPOS.MODIFIED_BY, "+
                "SCOR_FD_FILE_REPOS.PROGRAM, "+
                "SCOR_FD_FILE_REPOS.DETECTED_UTC, "+
                "SCOR_FD_FILE_REPOS.RECEIVED_UTC, "+
                "SCOR_FD_FILE_REPOS.IS_BASE_REVISION, "+
                "SCOR_FD_FILE_REPOS.METADATA, "+
                "SCOR_FD_FILE_REPOS.FILEDATA, "+
                "SCOR_FD_FILE_REPOS.WORKFLOW_ID, "+
                "SCOR_FD_FILE_REPOS.EVENT_TYPE, "+
                "SCOR_FD_FILE_REPOS.FILE_ENCODING"+
            	" from SCOR_FD_FILE_REPOS inner join " + FileInfoModelConstants.TABLE_NAME + " on (" + FileInfoModelConstants.COL_TABLE_ID + "= SCOR_FD_FILE_REPOS.FD_FI_ID)" +
                " where SCOR_FD_FILE_REPOS.FD_FI_ID = " +
                "( select FD_FI_ID" +
                " from SCOR_FD_FILE_REPOS" +
                " where ID = "+repoId+" ) "+
                " and VERSION < (select one.VERSION " +
                " from SCOR_FD_FILE_REPOS one " +
                " where FD_FI_ID = " +
                "(select FD_FI_ID from SCOR_FD_FILE_REPOS two " +
                "where two.ID = "+repoId +
                " and one.VERSION = two.VERSION)) " +
                " and " + getFilterByUserClause() +
                " order by VERSION desc";
        try
        {
            List<FileRevision> repos = getMapper().getByQuery(getConnection(), query);
            if(CommonUtilities.isNotEmpty(repos))
            {
                ret = repos.get(0);
            }
        }
        catch(SQLException e)
        {
            logger.error("Failed to get prev version for repoid =" + repoId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
    }

	@Override
	public int deleteOldestRevisions(int fileInfoId, int numberOfRevisions) {
        // Selects the numberOfRevisions lowest-VERSION rows of the file that pass the user filter,
        // then deletes them by ID. With versions 1 to 5 and numberOfRevisions 2, versions 1 and 2
        // are removed. The count is written into the SQL text and only fileInfoId is bound; the
        // result is the number of deleted rows.
        String where = "ID in ( select top " + numberOfRevisions
        		+ " SCOR_FD_FILE_REPOS.ID"
        		+ " from SCOR_FD_FILE_REPOS"
        		+ " inner join " + FileInfoModelConstants.TABLE_NAME 
        		+ " on ( SCOR_FD_FILE_REPOS.FD_FI_ID = " + FileInfoModelConstants.COL_TABLE_ID 
        		+ " ) "
        		+ " where FD_FI_ID = ?"
        		+ " and " + getFilterByUserClause()
        		+ " order by VERSION"
								+ " asc ) ";
		try {
			return ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_FD_FILE_REPOS", where,
					new Object[] { fileInfoId });
		} catch (ScorException e) {
			logger.error("Failed to delete older revisions fileInfoId =" + fileInfoId + " number of revisions to delete="
					+ numberOfRevisions, e);
			throw e;
		}
	}

	@Override
	public FileRevision getBaseFileRevisionForFdId(int fileInfoId) {
		boolean baseVersion = true;
		FileRevision ret = null;
        // Binds true to IS_BASE_REVISION, so only rows flagged as the base revision match. If more
        // than one does, the first returned wins; null means the file has no visible base
        // revision.
        String whereClause = "FD_FI_ID = ? AND IS_BASE_REVISION = ? "
        		+ " and " + getFilterByUserClause();
        try
        {
            List<FileRevision> repos = getMapper().getWherePrepared(getConnection(), whereClause,new Object[]{fileInfoId, baseVersion} );
            if(CommonUtilities.isNotEmpty(repos))
            {
                ret = repos.get(0);
            }
        }
        catch(SQLException e)
        {
            logger.error("Failed to get file base repository for file info id=" + fileInfoId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
	}	

	@Override
	public FileRevision getLatestFileRevision(int fileInfoId) {
		FileRevision ret = null;
		String where = "FD_FI_ID = ? "
				+ " and " + getFilterByUserClause();
		try {

			// Sorted by VERSION descending, so the first row is the highest version visible to the
			// user. An SQLException is logged and not rethrown, so callers get null both when no
			// row exists and when the read fails.
			List<FileRevision> list = getMapper().getWherePreparedOrdered(getConnection(), where,
					1, 1,
					"VERSION", DatabaseMapper.SortOrder.DESC,
					true,
					new Object[] { fileInfoId });
			if (ScorUtilities.isNotEmpty(list)) {
				ret = list.get(0);
			}
		} catch (SQLException e) {
			logger.error("Failed to get latest revision for fileInfoId=" + fileInfoId, e);
		}
		return ret;

	}

	/**
	 * Deletes the given file revisions that are visible to the current user.
	 * 
	 * @param fileRevisions
	 *            - list of filerevision ids
	 * @return the number of deleted rows
	 */
	@Override
	public int deleteRevisions(List<Integer> fileRevisions) {
		try {
			
			// Deletes only those listed IDs that also join to a file info row and pass the user
			// filter; other IDs in the list are left untouched. The ID test sits in the inner
			// join's ON condition, which filters the same way a WHERE would. prepareInClause gets
			// the list size so its placeholders line up with fileRevisions.toArray() bound below.
			String wherePrepared = "ID" 
					+ " IN " 
					+ " (select " 
					+ "SCOR_FD_FILE_REPOS.ID" 
					+ " from " 
					+ FileInfoModelConstants.TABLE_NAME 
					+ " INNER JOIN " 
					+ "SCOR_FD_FILE_REPOS" 
					+ " ON (" 
					+ FileInfoModelConstants.COL_TABLE_ID 
					+ "= " 
					+ "SCOR_FD_FILE_REPOS.FD_FI_ID" 
					+ ")" 
					// Filter by file revision ids
					+ " AND " 
					+ "SCOR_FD_FILE_REPOS.ID" 
					+ " IN " 
					+ ScorDatabaseUtils.prepareInClause(fileRevisions.size()) 
					+ " AND " 
					+ getFilterByUserClause()
					+ ")";
			
			return ScorDatabaseUtils.deleteWherePrepared(getConnection(), 
					"SCOR_FD_FILE_REPOS",
					wherePrepared, fileRevisions.toArray());

		} catch (ScorException e) {
			logger.error("Failed to delete revisions " + "from File Repository for file info id=" + fileRevisions.toString(), e);
			throw e;
		}	
	}
	
	
	@Override
	public FileRevision getFileRevisionByIdNoJoin(int fileReposId) {
		PreparedStatement stmt = null;
		try {
			// Builds the by-ID select without join columns and binds fileReposId as its single
			// parameter, then returns the first row or null. The finally block closes the
			// statement whether the read succeeds or fails.
			String sql = getMapper().getUniqueIdQuerySql(false);//ignore join columns
			stmt = getConnection().prepareStatement(sql);
			stmt.setLong(1, fileReposId);
			List<FileRevision> dataList = getMapper().getByQuery(getConnection(), stmt);
			return dataList.isEmpty() ? null : dataList.get(0);
		} catch (SQLException e) {
		    logger.error("Error while retrieving file revision for fileReposId " + fileReposId, e);
		    throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(stmt);
		}
	}
	

}
