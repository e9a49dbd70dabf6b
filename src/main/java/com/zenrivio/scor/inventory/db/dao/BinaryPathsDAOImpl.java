/*
 * Reads and writes SCOR_BINARY_PATHS rows through the shared BinaryPathsMapper, taking each
 * statement's connection from the base class. Path lookups hash each requested path with
 * BinaryPath.computeBinaryPathHashCode and query by hash in bounded IN batches. They then keep
 * only rows whose stored text equals a requested path, so getPathIdFor is a one-element call into
 * getPathEntriesFor. SQL failures surface as ScorException, either wrapped directly after logging
 * or converted through JDBCExceptionHandler.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.BinaryPath;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class BinaryPathsDAOImpl extends CommonBaseDAOImpl<BinaryPath> implements BinaryPathsDAO {

	private static final Logger logger = Logger.getLogger(BinaryPathsDAOImpl.class);

	public BinaryPathsDAOImpl() {
		super(BinaryPathsMapper.MAPPER);
	}

	public Integer getPathIdFor(final String toBeMatchedBinaryPath) {
		Set<String> toBeMatchedBinaryPaths = new HashSet<String>();
		toBeMatchedBinaryPaths.add(toBeMatchedBinaryPath);
		Map<String, Integer> invBinaryPathsMap = getPathEntriesFor(toBeMatchedBinaryPaths);
		// Null when no stored row has exactly this path text.
		return invBinaryPathsMap.get(toBeMatchedBinaryPath);
	}

	public Map<String, Integer> getPathEntriesFor(final Set<String> toBeMatchedBinaryPaths) {
		Map<String, Integer> invBinPathsMap = new HashMap<String, Integer>();
		List<BinaryPath> binaryPathsFromDb = new ArrayList<BinaryPath>();
		// An empty request returns an empty map without touching the database.
		if (toBeMatchedBinaryPaths.isEmpty()) {
			return invBinPathsMap;
		}
		// Kept as a set, so paths with equal hashes add one key and the IN lists carry no
		// duplicate values.
		Set<Integer> toBeMatchedBinaryPathsHashes = new HashSet<Integer>();
		for (String binaryPath : toBeMatchedBinaryPaths) {
			final Integer pathHashCode = BinaryPath.computeBinaryPathHashCode(binaryPath);
			toBeMatchedBinaryPathsHashes.add(pathHashCode);
		}
		
		// querying the binary paths from db in batches to limit the number of keys in one IN clause
		List<Integer> queryArgs = new ArrayList<Integer>();
		try {
			int batchSize = 1900;
			Iterator<Integer> binaryPathsIterator = toBeMatchedBinaryPathsHashes.iterator();
			for (int i = 0; binaryPathsIterator.hasNext(); i++) {
				Integer pathHash = binaryPathsIterator.next();
				queryArgs.add(pathHash);
				// Flushes a batch every 1900 hashes and once more at the last hash. For 4000
				// hashes, queries run after hashes 1900, 3800 and 4000. For exactly 1900 hashes,
				// both tests hold at the same hash, so only one query runs.
				if ((i + 1) % batchSize == 0 || i + 1 == toBeMatchedBinaryPathsHashes.size()) {
					String inClausePath = "BINARY_PATH_HASH" + getInClauseForBinaryPath(queryArgs);
					// Each flush builds its placeholder list from the current queryArgs size, so
					// the final short batch gets the right number of markers; clearing afterwards
					// starts the next batch empty.
					List<BinaryPath> paths = getMapper().getWherePrepared(getConnection(), inClausePath, queryArgs.toArray());
					binaryPathsFromDb.addAll(paths);
					queryArgs.clear();
				}
			}

		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new ScorException(ex);
		}
		// now populate map only with actual values not with hashes 
		// i.e should be sames as what we passed as an argument to this function
		for (BinaryPath binaryPath : binaryPathsFromDb) {
			// Different paths can share a hash, so matched rows are checked against the requested
			// text. If two rows carry the same path, the map keeps the id of the last one read.
			if (toBeMatchedBinaryPaths.contains(binaryPath.getBinaryPath())) {
				invBinPathsMap.put(binaryPath.getBinaryPath(), binaryPath.getId());
			}
		}
		return invBinPathsMap;
	}

	public void addBatch(final List<BinaryPath> pathsToBeAdded) {
		try {
			// Null or empty input is logged and returns without calling the mapper.
			if (CommonUtilities.isNullOrEmpty(pathsToBeAdded)) {
				logger.debug("empty paths recieved, not adding in db");
				return;
			}
			getMapper().addBatch(getConnection(), pathsToBeAdded);
		} catch (SQLException e) {
			logger.error("error while adding paths to db", e);
			throw new ScorException(e);
		}
	}

	// builds " IN ( ? ,? ) " with one placeholder per query argument
	private String getInClauseForBinaryPath(List<Integer> queryArgs) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(" IN ( ");
		for (@SuppressWarnings("unused")
		Integer queryArg : queryArgs) {
			stringBuilder.append("? ,");
		}
		// Drops the trailing comma after the last marker; getPathEntriesFor only calls this after
		// adding at least one argument.
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		stringBuilder.append(" ) ");
		return stringBuilder.toString();
	}

	public List<Integer> getStaleBinaryPathIds(final int batchSize) {

		// Selects ids that neither the live nor the staging host association table references.
		String query = "select ID from SCOR_BINARY_PATHS where ID not in (" + 
				"(select distinct( BINARY_PATH_ID) from SCOR_HOST_BINARY_ASSOC)" + 
				" union " + 
				"(select distinct(BINARY_PATH_ID) from SCOR_STAGING_HOST_BINARY_ASSOC))";
		try{
			return ScorDatabaseUtils.getIntResults(getConnection(), query, new Object[0]);
		}catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	public BinaryPath getBinaryPathFor(final int hostAssocId) {
		final String query = " ID in (select distinct( BINARY_PATH_ID) from SCOR_HOST_BINARY_ASSOC where ID = ?) ";
		try{
			// Matches the path whose id is referenced by the host association row with this id. No
			// match gives null; otherwise the first row read is returned.
			List<BinaryPath> binaryPathList = getMapper().getWherePrepared(getConnection(), query, new Object[] { hostAssocId });
			if(CommonUtilities.isNullOrEmpty(binaryPathList)){
				return null;
			}
			return binaryPathList.get(0);
		}catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
}
