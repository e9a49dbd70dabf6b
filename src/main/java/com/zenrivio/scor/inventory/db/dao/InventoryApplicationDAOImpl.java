/*
 * Reads and updates application rows in SCOR_INV_APPS and maps them to InventoryApplication
 * objects through the mapper given to the base DAO. To refresh trust levels, the code splits app
 * ids into batches sized by configuration. For each batch it reads the lowest binary reputation
 * per app, converts those values with InventoryApplicationUtils and writes them back in one JDBC
 * batch, committing only when the caller asks. The criteria queries take their WHERE text from
 * InvCriteria. When the filter names the binary path column, they swap the host-binary association
 * table for a path view, and for non-admin users they add a subquery that limits binaries to the
 * user's agents. The remaining methods select or flag apps by display name, vendor, hidden flag or
 * reputation sync state, splitting long id lists into chunks of 1900. Every SQLException is turned
 * into a ScorException by JDBCExceptionHandler.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.cloud.feedback.ApplicationAvailabilityVO;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.inventory.InventoryApplicationUtils;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Every statement runs on the connection returned by getConnection(), and nothing here opens or
 * closes that connection. Only the batched trust-level refresh commits it, and only when its flag
 * is set.
 */
public class InventoryApplicationDAOImpl extends CommonBaseDAOImpl<InventoryApplication>
		implements InventoryApplicationDAO {

	/**
	 * Sets an app's CUSTOM_TRUST_LEVEL to the lowest CUSTOM_TRUST_LEVEL among its binaries. Both
	 * placeholders take the same app id: the first feeds the subquery and the second picks the row
	 * to update.
	 */
	public static final String UPDATE_TRUST_LEVEL = "UPDATE SCOR_INV_APPS SET "
			+ "SCOR_INV_APPS.CUSTOM_TRUST_LEVEL= (SELECT MIN(SCOR_INV_BINARIES.CUSTOM_TRUST_LEVEL) FROM "
			+ "SCOR_INV_BINARIES WHERE SCOR_INV_BINARIES.APP_ID=?) "
			+ " WHERE SCOR_INV_APPS.APP_ID=?";

	/**
	 * Takes one parameter, a lower bound on APP_ID, and returns matching apps with the highest id
	 * first.
	 */
	public static final String SELECT_ID_NAME_VENDOR_VERSION = "SELECT "
			+ "APP_ID,APP_NAME,APP_VERSION,APP_VENDOR"
			+ " FROM SCOR_INV_APPS"
			+ " WHERE APP_ID >= ? "
			+ " ORDER BY APP_ID DESC";

	/**
	 * This token sits inside the IN list of SELECT_ID_NAME_VENDOR_VERSION_WHERE_NAME and is not a
	 * JDBC placeholder, so it has to be replaced with literal text before that query can run.
	 */
	public static final String APP_NAME_REPLACEMENT_FRAG = "@APP_NAMES" ;
	public static final String APOSTROPHE = "'" ;

	/**
	 * The IN list holds only the replacement token, so the query is not valid SQL until a caller
	 * substitutes the names.
	 */
	public static final String SELECT_ID_NAME_VENDOR_VERSION_WHERE_NAME = "SELECT "
			+ "APP_ID,APP_NAME,APP_VERSION,APP_VENDOR"
			+ " FROM SCOR_INV_APPS"
			+ " WHERE APP_NAME IN"
			+ "(" + APP_NAME_REPLACEMENT_FRAG + ")";

	private static final Logger logger = Logger.getLogger(InventoryApplicationDAOImpl.class);

	/**
	 * The mapper passed here is the one that getMapper() returns for the single-table lookups
	 * below.
	 */
	public InventoryApplicationDAOImpl() {
		super(InventoryApplicationMapper.MAPPER);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getAppsByNames(Collection<String> names) {
		// An empty collection returns a new empty list without touching the database; a null
		// collection throws NullPointerException here.
		if (names.isEmpty()) return new ArrayList<>();
		List<InventoryApplication> invAppList = new ArrayList<>();
		
		Object[] appNameArray = names.toArray();
		// counter is the index in appNameArray of the first name in the next chunk.
		int appNameListSize = names.size(), counter = 0 ;
		
		// query the names in chunks of at most 1900 parameters
		while (counter < appNameListSize) {
			// limit is the size of the current chunk. With 4000 names the chunks hold 1900, 1900
			// and 200 names, starting at 0, 1900 and 3800.
			int limit = appNameListSize - counter;
			if (limit > 1900) {
				limit = 1900 ;
			}
				
			Object[] appNameArrayPart = new Object[limit];
			for (int i = 0; i < limit; i++) {
				appNameArrayPart[i] = appNameArray[counter + i];
			}
			// counter moves by a full 1900 even after a shorter last chunk; it then reaches or
			// passes the size (5700 in the example) and the loop ends.
			counter += 1900;
			// Results from each chunk are appended in chunk order, so the list keeps no link to
			// the order of the input names.
			invAppList.addAll(getAppListFromAppNames(appNameArrayPart));
		}

		return invAppList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getAppListFromAppNames(Object[] appNameArray) {
		try {
			String inClause = ScorDatabaseUtils.prepareInClause(appNameArray.length);
			String wherePrepared = "APP_NAME IN " + inClause;
			return getMapper().getWherePrepared(getConnection(), wherePrepared, appNameArray);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public void updateAppTrustLevel(Collection<Integer> appIds, boolean doCommitAfterBatchUpdate) {
		if (CommonUtilities.isNullOrEmpty(appIds)) {
			return;
		}
		Iterator<Integer> appIdIterator = appIds.iterator();
		// The batch size is read from ScorConfig on every call, so a configuration change takes
		// effect on the next call.
		int batchSize = ScorConfig.jdbcParametersBatchSize.get();
		
		List<Integer> appIdsToUpdateInABatch = new ArrayList<Integer>();
		while (appIdIterator.hasNext()) {
			appIdsToUpdateInABatch.add(appIdIterator.next());
			// With a batch size of 500 and 1200 ids, this refreshes batches of 500 and 500, and
			// the last call handles the remaining 200. If the count is an exact multiple, the last
			// call gets an empty list and returns at once.
			if (appIdsToUpdateInABatch.size() >= batchSize) {
				updateAppTrustLevelInABatch(appIdsToUpdateInABatch, doCommitAfterBatchUpdate);
				// The same list object is reused for the next batch, so it has to be emptied after
				// each flush.
				appIdsToUpdateInABatch.clear();
			}
		}
		//now update the remaining ones.
		updateAppTrustLevelInABatch(appIdsToUpdateInABatch, doCommitAfterBatchUpdate);
	}

	/**
	 * Runs three steps in order: read the lowest effective reputation per app, convert it to an
	 * application trust level, then write it. Each step needs the previous step's map. Without
	 * doCommit, the updates stay in the connection's open transaction for the caller to commit.
	 */
	private void updateAppTrustLevelInABatch(List<Integer> appIdsToUpdateInABatch, boolean doCommit) {
		if (CommonUtilities.isNullOrEmpty(appIdsToUpdateInABatch)) {
			return;
		}
		logger.info("going to fetch minimum app trust levels of " + appIdsToUpdateInABatch.size() + 
				" applications and then update their trust level in applications table.");
		// The map has an entry for every id in the batch: query results where the app has
		// reputation rows, and the defaults from the utility class otherwise.
		Map<Integer, Integer> appIdToEffectiveReputationMap = getMinAppTrustLevel(appIdsToUpdateInABatch);
		Map<Integer, InventoryConstants.TRUST_LEVEL> appIdToAppTrustLevelMap = InventoryApplicationUtils
				.convertEffectiveReputationToAppTrustLevel(appIdToEffectiveReputationMap);
		updateAppTrustLevels(appIdToAppTrustLevelMap);
		
		if (doCommit) {
			ScorDatabaseUtils.commitConnection(getConnection());
		}
	}

	/**
	 * Gets the minimum of app trust levels of list of app ids passed in a batch.
	 * Returns a map of app id to minimum app trust level.
	 */
	private Map<Integer, Integer> getMinAppTrustLevel(List<Integer> appIdsToUpdateInABatch) {
		// Returns null for empty input. updateAppTrustLevelInABatch never reaches this case
		// because it checks first, and updateAppTrustLevels also accepts null.
		if (CommonUtilities.isNullOrEmpty(appIdsToUpdateInABatch)) {
			return null;
		}

		// This is the default Map of all the app ids.
		Map<Integer, Integer> map = InventoryApplicationUtils.getAppIdToDefaultTrustLevelMapping(appIdsToUpdateInABatch);

		// WITH (NOLOCK) is a SQL Server table hint that reads without shared locks and can see
		// uncommitted rows. GROUP BY gives one row per app that carries that app's minimum
		// EFFECTIVE_LEVEL.
		String query = 
				"select APP_ID, MIN(SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL) from SCOR_INV_BINARIES with (nolock) " + 
				" inner join SCOR_BINARY_REPUTATION" + 
				" on SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID" +  
				" where APP_ID in " + 
				ScorDatabaseUtils.prepareInClause(appIdsToUpdateInABatch.size()) + 
				" group by APP_ID";

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getConnection().prepareStatement(query);
			for (int i = 0; i < appIdsToUpdateInABatch.size(); i++) {
				// JDBC parameters are numbered from 1, so list index i binds to placeholder i + 1,
				// in the same order that prepareInClause laid them out.
				ps.setInt(i + 1 , appIdsToUpdateInABatch.get(i));
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				int appId = rs.getInt(1);//app id
				int trustLevel = rs.getInt(2);//min trust level
				// This overwrites the default. If every matching EFFECTIVE_LEVEL is NULL, MIN
				// returns NULL and getInt reads it as 0.
				map.put(appId, trustLevel);
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			// The result set and statement are closed in finally, so they are released even when
			// the query throws.
			ScorDatabaseUtils.close(rs, ps);
		}
		return map;
	}

	/**
	 * Updates the application trust level for a list of applications passed in.
	 */
	private void updateAppTrustLevels(Map<Integer, InventoryConstants.TRUST_LEVEL> appIdToAppTrustLevelMap) {
		// Guards against the null that getMinAppTrustLevel returns for empty input, and skips
		// preparing a statement that would have no work.
		if (appIdToAppTrustLevelMap == null || appIdToAppTrustLevelMap.isEmpty()) {
			return;
		}
		// Placeholder order is the new level first, then the app id, which matches the two setInt
		// calls in the loop.
		String query = "update SCOR_INV_APPS set CUSTOM_TRUST_LEVEL = ? where " +
				"APP_ID = ?";
		PreparedStatement ps = null;
		try {
			ps = getConnection().prepareStatement(query);
			Set<Map.Entry<Integer, InventoryConstants.TRUST_LEVEL>> entrySet = appIdToAppTrustLevelMap.entrySet();
			for (Map.Entry<Integer, InventoryConstants.TRUST_LEVEL> entry : entrySet) {
				ps.setInt(1, entry.getValue().getCode());//value is application trust level
				ps.setInt(2, entry.getKey());//key is app id
				ps.addBatch();
			}
			// Sends every queued row update in one call. Nothing is committed here; the commit, if
			// any, happens in updateAppTrustLevelInABatch.
			ps.executeBatch();//update all together.
		} catch (SQLException e) {
			// The SQLException is logged with its stack trace before conversion, so the JDBC
			// detail is kept in the log.
			logger.error("Error in executing the batch to update trust level.", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(ps);
		}
	}

	@Override
	public Map<String, Integer> getOtherBinaryCountByGroup(InvCriteria crt) {
		Map<String, Integer> otherBinaryCountMap = new HashMap<String, Integer>();
		otherBinaryCountMap.put("Good",0);
		otherBinaryCountMap.put("Bad",0);
		otherBinaryCountMap.put("Unknown",0);
		if(crt == null) {
			return otherBinaryCountMap;
		}

		otherBinaryCountMap.put("Good", getOtherBinaryCount(crt, InventoryConstants.TRUST_LEVEL.GOOD.getCode()));
		otherBinaryCountMap.put("Bad", getOtherBinaryCount(crt, InventoryConstants.TRUST_LEVEL.BAD.getCode()));
		otherBinaryCountMap.put("Unknown", getOtherBinaryCount(crt, InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode()));
		return otherBinaryCountMap;
	}

	private int getOtherBinaryCount(InvCriteria crt, int trustLevel) {
		// The distinct binary-id query becomes a derived table, and " AND " is appended straight
		// after it. The SQL from getOtherBinariesQueryBasedOnCriteria must therefore end in a
		// condition that AND can extend, and the band condition below closes the derived table
		// with ") AS BINARY_COUNT".
		String query = "SELECT COUNT(*) FROM ( " + getOtherBinariesQueryBasedOnCriteria(crt) +
				" AND "  ;
		// The bands are: GOOD is EFFECTIVE_LEVEL at or above the MIGHT_BE_TRUSTED code, BAD is at
		// or below the MIGHT_BE_MALICIOUS code, and every other trustLevel value gets the range
		// strictly between them. Rows where the LEFT JOIN found no reputation have a NULL level
		// and fall in none of the three bands.
		if (InventoryConstants.TRUST_LEVEL.GOOD.getCode() == trustLevel) {
			query = query + "EFFECTIVE_LEVEL >= " + ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode() + " ) AS BINARY_COUNT";
		} else if (InventoryConstants.TRUST_LEVEL.BAD.getCode() == trustLevel) {
			query = query + "EFFECTIVE_LEVEL <= " +
					ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode()+ " ) AS BINARY_COUNT";
		} else {
			query = query + " ( EFFECTIVE_LEVEL > " + ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode() + 
					" AND EFFECTIVE_LEVEL < " + ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode() + " ) ) AS BINARY_COUNT";

		}        
		try {
			// The reputation codes are written into the SQL as numbers, so the statement runs with
			// an empty argument array.
			return ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query, new Object[]{});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Builds one of four SELECT DISTINCT BINARY_ID statements: admin or non-admin, each with or
	 * without the path view. DISTINCT is needed because joining host associations repeats a binary
	 * once per host row.
	 */
	private String getOtherBinariesQueryBasedOnCriteria(InvCriteria crt) {
		String query = "";
		if (CommonAuthUtilities.isEpoAdmin(this.getUser())) {
			String whereClause = crt.getWhereClauseWithNoOrderBy(); // get new filter where  clause
			// The check looks for the bracketed form [SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]; any
			// other spelling of that column keeps the plain table and join.
			if (whereClause.contains("[SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]")) {
				// Every occurrence of the table name in the clause is renamed to the path view, so
				// the column references resolve against the view joined below. replaceAll takes a
				// regex, but this name has no regex metacharacters, so it matches literally.
				String replacedWhereClause = whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC", "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");
				query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID"
						+ " FROM  SCOR_INV_BINARIES"
						+ " LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID"
						+ " LEFT JOIN SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID"
						+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
						+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
						+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID"
						+ " " + replacedWhereClause;
			} else {                            
				query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID"
						+ " FROM  SCOR_INV_BINARIES"
						+ " LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID"
						+ " LEFT JOIN SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC.BINARY_ID"
						+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
						+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
						+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID"
						+ " " + whereClause;
			}
			return query;            
		} else {
			String whereClause = crt.getWhereClauseWithNoOrderBy(); // get new filter where  clause
			if (whereClause.contains("[SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]")) {
				String replacedWhereClause = whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC", "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");
				// Non-admin users get an extra IN subquery limiting binaries to rows that pass
				// getFilterByUserClause on AGENTGUID. The appended "AND" has no leading space, so
				// the criteria's clause must end in whitespace.
				query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID"
						+ " FROM  SCOR_INV_BINARIES"
						+ " LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID"
						+ " LEFT JOIN SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID"
						+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
						+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
						+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID"
						+ " " + replacedWhereClause
						+ "AND SCOR_INV_BINARIES.BINARY_ID IN (select BINARY_ID from SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH "
								+ " where " + getFilterByUserClause("SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH", "AGENTGUID")+ ")";
			} else {                            
				// This is the same user restriction as the path variant, but it is applied against
				// the base association table.
				query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID"
						+ " FROM  SCOR_INV_BINARIES"
						+ " LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID"
						+ " LEFT JOIN SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC.BINARY_ID"
						+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
						+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
						+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID"
						+ " " + whereClause
						+ "AND SCOR_INV_BINARIES.BINARY_ID IN (select BINARY_ID from SCOR_HOST_BINARY_ASSOC"
								+ " where " + getFilterByUserClause("SCOR_HOST_BINARY_ASSOC", "AGENTGUID")+ ")";
			}
			return query;            
		}
	}

	@Override
	public void updateAppTrustLevel(int appId) {
		List<Integer> appIdList = new ArrayList<Integer>();
		appIdList.add(appId);
		updateAppTrustLevelInABatch(appIdList , false);
	}         

	@Override
	public InventoryApplication getApplicationDetailsForAppId(int appId){
		try {
			InventoryApplication invApp = (InventoryApplication) getMapper().getByUniqueId(getConnection(), appId, false);
			return invApp;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getApplicationsForImageDev(
			String targetSystemAgentGUID,
			List<ImageDevDeviationType> deviationTypes,
			String searchFilePath) {

		// Builds one EXISTS subquery text and uses it twice. The first copy joins deviation
		// details with no target binary to binaries through GOLD_BINARY_ID, and the second joins
		// through TARGET_BINARY_ID. An app is returned if either copy finds a row.
		boolean isSearchStringEmpty = ScorUtilities.isNullOrEmpty(searchFilePath);
		// When the list has as many entries as the enum has values, the type filter is dropped.
		// The check compares counts only, so it assumes the list holds distinct types.
		boolean areAllDeviationTypesIncluded = deviationTypes.size() == ImageDevDeviationType.values().length;
		// The comma before SCOR_INV_BINARIES IB is a cross join, narrowed by IB.APP_ID =
		// SCOR_INV_APPS.APP_ID, which ties each subquery to the outer app row. Placeholders appear
		// in this order: agent GUID, the optional path LIKE, then the optional type list.
		String whereExistsClause = "SELECT 1 FROM SCOR_IMAGE_DEVIATION_HISTORY IDH " +
				"INNER JOIN SCOR_IMAGE_DEVIATION_HISTORY_DETAILS IDD ON IDH.ID = IDD.IMAGE_DEV_HISTORY_ID, " +
				"SCOR_INV_BINARIES IB " +
				" WHERE IB.APP_ID = SCOR_INV_APPS.APP_ID AND IDH.TARGET_AGENTGUID = ?" +
				(isSearchStringEmpty ? "" : " AND IDD.FILE_PATH LIKE ?") +
				(areAllDeviationTypesIncluded ? "" : 
					" AND IDD.DEVIATION_TYPE IN " + ScorDatabaseUtils.prepareInClause(deviationTypes.size())) +
				" AND " + getFilterByUserClause("IDH", "TARGET_AGENTGUID");

		// DISTINCT makes an app that matches several deviations or binaries appear only once.
		String sqlQuery = "SELECT DISTINCT " + 
				"SCOR_INV_APPS.APP_ID,SCOR_INV_APPS.APP_NAME,SCOR_INV_APPS.APP_VERSION,SCOR_INV_APPS.APP_VENDOR," +
				"SCOR_INV_APPS.APP_DISP_NAME,SCOR_INV_APPS.APP_DISP_VERSION,SCOR_INV_APPS.APP_DISP_VENDOR,SCOR_INV_APPS.CUSTOM_TRUST_LEVEL" + 
				" FROM SCOR_INV_APPS WHERE " +
				"EXISTS (" + whereExistsClause + " AND IDD.TARGET_BINARY_ID IS NULL" + 
				" AND IDD.GOLD_BINARY_ID = IB.BINARY_ID" + 
				") OR EXISTS (" + whereExistsClause + " AND IDD.TARGET_BINARY_ID = IB.BINARY_ID" + ')' ;

		// the arguments are used twice, once for each EXISTS clause
		List<Object> args = new ArrayList<Object>();
		args.add(targetSystemAgentGUID);
		if (!isSearchStringEmpty) {
			// Surrounds the escaped search text with % to match it anywhere in the path; for
			// example, "tools" becomes "%tools%".
			args.add("%" + ScorUtilities.escapedStringForLike(searchFilePath) + "%");
		}
		if(!areAllDeviationTypesIncluded) {
			for(ImageDevDeviationType type : deviationTypes) {
				// Types are bound by ordinal, so DEVIATION_TYPE must hold enum ordinals, and
				// reordering ImageDevDeviationType constants would change which rows match.
				args.add(type.ordinal());
			}
		}
		// The arguments are doubled to fill both EXISTS copies in order. For example, guid,
		// "%tools%", 0, 2 becomes guid, "%tools%", 0, 2, guid, "%tools%", 0, 2, which gives eight
		// values for eight placeholders.
		List<Object> cloneArgs = new ArrayList<Object>();
		cloneArgs.addAll(args);
		args.addAll(cloneArgs);

		Object[] argsArray = args.toArray(new Object[args.size()]);

		logger.info("SQL Query for getApplicationsForImageDev(): " + sqlQuery);
		logger.info("WherePrepared Args for getApplicationsForImageDev(): " + concatenateArgs(argsArray));

		// Runs the full statement through the base DAO's prepared-query helper instead of the
		// mapper's where-only helpers.
		return getByQueryPrepared(sqlQuery, argsArray);
	}

	/**
	 * Joins the values with ", " and adds no trailing separator: [a, b, c] gives "a, b, c", and an
	 * empty array gives an empty builder. Used only to log the bound arguments.
	 */
	private StringBuilder concatenateArgs(Object[] args) {
		StringBuilder sb = new StringBuilder();
		for(int idx = 0; idx < args.length; idx++) {
			sb.append(args[idx] + (idx == args.length -1 ? "" : ", "));
		}
		return sb;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getApps(
			InvCriteria criteria) {
		// Add a filter for app_id not null.
		InvFilterGroup appIdNotNullGroup = new InvFilterGroup(InvFilterGroup.Grouping.AND.toString());
		// The filter group is added to the caller's InvCriteria object itself, so calling again
		// with the same criteria adds it again. Because apps are LEFT JOINed to binaries, this
		// filter drops apps that have no binary rows.
		InvFilter appIdNotNullFilter = new InvFilter("SCOR_INV_BINARIES.APP_ID", InvFilter.OPKEY.IS_NOT_NULL);
		appIdNotNullGroup.addFilter(appIdNotNullFilter);
		criteria.addFilterGroup(appIdNotNullGroup);
		List<InventoryApplication> apps = null;
		try {
			String query = this.getAppsQueryBasedOnCriteria(criteria);
			// The paged mapper call is used only when both the start index and the fetch size are
			// set; otherwise every matching row is returned.
			if ((CommonUtilities.isNotNull(criteria.getStartIdx()))
					&& (CommonUtilities.isNotNull(criteria.getFetchSize()))){
				apps= (List<InventoryApplication>) getMapper().getByQuery(getConnection(),
						query, criteria.getStartIdx(), criteria.getFetchSize());
			} else{
				apps= (List<InventoryApplication>) getMapper().getByQuery(getConnection(),
						query);
			}
			return apps;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (Exception e) {
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Admins use the criteria's full where clause unchanged. Non-admins use the clause without
	 * ORDER BY, append the per-user APP_ID subquery, and then append crt.getOrderBy(), so any
	 * ordering still comes last in the statement.
	 */
	private String getAppsQueryBasedOnCriteria(InvCriteria crt) {
		String query = "";
		if (CommonAuthUtilities.isEpoAdmin(this.getUser())) {
			String whereClause = crt.getWhereClause(); // get new filter where  clause
			logger.debug("Executing getApps query for User:"+ "whereClause " +  whereClause);
			if (whereClause.contains("[SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]")) {
				String replacedWhereClause = whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC", "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");
				query = "SELECT DISTINCT "
						+ "SCOR_INV_APPS.APP_ID,SCOR_INV_APPS.APP_NAME,SCOR_INV_APPS.APP_VERSION,SCOR_INV_APPS.APP_VENDOR"
						+ ",SCOR_INV_APPS.APP_DISP_NAME,SCOR_INV_APPS.APP_DISP_VERSION,SCOR_INV_APPS.APP_DISP_VENDOR,SCOR_INV_APPS.CUSTOM_TRUST_LEVEL"
						+ " FROM  SCOR_INV_APPS"
						+ " LEFT JOIN SCOR_INV_BINARIES  ON SCOR_INV_APPS.APP_ID =  SCOR_INV_BINARIES.APP_ID "
						+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
						+ " LEFT JOIN  SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID "
						+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
						+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID "
						+ " " + replacedWhereClause;
			} else {
				query = "SELECT DISTINCT "
						+ "SCOR_INV_APPS.APP_ID,SCOR_INV_APPS.APP_NAME,SCOR_INV_APPS.APP_VERSION,SCOR_INV_APPS.APP_VENDOR"
						+ ",SCOR_INV_APPS.APP_DISP_NAME,SCOR_INV_APPS.APP_DISP_VERSION,SCOR_INV_APPS.APP_DISP_VENDOR,SCOR_INV_APPS.CUSTOM_TRUST_LEVEL"
						+ " FROM  SCOR_INV_APPS"
						+ " LEFT JOIN SCOR_INV_BINARIES  ON SCOR_INV_APPS.APP_ID =  SCOR_INV_BINARIES.APP_ID "
						+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
						+ " LEFT JOIN  SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC.BINARY_ID "
						+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
						+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID "
						+ " " + whereClause;
			}
		} else {
			String whereClause = crt.getWhereClauseWithNoOrderBy(); // get new filter where  clause
			logger.debug("Executing getApps query for User:"+ "whereClause " +  whereClause);
			if (whereClause.contains("[SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]")) {
				String replacedWhereClause = whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC", "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");
				// The user subquery goes through SCOR_INV_BINARIES to keep apps that have at least
				// one binary seen on an agent that passes getFilterByUserClause.
				query = "SELECT DISTINCT "
						+ "SCOR_INV_APPS.APP_ID,SCOR_INV_APPS.APP_NAME,SCOR_INV_APPS.APP_VERSION,SCOR_INV_APPS.APP_VENDOR"
						+ ",SCOR_INV_APPS.APP_DISP_NAME,SCOR_INV_APPS.APP_DISP_VERSION,SCOR_INV_APPS.APP_DISP_VENDOR,SCOR_INV_APPS.CUSTOM_TRUST_LEVEL"
						+ " FROM  SCOR_INV_APPS"
						+ " LEFT JOIN SCOR_INV_BINARIES  ON SCOR_INV_APPS.APP_ID =  SCOR_INV_BINARIES.APP_ID "
						+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
						+ " LEFT JOIN  SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID "
						+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
						+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID "
						+ " " + replacedWhereClause 
						+ " AND SCOR_INV_APPS.APP_ID IN (Select DISTINCT APP_ID from SCOR_INV_BINARIES" 
						+ " where " + " SCOR_INV_BINARIES.BINARY_ID IN (SELECT DISTINCT BINARY_ID from "
								+ "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH where " + getFilterByUserClause("SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH", "AGENTGUID")+ ")) "
								+  crt.getOrderBy();
			} else {
				query = "SELECT DISTINCT "
						+ "SCOR_INV_APPS.APP_ID,SCOR_INV_APPS.APP_NAME,SCOR_INV_APPS.APP_VERSION,SCOR_INV_APPS.APP_VENDOR"
						+ ",SCOR_INV_APPS.APP_DISP_NAME,SCOR_INV_APPS.APP_DISP_VERSION,SCOR_INV_APPS.APP_DISP_VENDOR,SCOR_INV_APPS.CUSTOM_TRUST_LEVEL"
						+ " FROM  SCOR_INV_APPS"
						+ " LEFT JOIN SCOR_INV_BINARIES  ON SCOR_INV_APPS.APP_ID =  SCOR_INV_BINARIES.APP_ID "
						+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
						+ " LEFT JOIN  SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC.BINARY_ID "
						+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
						+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID "
						+ " " + whereClause 
						+ " AND SCOR_INV_APPS.APP_ID IN (Select DISTINCT APP_ID from SCOR_INV_BINARIES" 
						+ " where " + " SCOR_INV_BINARIES.BINARY_ID IN (SELECT DISTINCT BINARY_ID from "
								+ "SCOR_HOST_BINARY_ASSOC where " + getFilterByUserClause("SCOR_HOST_BINARY_ASSOC", "AGENTGUID")+ ")) "
								+  crt.getOrderBy();
			}
		}
		// Logs the finished SQL at debug level, after all four branches have been assembled.
		logger.debug("Executing getApps query for User: "+ query);
		return query;            
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getAppsForInvCriteria(
			InvCriteria crt) {
		// Reads all mapped columns straight from SCOR_INV_APPS, with no joins and no per-user
		// restriction. The criteria may only refer to SCOR_INV_APPS columns, and its clause is
		// appended with no separator, so the clause must begin with whitespace.
		String query = " SELECT " +
				"APP_ID, " +
				"APP_NAME, " +
				"APP_VERSION, " +
				"APP_VENDOR, " +
				"APP_DISP_NAME, " +
				"APP_DISP_VERSION, " +
				"APP_DISP_VENDOR, " +
				"CUSTOM_TRUST_LEVEL, " +
				"HIDDEN, " +
				"IS_REPUTATION_SYNCED, " +
				" ROLLUP_TIMESTAMP" +
				" FROM SCOR_INV_APPS" +
				crt.getWhereClause();
		try {			
			logger.debug("Executing query for getAppsForInvCriteria: "
					+ query);
			return (List<InventoryApplication>) getMapper().getByQuery(getConnection(), query);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} 
	}

	@Override
	public Map<Integer, Integer> getRunTimeCustomTrustLevelMapForSystemInventory(
			InvCriteria invCriteria) {
		Map<Integer, Integer> invApplicationCustomTrustLevelMap = new HashMap<Integer, Integer>();

		// A null criteria returns an empty map without running a query.
		if (null == invCriteria) {
			return invApplicationCustomTrustLevelMap;
		}

		// Add a filter for app_id not null.
		InvFilterGroup appIdNotNullGroup = new InvFilterGroup(InvFilterGroup.Grouping.AND.toString());
		// As in getApps, the not-null APP_ID filter is added to the caller's criteria object
		// itself.
		InvFilter appIdNotNullFilter = new InvFilter("SCOR_INV_BINARIES.APP_ID", InvFilter.OPKEY.IS_NOT_NULL);
		appIdNotNullGroup.addFilter(appIdNotNullFilter);
		invCriteria.addFilterGroup(appIdNotNullGroup);


		PreparedStatement ps = null;
		ResultSet rs = null;
		String query = getRunTimeCustomTrustLevelQueryBasedOnCriteria(invCriteria);
		logger.debug("Executing getRunTimeCustomTrustLevelMapForSystemInventory query: "+ query);
		try {
			// The criteria text is part of the SQL string, so no parameters are bound before
			// execution.
			ps = getConnection().prepareStatement(query);
			rs = ps.executeQuery();
			while (rs.next()) {
				Integer appId = rs.getInt(1);
				Integer customTrustLevel = rs.getInt(2);
				// Each app id maps to the lowest EFFECTIVE_LEVEL of its matching binaries,
				// computed when the query runs rather than read from the stored
				// CUSTOM_TRUST_LEVEL. A NULL minimum is read as 0 by getInt.
				invApplicationCustomTrustLevelMap.put(appId, customTrustLevel);
			}            
		}catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}
		return invApplicationCustomTrustLevelMap;
	}

	/**
	 * Groups by app id so each app gives exactly one row holding the minimum reputation. The where
	 * clause is placed before GROUP BY. Unlike the other criteria builders, this one takes no
	 * account of admin status.
	 */
	private String getRunTimeCustomTrustLevelQueryBasedOnCriteria(
			InvCriteria crt) {
		String query;
		String whereClause = crt.getWhereClause(); // get new filter where  clause
		if (whereClause.contains("[SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]")) {
			String replacedWhereClause = whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC", "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");
			query = "SELECT "
					+ "SCOR_INV_APPS.APP_ID"
					+ ", Min(SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL)"
					+ " as CUSTOM_TRUST_LEVEL"
					+ " FROM  SCOR_INV_APPS"
					+ " LEFT JOIN SCOR_INV_BINARIES  ON SCOR_INV_APPS.APP_ID =  SCOR_INV_BINARIES.APP_ID "
					+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
					+ " LEFT JOIN  SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID "
					+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
					+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID "
					+ " " + replacedWhereClause 
					+ " GROUP BY SCOR_INV_APPS.APP_ID"
					+  " ";            
		} else {            
			query = "SELECT "
					+ "SCOR_INV_APPS.APP_ID"
					+ ", Min(SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL)"
					+ " as CUSTOM_TRUST_LEVEL"
					+ " FROM  SCOR_INV_APPS"
					+ " LEFT JOIN SCOR_INV_BINARIES  ON SCOR_INV_APPS.APP_ID =  SCOR_INV_BINARIES.APP_ID "
					+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
					+ " LEFT JOIN  SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC.BINARY_ID "
					+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
					+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID  "
					+ crt.getWhereClause() 
					+ " GROUP BY SCOR_INV_APPS.APP_ID"
					+  " ";
			query = "SELECT "
					+ "SCOR_INV_APPS.APP_ID"
					+ ", Min(SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL)"
					+ " as CUSTOM_TRUST_LEVEL"
					+ " FROM  SCOR_INV_APPS"
					+ " LEFT JOIN SCOR_INV_BINARIES  ON SCOR_INV_APPS.APP_ID =  SCOR_INV_BINARIES.APP_ID "
					+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
					+ " LEFT JOIN  SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC.BINARY_ID "
					+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
					+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID  "
					+ crt.getWhereClause() 
					+ " GROUP BY SCOR_INV_APPS.APP_ID"
					+  " ";
		}        
		return query;
	}

	/**
	 * This method is specifically used for InventoryCleanupTask.
	 * Returns the applications that have no binaries.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getAppsWithNoBinaries() {
		// A correlated NOT EXISTS keeps only apps that have no row at all in SCOR_INV_BINARIES;
		// there are no parameters, so an empty array is passed.
		String whereClause = " NOT EXISTS ( SELECT 1 FROM SCOR_INV_BINARIES" 
				+ " WHERE SCOR_INV_APPS.APP_ID"
				+ " = SCOR_INV_BINARIES.APP_ID"
				+ " )";
		logger.debug("Executing query to get Applications List to be deleted for Inventory Clean Up Task");
		try {
			List<InventoryApplication> deletedAppsList = (List<InventoryApplication>) getMapper().getWherePrepared(getConnection(), whereClause, new Object[0]);
			return deletedAppsList;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public int updateAppTrustLevelToNull(int numberOfRecordsToUpdateInACommit) {
		String query = "UPDATE TOP (?) SCOR_INV_APPS SET " + 
				"CUSTOM_TRUST_LEVEL = ? WHERE " +
				"CUSTOM_TRUST_LEVEL IN (?, ?)";
		try {
			int trustLevelUnknown = InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode();
			int trustLevelGood = InventoryConstants.TRUST_LEVEL.GOOD.getCode();
			int trustLevelBad = InventoryConstants.TRUST_LEVEL.BAD.getCode();
			// The argument order is the row cap, the new value, then the two levels being
			// replaced, which matches the four placeholders from left to right.
			return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, new Object[] 
					{numberOfRecordsToUpdateInACommit, trustLevelUnknown, trustLevelGood, trustLevelBad });
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public ApplicationAvailabilityVO getApplicationAvailabilityInCloud() {
		String query = "SELECT GOOD_OR_BAD_APPS, UNKNOWN_APPS FROM SCOR_VW_APP_AVAILABILITY";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getConnection().prepareStatement(query);
			rs = ps.executeQuery();
			ApplicationAvailabilityVO appAvailability = null;
			// Only the first row of the view is read. If the view yields no rows, the method
			// returns null rather than an object with zero counts.
			if (rs.next()) {
				appAvailability = new ApplicationAvailabilityVO();
				appAvailability.setGoodOrBadAppsCount(rs.getInt("GOOD_OR_BAD_APPS"));
				appAvailability.setUnknownAppsCount(rs.getInt("UNKNOWN_APPS"));
			}
			return appAvailability;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}
	}
	
	/**
	 * Get list of applications (with start of application name similar to what is passed in)
	 * Though the parameter says a method for application name startWorlds, it actually considers application display name.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getApplicationsHavingNameStartWith(String appNameStartingWorlds) {
		String wherePreparedString = "APP_DISP_NAME like ? ";
		List<Object> args = new ArrayList<Object>();
		// The input is escaped before % is added, so only the trailing % works as a wildcard; for
		// example, "Ado" becomes "Ado%", which matches display names starting with Ado.
		args.add(ScorUtilities.escapedStringForLike(appNameStartingWorlds) + "%" );
		Object[] argsArray = args.toArray(new Object[args.size()]);

		try {
			return (List<InventoryApplication>) getMapper().getWherePrepared(getConnection(), wherePreparedString, argsArray);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} 
	}
	
	/**
	 * Gets List of apps whose display name or vendor name contains "microsoft"
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getMicrosoftApplications() {
		String wherePreparedString = "APP_DISP_NAME like ? OR " +
				"APP_DISP_VENDOR like ? ";
		List<Object> args = new ArrayList<Object>();
		// The same pattern is bound to both placeholders. Whether "microsoft" also matches other
		// letter cases depends on the column's collation in the database.
		args.add("%microsoft%");
		args.add("%microsoft%");
		Object[] argsArray = args.toArray(new Object[args.size()]);

		try {
			return (List<InventoryApplication>) getMapper().getWherePrepared(getConnection(), wherePreparedString, argsArray);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getApplicationsMarkedForFiltering() {
		// The flag is a literal in the SQL, so an empty argument array is passed.
		String wherePreparedString = "HIDDEN = 1 ";
		try {
			return (List<InventoryApplication>) getMapper().getWherePrepared(getConnection(), wherePreparedString, new Object[0]);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getApplicationsForVendor(String vendorDisplayName) {
		String wherePreparedString = "";
		String arg = "";
		// A null or empty vendor binds an empty string and also matches NULL vendors, so blank and
		// missing vendors are treated the same. Either way there is exactly one placeholder and
		// one argument.
		if (CommonUtilities.isNullOrEmpty(vendorDisplayName)) {
			wherePreparedString = "APP_DISP_VENDOR = ? OR " +
					"APP_DISP_VENDOR IS NULL";
			logger.info("No vendor display name found. So will return all applications for unknown vendors");
		} else {
			wherePreparedString = "APP_DISP_VENDOR = ? ";
			arg = vendorDisplayName;
		}
		try {
			return (List<InventoryApplication>) getMapper().getWherePrepared(getConnection(), wherePreparedString, new Object[] {arg});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getApplicationsContaining(String[] tokenizedApplicationName,
			String[] tokenizedVendorName) {
		String wherePreparedString = "";
		List<Object> args = new ArrayList<Object>();
		
		if (tokenizedApplicationName != null) {
			// The helpers add arguments to the shared list in placeholder order, so the app-name
			// tokens must be handled before the vendor tokens.
			wherePreparedString = createWherePreparedOnAppDisplayNameAndPopulateArgsUsing(tokenizedApplicationName, args);
		}
		if (tokenizedApplicationName != null && tokenizedVendorName != null) {
			wherePreparedString = wherePreparedString + " AND ";//AND is required only when both app and vendor names are passed.
		}
		if (tokenizedVendorName != null) {
			// For example, name tokens ["Adobe","Reader"] and vendor token ["Adobe"] produce three
			// LIKE conditions joined by AND, with arguments "Adobe%", "%Reader%" and "Adobe%".
			wherePreparedString = wherePreparedString + createWherePreparedOnVendorDisplayNameAndPopulateArgsUsing(tokenizedVendorName, args);
		}
		Object[] argsArray = args.toArray(new Object[args.size()]);
		logger.info("where prepared to get applications on tokenized app name and vendor name : " + wherePreparedString);
		try {
			return (List<InventoryApplication>) getMapper().getWherePrepared(getConnection(), wherePreparedString, argsArray);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public void showHideApplicationsFor(String appDisplayVendor, String appDisplayName, String appVersion,
			boolean doHide) {
		// The HIDDEN value is written into the SQL as 1 or 0; only the match values are bound as
		// parameters.
		String valueToSet = doHide ? "1" : "0" ;
		String queryStmt = "UPDATE SCOR_INV_APPS SET HIDDEN = " +valueToSet + " where ";
		List<Object> args = new ArrayList<Object>();
		try {
			logger.info("Hiding applications with application vendor " + appDisplayVendor + " and application name " + appDisplayName);
			// Without this return, the statement would end in a bare "where " and fail. An empty
			// name and empty vendor therefore leave every row unchanged.
			if (CommonUtilities.isNullOrEmpty(appDisplayName) && CommonUtilities.isNullOrEmpty(appDisplayVendor)) {
				logger.error("App display name and vendor display name are null or empty");
				return;
			}
			if (CommonUtilities.isNotEmpty(appDisplayName)) {
				queryStmt = queryStmt + "APP_DISP_NAME = ? ";
				args.add(appDisplayName);
				// The version is used only together with a name; when the name is empty, the
				// version is ignored.
				if (CommonUtilities.isNotEmpty(appVersion)) {
					queryStmt = queryStmt + " AND ";
					queryStmt = queryStmt + "APP_DISP_VERSION = ? ";
					args.add(appVersion);
				}
			}
			// For example, name "Foo", empty version and vendor "Bar" give "APP_DISP_NAME = ?  AND
			// APP_DISP_VENDOR  = ?" with arguments Foo and Bar.
			if (CommonUtilities.isNotEmpty(appDisplayName) && CommonUtilities.isNotEmpty(appDisplayVendor)) {
				queryStmt = queryStmt + " AND ";
			}
			if (CommonUtilities.isNotEmpty(appDisplayVendor)) {
				queryStmt = queryStmt + "APP_DISP_VENDOR  = ? ";
				args.add(appDisplayVendor);
			}
			ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), queryStmt, args.toArray(new Object[args.size()]));
		} catch (SQLException ex) {
			logger.info("Error while hiding applications with application vendor "+ appDisplayVendor + ", application name " + appDisplayName +
					" and application version " + appVersion);
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}
	
	@Override
	public void showHideApplicationsFor(String appDisplayVendor, boolean doHide) {
		// Updates every app whose display vendor exactly equals the argument, using a locally
		// closed PreparedStatement instead of the shared helper.
		String valueToSet = doHide ? "1" : "0" ;
		String queryStmt = "UPDATE SCOR_INV_APPS SET HIDDEN" + 
				" = " + valueToSet + " WHERE " +
				"APP_DISP_VENDOR = ? ";
		PreparedStatement pstmt = null;
		try {
			logger.info("Hiding applications with application vendor "+ appDisplayVendor );
			pstmt = getConnection().prepareStatement(queryStmt);
			pstmt.setString(1, appDisplayVendor);
			pstmt.executeUpdate();
		} catch (SQLException ex) {
			logger.info("Error while hiding applications with application vendor "+ appDisplayVendor );
			throw JDBCExceptionHandler.convertToScorException(ex);
		} finally {
			ScorDatabaseUtils.close(pstmt);
		}
	}

	@Override
	public void showHideApplicationsForAppNameStartsWith(String appDisplayName, String appDisplayVendor, boolean doHide) {
		String valueToSet = doHide ? "1" : "0" ;
		String queryStmt = "UPDATE SCOR_INV_APPS SET HIDDEN = " + valueToSet + " WHERE ";
		List<Object> args = new ArrayList<Object>();
		try {
			logger.info("Hiding applications with application vendor " + appDisplayVendor + " and application name starting with " + appDisplayName);
			// The prefix is required; without it the method only logs and returns.
			if (CommonUtilities.isNullOrEmpty(appDisplayName)) {
				logger.error("App display name is null or empty");
				return;
			}
			queryStmt = queryStmt + "APP_DISP_NAME like ? ";
			// The name is not escaped before % is appended, so any LIKE wildcard characters in it
			// still act as patterns.
			args.add(appDisplayName + "%");//app name starts with.
			// As in getApplicationsForVendor, an empty vendor binds "" and also matches NULL
			// vendors.
			if (CommonUtilities.isNullOrEmpty(appDisplayVendor)) {
				queryStmt = queryStmt + " AND ( APP_DISP_VENDOR  = ? OR APP_DISP_VENDOR  IS NULL )";
				args.add("");
			} else {
				queryStmt = queryStmt + " AND APP_DISP_VENDOR  = ? ";
				args.add(appDisplayVendor);
			}
			ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), queryStmt, args.toArray(new Object[args.size()]));
		} catch (SQLException ex) {
			logger.info("Error while hiding/unhiding applications with application vendor "+ appDisplayVendor + " and application name starting with " +
					appDisplayName );
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InventoryApplication> getAppsFor(String appDisplayVendor,
			String appDisplayName, String applicationVersion) {
		String whereClause = "";
		List<Object> args = new ArrayList<Object>();
		try {
			// Uses the same where-building rules as the three-argument showHideApplicationsFor,
			// but returns null rather than an empty list when both name and vendor are empty.
			if (CommonUtilities.isNullOrEmpty(appDisplayName) && CommonUtilities.isNullOrEmpty(appDisplayVendor)) {
				logger.error("App display name and vendor display name are null or empty");
				return null;
			}
			if (CommonUtilities.isNotEmpty(appDisplayName)) {
				whereClause = whereClause + "APP_DISP_NAME = ? ";
				args.add(appDisplayName);
				if (CommonUtilities.isNotEmpty(applicationVersion)) {
					whereClause = whereClause + " AND ";
					whereClause = whereClause + "APP_DISP_VERSION = ? ";
					args.add(applicationVersion);
				}
			}
			if (CommonUtilities.isNotEmpty(appDisplayName) && CommonUtilities.isNotEmpty(appDisplayVendor)) {
				whereClause = whereClause + " AND ";
			}
			if (CommonUtilities.isNotEmpty(appDisplayVendor)) {
				whereClause = whereClause + "APP_DISP_VENDOR  = ? ";
				args.add(appDisplayVendor);
			}
			
			return (List<InventoryApplication>) getMapper().getWherePrepared(getConnection(), whereClause, args.toArray(new Object[args.size()]));
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} 
	}
	
	private String createWherePreparedOnVendorDisplayNameAndPopulateArgsUsing(String[] tokenizedVendorName, List<Object> args) {
		// An empty token array adds no condition and no arguments.
		if (tokenizedVendorName.length  == 0) {
			return "";
		}
		String wherePreparedString = "";
		// The first token must start the vendor name and each later token must appear anywhere in
		// it. For example, ["Micro","Corp"] gives the arguments "Micro%" and "%Corp%" for two
		// ANDed LIKE conditions.
		for (int i = 0; i < tokenizedVendorName.length; i ++) {
			if (i == 0) {
				wherePreparedString = wherePreparedString + "APP_DISP_VENDOR like ? ";
				args.add(ScorUtilities.escapedStringForLike(tokenizedVendorName[i]) + "%" );//starts with
			} else {
				wherePreparedString = wherePreparedString + " AND APP_DISP_VENDOR like ? ";
				args.add("%" + ScorUtilities.escapedStringForLike(tokenizedVendorName[i]) + "%" );//contains
			}
		}
		return wherePreparedString;
	}
	
	private String createWherePreparedOnAppDisplayNameAndPopulateArgsUsing(String[] tokenizedApplicationName, List<Object> args) {
		// An empty token array adds no condition and no arguments.
		if (tokenizedApplicationName.length  == 0) {
			return "";
		}
		String wherePreparedString = "";
		// The first token is matched as a prefix of the display name and each later token as a
		// substring, with every condition joined by AND.
		for (int i = 0; i < tokenizedApplicationName.length; i ++) {
			if (i == 0) {
				wherePreparedString = wherePreparedString + "APP_DISP_NAME like ? ";
				args.add(ScorUtilities.escapedStringForLike(tokenizedApplicationName[i]) + "%" );//starts with
			} else {
				wherePreparedString = wherePreparedString + " AND APP_DISP_NAME like ? ";
				args.add("%" + ScorUtilities.escapedStringForLike(tokenizedApplicationName[i]) + "%" );//contains
			}
		}
		return wherePreparedString;		
	}

	@Override
	public void updateAppReputationSyncStatus(List<Integer> appIdList, boolean isAppReputationSynced) {
		// A null or empty list does nothing. Null ids are dropped before the update, and the
		// boolean is written into the SQL as its configured integer value.
		if (CommonUtilities.isNullOrEmpty(appIdList)) {
			return;
		}
		List<Integer> appIds = removeNullEntriesFromAppIdList(appIdList);//filtering null values from the appIdList
		int isAppReputationSyncedInteger = CommonConstants.BOOLEAN_VALUES.getValue(isAppReputationSynced).getIntvalue();
		try {
			//updating SCOR_INV_APPS in chunks of at most 1900 ids
			for (int i = 0; i < appIds.size(); i += 1900) {
				int batchStart = i;
				int batchEnd = batchStart + 1900;
				if (batchEnd > appIds.size()) {
					batchEnd = appIds.size();
				}
				// subList is a view of appIds; it is used right away, while appIds does not
				// change.
				List<Integer> idBatch = appIds.subList(batchStart, batchEnd);
				if (CommonUtilities.isNullOrEmpty(idBatch)) {
					return;
				}
				String query = "UPDATE SCOR_INV_APPS SET IS_REPUTATION_SYNCED = " + isAppReputationSyncedInteger + " where APP_ID IN " + ScorDatabaseUtils.prepareInClause(idBatch.size());
				ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, idBatch.toArray());
			}
		} catch (SQLException ex) {
			logger.error("Error while updating reputation sync status ", ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	/**
	 * Copies the non-null ids in their original order and keeps duplicates.
	 */
	private List<Integer> removeNullEntriesFromAppIdList(List<Integer> appIdList) {
		List<Integer> appIds = new ArrayList<Integer>();
		for (Integer appId : appIdList) {
			if (appId == null) {
				continue;
			}
			appIds.add(appId);
		}
		return appIds;
	}

	@Override
	public List<Integer> getAppIdsToBeSynced() {
		try {
			int isAppReputationSyncedInteger = CommonConstants.BOOLEAN_VALUES.FALSE.getIntvalue();
			// Both the row cap from configuration and the flag value are written into the SQL.
			// With no ORDER BY, the database decides which unsynced rows are returned.
			String query = "select top " + ScorConfig.inventoryAppSyncBatch.get() +  " APP_ID from SCOR_INV_APPS where IS_REPUTATION_SYNCED = " + isAppReputationSyncedInteger;
			return ScorDatabaseUtils.executePreparedUIDsQuery(getConnection(), query, new Object[0]);
		} catch (SQLException ex) {
			logger.info("Error while retireving apps whose reputation is to be synced ", ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}
	
	@Override
	protected boolean isFilterByUser() {
		/* results are filtered based on the logged in user. */
		return Boolean.TRUE;
	}
}
