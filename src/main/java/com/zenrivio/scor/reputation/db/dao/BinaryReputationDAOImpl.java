/*
 * Reads and updates rows of the SCOR_BINARY_REPUTATION table over JDBC, keyed by binary hashes.
 * The methods fall into three groups: ones that pick hashes needing a refresh by their GTI expiry,
 * ones that fetch full reputations or AUTO_ID maps for sets of hashes or ids, and writers that
 * change trust levels or clear GTI data. Large inputs are split so that each IN clause holds a
 * bounded number of markers. The split uses SQL_IN_CLAUSE_LIMIT, getInClauseMarkerLimit or
 * BatchExecuter with the configured batch size. Every caught SQLException is turned into a
 * ScorException by JDBCExceptionHandler.
 */
package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.BinaryInformationMapper;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.common.db.model.BinaryTrustInfo;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * JDBC implementation of {@link BinaryReputationDAO}
 */
public class BinaryReputationDAOImpl extends CommonBaseDAOImpl<BinaryReputation> implements BinaryReputationDAO
{
    //LOGGER
    private static final Logger logger = SCLogger.getLogger();

    // number of hashes placed in a single IN clause
    private static final int SQL_IN_CLAUSE_LIMIT = 1900;

    public BinaryReputationDAOImpl()
    {
        // Registers BinaryReputationMapper.MAPPER with the base class, so getMapper() and its
        // getWherePrepared calls below build queries against SCOR_BINARY_REPUTATION with that
        // column list.
        super(BinaryReputationMapper.MAPPER);
    }

    @Override
    public Set<String> getNewSHA1s(int batchSize)
    {
        // Picks up to batchSize SHA-1s whose GTI_TTL_EXPIRY_UTC is still null. With no ORDER BY,
        // the database decides which rows TOP returns, and the result is a Set, so repeated values
        // collapse.
        final String query = "select top(?) " + "SHA1" + " from " + "SCOR_BINARY_REPUTATION" +
                " where " + "GTI_TTL_EXPIRY_UTC" + " is null ";

        return ScorDatabaseUtils.getStringSet(getConnection(), query, new Object[]{batchSize});
    }

    @Override
    public Set<String> getMD5s(int batchSize) {
        // Same selection as getNewSHA1s, but it returns the MD5 column of the rows with no GTI
        // expiry.
        final String query = "select top(?) " + "MD5" + " from " + "SCOR_BINARY_REPUTATION" +
                " where " + "GTI_TTL_EXPIRY_UTC" + " is null ";

        return ScorDatabaseUtils.getStringSet(getConnection(), query, new Object[]{batchSize});
    }

    @Override
    public Set<String> getSHA1sExpiredBefore(int batchSize, Date datetime)
    {
        // Rows with a null expiry are included alongside those expiring before datetime, so hashes
        // that have never been given an expiry are picked up too. For example, batchSize 100
        // returns at most 100 SHA-1s from both groups together.
        final String query = "select top(?) " + "SHA1" + " from " + "SCOR_BINARY_REPUTATION" +
                " where (" + "GTI_TTL_EXPIRY_UTC" + " < ?  or " + "GTI_TTL_EXPIRY_UTC" + " is null )";

        PreparedStatement ps = null;
        ResultSet rs = null;
        Set<String> hashes = new HashSet<String>();
        try
        {
            ps = getConnection().prepareStatement(query);
            ps.setInt(1, batchSize);
            // The timestamp is bound with a UTC calendar so the comparison lines up with the UTC
            // column. datetime must be non-null, or getTime throws a NullPointerException.
            ps.setTimestamp(2, new Timestamp(datetime.getTime()), CommonUtilities.getUtcCalendar());
            rs = ps.executeQuery();

            while(rs.next())
            {
                hashes.add(rs.getString("SHA1"));
            }
        }
        catch(SQLException e)
        {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally
        {
            // Closes the result set and the statement whether the query succeeded or threw.
            ScorDatabaseUtils.close(rs, ps);
        }
        return hashes;
    }

    @Override
    public Set<String> getMD5sExpiredBefore(int batchSize, Date datetime)
    {
        // Mirrors getSHA1sExpiredBefore for the MD5 column, with the same null-or-earlier expiry
        // filter and UTC binding.
        final String query = "select top(?) " + "MD5" + " from " + "SCOR_BINARY_REPUTATION" +
                " where (" + "GTI_TTL_EXPIRY_UTC" + " < ?  or " + "GTI_TTL_EXPIRY_UTC" + " is null )";

        PreparedStatement ps = null;
        ResultSet rs = null;
        Set<String> hashes = new HashSet<String>();
        try
        {
            ps = getConnection().prepareStatement(query);
            ps.setInt(1, batchSize);
            ps.setTimestamp(2, new Timestamp(datetime.getTime()), CommonUtilities.getUtcCalendar());
            rs = ps.executeQuery();

            while(rs.next())
            {
                hashes.add(rs.getString("MD5"));
            }
        }
        catch(SQLException e)
        {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally
        {
            ScorDatabaseUtils.close(rs, ps);
        }
        return hashes;
    }

    @Override
    public List<BinaryReputation> getBinaryReputationForSHA1s(Set<String> sha1s)
    {
    	final List<BinaryReputation> reputations = new ArrayList<BinaryReputation>();
    	// Null or empty input returns an empty list without running a query.
    	if(CommonUtilities.isNullOrEmpty(sha1s))
        {
            logger.info("SHA-1 list is either EMPTY or NULL");
            return new ArrayList<BinaryReputation>();
        }
    	// Copying the Set into a List gives stable indexes for subList. The order follows the
    	// Set's iteration order, so the result order is not tied to any order the caller had.
    	final List<String> sha1List = new ArrayList<String>(sha1s);
		// The loop has no update clause; i advances only after a batch succeeds. With 4000 hashes
		// the batches are [0,1900), [1900,3800) and [3800,4000), which makes three queries.
		for(int i=0; i<sha1List.size();)
		{

		    int batchStart = i;
		    int batchEnd = batchStart+SQL_IN_CLAUSE_LIMIT;

            // Clamps the last batch to the end of the list so that subList does not throw
            // IndexOutOfBoundsException.
            if(batchEnd > sha1List.size())
            {
                batchEnd = sha1List.size();
            }
            final List<String> sha1Batch = sha1List.subList(batchStart, batchEnd);
		    // prepareInClause builds one marker per hash, so each query binds exactly
		    // sha1Batch.size() parameters.
		    final String wherePrepared = "SHA1" + " IN " + ScorDatabaseUtils.prepareInClause(sha1Batch.size());
		    logger.debug("Where statement for Binary Reputation for SHA1's is: " + wherePrepared);
            try
            {
                // Rows from every batch build up in one list. A failure in any batch throws, so
                // the caller never receives a partial list.
                reputations.addAll( getMapper().getWherePrepared(getConnection(), wherePrepared, sha1Batch.toArray()));
                i = i + SQL_IN_CLAUSE_LIMIT;
            }
            catch(SQLException e)
            {
                logger.debug("SQLException: "+e);
                throw JDBCExceptionHandler.convertToScorException(e);
            }
		}
		return reputations;
    }

    @Override
    public List<BinaryReputation> getBinaryReputationForMD5s(Set<String> md5s)
    {
        final List<BinaryReputation> reputations = new ArrayList<BinaryReputation>();
        if(CommonUtilities.isNullOrEmpty(md5s))
        {
            logger.info("MD5 list is either EMPTY or NULL");
            return new ArrayList<BinaryReputation>();
        }
        // Same chunked IN lookup as getBinaryReputationForSHA1s, applied to the MD5 column;
        // sha2List and sha1Batch here hold the MD5 values.
        final List<String> sha2List = new ArrayList<String>(md5s);
        for(int i=0; i<sha2List.size();)
        {

            int batchStart = i;
            int batchEnd = batchStart+SQL_IN_CLAUSE_LIMIT;

            if(batchEnd > sha2List.size())
            {
                batchEnd = sha2List.size();
            }
            final List<String> sha1Batch = sha2List.subList(batchStart, batchEnd);
            final String wherePrepared = "MD5" + " IN " + ScorDatabaseUtils.prepareInClause(sha1Batch.size());
            logger.debug("Where statement for Binary Reputation for MD5's is: " + wherePrepared);
            try
            {
                reputations.addAll( getMapper().getWherePrepared(getConnection(), wherePrepared, sha1Batch.toArray()));
                // i moves on by SQL_IN_CLAUSE_LIMIT only after the batch's rows have been added.
                i = i + SQL_IN_CLAUSE_LIMIT;
            }
            catch(SQLException e)
            {
                logger.debug("SQLException: "+e);
                throw JDBCExceptionHandler.convertToScorException(e);
            }
        }
        return reputations;
    }

    @Override
	public int updateTrustLevel(final Set<String> sha1s, final ReputationConstants.REPUTATION newReputation)
	{
		// Returns 0 without touching the database when there is nothing to update.
		if(CommonUtilities.isNullOrEmpty(sha1s))
		{
			// nothing to update
			return 0;
		}
		// batch the IN clause elements to stay within the marker limit
        int numberOfRowsUpdated = 0;
		final List<String> sha1sList = new ArrayList<String>(sha1s);
		// The batch width comes from getInClauseMarkerLimit in the base class rather than
		// SQL_IN_CLAUSE_LIMIT. That one value drives both the loop step and the batch end.
		for(int i=0; i<sha1sList.size(); i=i+getInClauseMarkerLimit())
		{
		    int batchStart = i;
		    int batchEnd = batchStart+getInClauseMarkerLimit();

		    if(batchEnd > sha1sList.size())
		    {
		        batchEnd = sha1sList.size();
		    }
		    final List<String> sha1sBatch = sha1sList.subList(batchStart, batchEnd);
			// Each batch gets its own statement, because the number of IN markers changes with the
			// batch size.
			final String query = "update "+ "SCOR_BINARY_REPUTATION" +" "
					+ "set " + "EFFECTIVE_LEVEL" + " = ? "
					+ "where " + "SHA1" + " in " + ScorDatabaseUtils.prepareInClause(sha1sBatch.size());

			PreparedStatement ps = null;
            try
			{
				ps = getConnection().prepareStatement(query);
				// Marker 1 carries the new EFFECTIVE_LEVEL code, so the hashes start at marker 2:
				// batch element 0 binds to 2, element 1 to 3, and so on.
				ps.setInt(1, newReputation.getCode());
                for(int index =0; index<sha1sBatch.size(); index++)
                {
                    ps.setString(index+2, sha1sBatch.get(index));
                }
				int numberOfRowsUpdatedInBatch = ps.executeUpdate();
                // Counts are summed across batches. If a later batch throws, the exception
                // replaces the running total and no count is returned.
                numberOfRowsUpdated += numberOfRowsUpdatedInBatch;
                logger.debug("updated trust level of "+numberOfRowsUpdatedInBatch+" commonBinaryInfos in a batch.");
			}
			catch(SQLException e)
			{
				throw JDBCExceptionHandler.convertToScorException(e);
			}
			finally
			{
                ScorDatabaseUtils.close(ps);
			}
		}
        return numberOfRowsUpdated;
	}

    @Override
    public void updateBinaryTrustInfos(List<BinaryTrustInfo> binaryTrustInfoList) {
        try
        {
            // Hands the whole list to binaryTrustInfoMapper.updateByIdentityBatch on this DAO's
            // connection; only SQL errors are translated here.
            BinaryInformationMapper.binaryTrustInfoMapper.updateByIdentityBatch(getConnection(),binaryTrustInfoList);
        }
        catch(SQLException e)
        {
            throw JDBCExceptionHandler.convertToScorException(e);
        }

    }

    @Override
    public Map<String, Integer> getSha1ToReputationIdFor(Set<String> sha1s)
    {
        final  Map<String, Integer> sha1ToReputationID = new HashMap<String, Integer>();
        // Null or empty input returns the empty map.
        if(CommonUtilities.isNullOrEmpty(sha1s))
        {
            logger.debug("SHA-1 list is either EMPTY or NULL");
            return sha1ToReputationID;
        }
        final List<String> sha1List = new ArrayList<String>(sha1s);
        for(int i=0; i<sha1List.size();)
        {

            int batchStart = i;
            int batchEnd = batchStart+SQL_IN_CLAUSE_LIMIT;

            if(batchEnd > sha1List.size())
            {
                batchEnd = sha1List.size();
            }
            final List<String> sha1Batch = sha1List.subList(batchStart, batchEnd);
            // Only rows with a non-null EFFECTIVE_LEVEL are returned. A hash whose row exists but
            // has no effective level is therefore missing from the map, just like an unknown hash.
            final String query = "select " + "AUTO_ID" + ", " + "SHA1" + " from "+
                    "SCOR_BINARY_REPUTATION" +" where " + "SHA1" + " in " + ScorDatabaseUtils.prepareInClause(sha1Batch.size()) +
                    " and " + "EFFECTIVE_LEVEL" +" IS NOT NULL ";

            PreparedStatement ps = null;
            try
            {
                ps = getConnection().prepareStatement(query);
                // Markers are 1-based, so batch element index-1 fills marker index.
                for(int index =1; index<=sha1Batch.size(); index++)
                {
                    ps.setString(index, sha1Batch.get(index-1));
                }
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                {
                    final String sha1 = rs.getString("SHA1");
                    final Integer autoId = rs.getInt("AUTO_ID");
                    // Keys are lower-cased SHA-1s, so callers must look them up in lower case. If
                    // two stored hashes differ only in case, the row read later overwrites the
                    // earlier one.
                    sha1ToReputationID.put(CommonUtilities.toLowerCase(sha1), autoId);
                }
            }
            catch(SQLException e)
            {
                logger.debug("Result SQLException: "+e);
                throw JDBCExceptionHandler.convertToScorException(e);
            }
            finally
            {
                ScorDatabaseUtils.close(ps);
            }
            // Advances only after the finally block has closed this batch's statement, so each
            // batch prepares a fresh one.
            i = i + SQL_IN_CLAUSE_LIMIT;
        }
        return sha1ToReputationID;
    }

    @Override
    public BinaryReputation getBySHA1(String sha1) {
        final String wherePrepared = "SHA1" + " = ? ";
        List<BinaryReputation> binaryReputations;
        try
        {
            binaryReputations = getMapper().getWherePrepared(getConnection(), wherePrepared, new Object[]{sha1});
        }
        catch(SQLException e)
        {
            logger.error("An exception occurred while fetching file reputation for SHA-1 " + sha1);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        // Returns the first mapped row, or null when no row matches. If several rows share the
        // SHA-1, the rest are ignored.
        if(CommonUtilities.isNotEmpty(binaryReputations))
        {
            return binaryReputations.get(0);
        }
        return null;
    }

    @Override
    public int setGTIScoresToNull(int numberOfRecordsToUpdateInACommit) {
        // Resets at most numberOfRecordsToUpdateInACommit rows that still have a GTI expiry. It
        // clears the GTI fields, sets the installer and system-file flags to 0, and sets the
        // effective level to UNKNOWN with reason NOT_SYNCHRONIZED and source NONE. The constant
        // codes are written into the SQL text, and the row limit is the only bound parameter.
        final String query = new StringBuilder().append("UPDATE TOP(?) ").append("SCOR_BINARY_REPUTATION")
               .append(" SET ").append("GTI_CLASSIFICATION").append(" = NULL, ").append("GTI_IS_INSTALLER").append(" = 0, ")
               .append("GTI_IS_SYSTEM_FILE").append(" = 0, ")
               .append("GTI_SCORE_MAPPED").append(" = NULL, ").append("GTI_TRUST_LEVEL").append(" = NULL, ").append("GTI_TTL_EXPIRY_UTC")
                .append(" = NULL, ").append("LAST_UPDATE_TIME_GTI_UTC").append(" = NULL, ")
                .append("EFFECTIVE_LEVEL").append(" = ").append(ReputationConstants.REPUTATION.UNKNOWN.getCode()).append(", ")
                .append("EFFECTIVE_LEVEL_REASON").append(" = ").append(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED.getReasonValue()).append(", ")
                .append("LAST_UPDATE_TRUST_SOURCE").append(" =  ").append(ReputationUtil.REPUTATION_SOURCE.NONE.getDbValue()).append(" WHERE ")
                .append("SCOR_BINARY_REPUTATION").append(".").append("GTI_TTL_EXPIRY_UTC").append(" IS NOT NULL")
                .toString();
        try {
            // The update nulls GTI_TTL_EXPIRY_UTC, so reset rows drop out of the WHERE filter and
            // each call reaches rows not yet reset. For example, 10,500 eligible rows with a limit
            // of 5000 take three calls returning 5000, 5000 and 500, and a fourth call returns 0.
            return ScorDatabaseUtils.executeUpdatePreparedQuery(this.getConnection(), query, new Object[]{numberOfRecordsToUpdateInACommit});
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public List<BinaryReputation> getBinaryReputationsFor(final ReputationConstants.FIRST_MACC_FEATURE_SOURCE source, Set<String> sHA1s) {
        final List<BinaryReputation> binaryReputations = new ArrayList<BinaryReputation>();
        try
        {
            // When SHA-1s are given, rows must match both the source and one of the hashes;
            // otherwise every row with that source is returned.
            if(CommonUtilities.isNotEmpty(sHA1s))
            {
                // BatchExecuter splits the hashes by ScorConfig.jdbcParametersBatchSize and calls
                // executeInABatch once per chunk, and each call appends its rows to the shared
                // list.
                BatchExecuter<String> batchExecuter = new BatchExecuter<String>(new ArrayList<String>(sHA1s),
                        ScorConfig.jdbcParametersBatchSize.get())
                {
                    @Override
                    public void executeInABatch(List<String> paramsForBatch) throws SQLException {
                        final String whereClause = "FIRST_MACC_FEATURE_SOURCE" + " = ? and " + "SHA1" + " in " +
                                ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
                        final List<Object> params = new ArrayList<Object>();
                        // The source value goes first so that it fills the marker before the IN
                        // list, matching the order in whereClause.
                        params.add(Integer.valueOf(source.getDbValue()));
                        params.addAll(paramsForBatch);
                        binaryReputations.addAll(getMapper().getWherePrepared(getConnection(), whereClause, params.toArray()));
                    }
                };
                batchExecuter.execute();
                return binaryReputations;
            }

            final String whereClause = "FIRST_MACC_FEATURE_SOURCE" + " = ?";
            binaryReputations.addAll(getMapper().getWherePrepared(getConnection(), whereClause, new Object[]{Integer.valueOf(source.getDbValue())}));
            return binaryReputations;
        }
        catch(SQLException ex)
        {
            logger.error("Error while Inserting inv binaries by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
        catch(Exception ex)
        {
            logger.error("Error while Inserting inv binaries by Batch", ex);
            throw new ScorException("Error while Inserting inv binaries by Batch", ex);
        }
    }

    @Override
    public List<BinarySha1Info> getBinarySha1sAfterBinaryId(int binaryId, int batchSize)
    {
        // Keyset paging: returns up to batchSize rows with AUTO_ID above binaryId, in ascending
        // order, so passing the last AUTO_ID of one page as binaryId fetches the next. For
        // example, with ids 1..1200 and batchSize 500, binaryId 0 gives 1..500, then 500 gives
        // 501..1000, then 1000 gives 1001..1200.
        final String sqlQuery = "SELECT TOP(?) " + "AUTO_ID" + ", " + "SHA1" +
                " from " + "SCOR_BINARY_REPUTATION" + " where " + "AUTO_ID" + " > ? order by " + "AUTO_ID";
        PreparedStatement ps = null;

        try
        {
            ps = getConnection().prepareStatement(sqlQuery);
            ps.setInt(1, batchSize);
            ps.setInt(2, binaryId);
            // BinarySha1InfoMapper maps only AUTO_ID and SHA1, which are exactly the columns this
            // query selects.
            return BinarySha1InfoMapper.MAPPER.getByQuery(getConnection(), ps);
        }
        catch (SQLException e)
        {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally
        {
            ScorDatabaseUtils.close(ps);
        }
    }

    @Override
    public List<BinaryMD5Info> getBinaryMD5sAfterBinaryId(int binaryId, int batchSize)
    {
        // Same AUTO_ID paging as getBinarySha1sAfterBinaryId, returning the MD5 column through
        // BinaryMD5InfoMapper.
        final String sqlQuery = "SELECT TOP(?) " + "AUTO_ID" + ", " + "MD5" +
                " from " + "SCOR_BINARY_REPUTATION" + " where " + "AUTO_ID" + " > ? order by " + "AUTO_ID";
        PreparedStatement ps = null;

        try
        {
            ps = getConnection().prepareStatement(sqlQuery);
            ps.setInt(1, batchSize);
            ps.setInt(2, binaryId);
            return BinaryMD5InfoMapper.MAPPER.getByQuery(getConnection(), ps);
        }
        catch (SQLException e)
        {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally
        {
            ScorDatabaseUtils.close(ps);
        }
    }

    @Override
    public List<BinaryReputation> getBinaryReputationsFor(Set<Integer> binaryReputationIds) {
        final List<BinaryReputation> binaryReputations = new ArrayList<BinaryReputation>();
        // Null or empty ids return the empty list without running a query.
        if(CommonUtilities.isNullOrEmpty(binaryReputationIds))
            return binaryReputations;

        try {
            // Ids are chunked by the configured JDBC parameter batch size. Each chunk becomes one
            // AUTO_ID IN query whose rows are appended to the shared list.
            BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(new ArrayList<Integer>(binaryReputationIds),
                    ScorConfig.jdbcParametersBatchSize.get())
            {
                @Override
                public void executeInABatch(List<Integer> paramsForBatch) throws SQLException {
                    final String whereClause = "AUTO_ID" + " IN " +
                            ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
                    final List<Object> params = new ArrayList<Object>();
                    params.addAll(paramsForBatch);
                    binaryReputations.addAll(getMapper().getWherePrepared(getConnection(), whereClause, params.toArray()));
                }
            };
            batchExecuter.execute();
            return binaryReputations;
        } catch (SQLException ex) {
            logger.error("Error while getting binary reputation by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } catch (Exception ex) {
            throw new ScorException("Error while getting binary reputation by Batch", ex);
        }
    }

}
