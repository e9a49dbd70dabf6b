/*
 * Builds SQL text for grouped observation lookups in a nested helper and runs it. Rows come back
 * mapped through the mapper given to the base class, and single integers through
 * ScorDatabaseUtils.executeIntQuery. Each lookup has a paged form and a count form that share the
 * same joins, filters and grouping, so the count equals the number of groups the pages step
 * through. Observations are paired with their parent row by PARENT_AUTO_ID and joined to inventory
 * and reputation data by checksum. Any SQLException is rethrown as the exception
 * JDBCExceptionHandler.convertToScorException returns.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.observationmode.db.model.GroupedObservations;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class GroupedObservationsDaoImpl extends
		CommonBaseDAOImpl<GroupedObservations> implements
		GroupedObservationsDao {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * The mapper passed here is the one getMapper() later uses to turn query rows into
	 * GroupedObservations.
	 */
	public GroupedObservationsDaoImpl() {
		super(GroupedObservationsMapper.getMapper());
	}

	/**
	 * Lists child binaries, grouped by name and checksum, whose parent observation has the given
	 * binary name. Results are limited to the given observation types and to one page of
	 * ROW_NUMBER values.
	 */
	@Override
	public List<GroupedObservations> getGroupedObservations(String parentName,
			List<String> obTypes, int index, int numRowsPerPage) {
		try {
			String query = GroupedObservationsQueryUtil
					.getGroupedObservationsForParentName(parentName, obTypes, index,
							numRowsPerPage);
			logger.debug("fetching grouped observations for parent name = "
					+ parentName + " by query: " + query);
			List<GroupedObservations> groupedObservations = getMapper()
					.getByQuery(getConnection(), query);
			logger.debug("fetched grouped observations for parent name = "
					+ parentName + " : " + groupedObservations);
			return groupedObservations;
		} catch (SQLException e) {
			// ScorException is thrown elsewhere without a throws clause, so callers of these
			// methods handle no checked exception.
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Finds observations of one type whose own name matches, then groups them by their parent's
	 * name and checksum. For the ActiveX type the match is on ACTIVEX_NAME instead.
	 */
	@Override
	public List<GroupedObservations> getGroupedObservations(String binaryName,
			String obType, int index, int numRowsPerPage) {
		try {
			String query = GroupedObservationsQueryUtil
					.getGroupedObservationsForBinaryName(binaryName, obType, index,
							numRowsPerPage);
			// The name variable only changes the wording of the log lines; the query builder picks
			// the matching column on its own.
			String name = "ACTX_INSTALL_PREVENTED".equals(obType) ? "activex" : "binary";
			logger.debug("fetching grouped observations for " + name + " name = "
					+ binaryName + " and ob type = " + obType + " by query: "
					+ query);
			List<GroupedObservations> groupedObservations = getMapper()
					.getByQuery(getConnection(), query);
			logger.debug("fetched grouped observations for " + name + " name = "
					+ binaryName + " and ob type = " + obType + " : "
					+ groupedObservations);
			return groupedObservations;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Counts groups rather than observations, using the same filters as the paged parent-name
	 * query.
	 */
	@Override
	public int getGroupedObservationsCount(String parentName,
			List<String> obTypes) {
		String query = GroupedObservationsQueryUtil
				.getGroupedObservationsCountForParentName(parentName, obTypes);
		logger.debug("Getting observations count for parent name = " + parentName
				+ " by query: " + query);
		try {
			int count = ScorDatabaseUtils.executeIntQuery(getConnection(), query);
			logger.debug("observations count for parent name = " + parentName
					+ " is count = " + count + " by query: " + query);
			return count;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Counts groups rather than observations, using the same filters and ActiveX column choice as
	 * the paged binary-name query.
	 */
	@Override
	public int getGroupedObservationsCount(String binaryName,
			String observationType) {
		String query = GroupedObservationsQueryUtil
				.getGroupedObservationsCountForBinaryName(binaryName,
						observationType);
		String name = "ACTX_INSTALL_PREVENTED".equals(observationType) ? "activex" : "binary";
		logger.debug("Getting observations count for " + name + " name = "
				+ binaryName + " and ob type = " + observationType + " by query: "
				+ query);
		try {
			int count = ScorDatabaseUtils.executeIntQuery(getConnection(), query);
			logger.debug("observations count for " + name + " name = "
					+ binaryName + " and ob type = " + observationType
					+ " is count = " + count + " by query: " + query);
			return count;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Builds SQL by concatenation. Names and types go into quoted literals after escapeQuotes,
	 * index and page size are appended as integers, and the type list is rendered by
	 * ScorDatabaseUtils.prepareInClauseForStrings.
	 */
	private static class GroupedObservationsQueryUtil {

		private static final String COMMA = ",";
		private static final String AS = " AS ";
		/**
		 * CHILD is the alias for the observation row itself. PARENT is the alias for the derived
		 * table of observations reached through CHILD.PARENT_AUTO_ID.
		 */
		private static final String CHILD = "CHILD";
		private static final String PARENT = "PARENT";

		// Doubles single quotes so a value cannot end the SQL string literal it is placed in
		private static String escapeQuotes(String value) {
			// A null passes through, and StringBuilder then writes the text null between the
			// quotes.
			return value == null ? null : value.replace("'", "''");
		}

		/**
		 * The inner query numbers each group with ROW_NUMBER, ordered by EFFECTIVE_LEVEL ascending
		 * and then by group size descending. The outer query keeps rows from index up to but not
		 * including index + numRowsPerPage. For example, index 21 with 10 rows per page returns
		 * ROWNUMBER 21 to 30, and since ROW_NUMBER starts at 1, index 1 is the first page.
		 */
		public static String getGroupedObservationsForParentName(
				String parentName, List<String> obTypes,
				int index, int numRowsPerPage) {
			StringBuilder query = new StringBuilder();
			// The INNER JOIN drops child observations whose PARENT_AUTO_ID matches no row. Both
			// LEFT OUTER JOINs keep groups that have no inventory or reputation entry, leaving
			// CUSTOM_TRUST_LEVEL null. Children with a null checksum are excluded before grouping.
			query.append("SELECT ROWNUMBER,NAME,")
					.append("CKSUM")
					.append(COMMA)
					.append("COUNT")
					.append(COMMA)
					.append("CUSTOM_TRUST_LEVEL")
					.append(" FROM ( ")
					.append("SELECT ROW_NUMBER() OVER ( ORDER BY ")
					.append("SCOR_BINARY_REPUTATION")
					.append(".")
					.append("EFFECTIVE_LEVEL").append(", ")
					.append("COUNT(*) DESC)").append(AS).append("ROWNUMBER").append(COMMA)
			        .append(CHILD).append(".").append("BINARY_NAME").append(AS).append("NAME").append(COMMA)
					.append(CHILD).append(".").append("BINARY_CKSUM").append(AS).append("CKSUM").append(COMMA)
					.append("COUNT(*)").append(AS).append("COUNT").append(COMMA)
					.append("SCOR_BINARY_REPUTATION").append(".").append("EFFECTIVE_LEVEL").append(AS).append("CUSTOM_TRUST_LEVEL")
					.append(" FROM ").append("SCOR_OBSERVATIONS").append(" ").append(CHILD)
					.append(" INNER JOIN (").append("SELECT ").append("AUTO_ID").append(",").append("BINARY_NAME")
					.append(" FROM ").append("SCOR_OBSERVATIONS").append(") ").append(PARENT)
					.append(" ON ").append(CHILD).append(".").append("PARENT_AUTO_ID").append("=")
					.append(PARENT).append(".").append("AUTO_ID")
					.append(" LEFT OUTER JOIN ").append("SCOR_INV_BINARIES")
					.append(" ON ").append("SCOR_INV_BINARIES").append(".").append("BINARY_SHA1").append("=")
					.append(CHILD).append(".").append("BINARY_CKSUM")
					.append(" LEFT OUTER JOIN ").append("SCOR_BINARY_REPUTATION")
					.append(" ON ").append("SCOR_INV_BINARIES").append(".").append("BINARY_SHA1").append("=")
					.append("SCOR_BINARY_REPUTATION").append(".").append("SHA1")
					.append(" WHERE ").append(PARENT).append(".").append("BINARY_NAME")
					.append(" = '").append(escapeQuotes(parentName)).append("'")
					.append(" AND ")
					.append(CHILD).append(".").append("BINARY_CKSUM").append(" IS NOT NULL AND ").append(CHILD).append(".").append("OBSERVATION_TYPE")
					.append(" IN " + ScorDatabaseUtils.prepareInClauseForStrings(obTypes))
					.append(" GROUP BY ").append(CHILD).append(".").append("BINARY_NAME")
							.append(COMMA)
							.append(CHILD).append(".").append("BINARY_CKSUM")
							.append(COMMA)
							.append("SCOR_BINARY_REPUTATION")
							.append(".")
							.append("EFFECTIVE_LEVEL")
					.append(") TEMP")
					.append(" WHERE ROWNUMBER >= " + index + " AND ").append("ROWNUMBER").append(" < ").append(index + numRowsPerPage);
			return query.toString();
		}


		/**
		 * Wraps the same grouped subquery as the paged parent-name query, without ROW_NUMBER or
		 * the page window, and counts its rows. For three child binaries seen 5, 2 and 1 times it
		 * returns 3, not 8.
		 */
		public static String getGroupedObservationsCountForParentName(
				String parentName, List<String> obTypes) {
			StringBuilder query = new StringBuilder();
			query.append("SELECT COUNT(1)")
					.append(" FROM ( ")
					.append("SELECT ").append(CHILD).append(".").append("BINARY_NAME").append(AS).append("NAME").append(COMMA)
					.append(CHILD).append(".").append("BINARY_CKSUM").append(AS).append("CKSUM").append(COMMA)
					.append("COUNT(*)").append(AS).append("COUNT").append(COMMA)
					.append("SCOR_BINARY_REPUTATION").append(".").append("EFFECTIVE_LEVEL").append(AS).append("CUSTOM_TRUST_LEVEL")
					.append(" FROM ").append("SCOR_OBSERVATIONS").append(" ").append(CHILD)
					.append(" INNER JOIN (").append("SELECT ").append("AUTO_ID").append(",").append("BINARY_NAME")
					.append(" FROM ").append("SCOR_OBSERVATIONS").append(") ").append(PARENT)
					.append(" ON ").append(CHILD).append(".").append("PARENT_AUTO_ID").append("=")
					.append(PARENT).append(".").append("AUTO_ID")
					.append(" LEFT OUTER JOIN ").append("SCOR_INV_BINARIES")
					.append(" ON ").append("SCOR_INV_BINARIES").append(".").append("BINARY_SHA1").append("=")
					.append(CHILD).append(".").append("BINARY_CKSUM")
					.append(" LEFT OUTER JOIN ").append("SCOR_BINARY_REPUTATION")
					.append(" ON ").append("SCOR_INV_BINARIES").append(".").append("BINARY_SHA1").append("=")
					.append("SCOR_BINARY_REPUTATION").append(".").append("SHA1")
					.append(" WHERE ").append(PARENT).append(".").append("BINARY_NAME")
					.append(" = '").append(escapeQuotes(parentName)).append("'")
					.append(" AND ")
					.append(CHILD).append(".").append("BINARY_CKSUM").append(" IS NOT NULL AND ").append(CHILD).append(".").append("OBSERVATION_TYPE")
					.append(" IN " + ScorDatabaseUtils.prepareInClauseForStrings(obTypes))
					.append(" GROUP BY ").append(CHILD).append(".").append("BINARY_NAME")
							.append(COMMA)
							.append(CHILD).append(".").append("BINARY_CKSUM")
							.append(COMMA)
							.append("SCOR_BINARY_REPUTATION")
							.append(".")
							.append("EFFECTIVE_LEVEL")
					.append(") TEMP ");
			return query.toString();
		}

		/**
		 * Unlike the parent-name query, the name filter applies to the child observation while the
		 * grouped and returned name and checksum are the parent's. That is why the PARENT subquery
		 * also selects BINARY_CKSUM, and the inventory join follows the parent checksum.
		 */
		public static String getGroupedObservationsForBinaryName(
				String binaryName, String obType, int index, int numRowsPerPage) {
			StringBuilder query = new StringBuilder();
			query.append("SELECT ROWNUMBER,NAME,")
					.append("CKSUM")
					.append(COMMA)
					.append("COUNT")
					.append(COMMA)
					.append("CUSTOM_TRUST_LEVEL")
					.append(" FROM ( ")
					.append("SELECT ROW_NUMBER() OVER ( ORDER BY ")
					.append("SCOR_BINARY_REPUTATION")
					.append(".")
					.append("EFFECTIVE_LEVEL").append(", ")
					.append("COUNT(*) DESC)").append(AS).append("ROWNUMBER").append(COMMA)
			        .append(PARENT).append(".").append("BINARY_NAME").append(AS).append("NAME").append(COMMA)
					.append(PARENT).append(".").append("BINARY_CKSUM").append(AS).append("CKSUM").append(COMMA)
					.append("COUNT(*)").append(AS).append("COUNT").append(COMMA)
					.append("SCOR_BINARY_REPUTATION").append(".").append("EFFECTIVE_LEVEL").append(AS).append("CUSTOM_TRUST_LEVEL")
					.append(" FROM ").append("SCOR_OBSERVATIONS").append(" ").append(CHILD)
					.append(" INNER JOIN (").append("SELECT ").append("AUTO_ID").append(",").append("BINARY_NAME").append(",").append("BINARY_CKSUM")
					.append(" FROM ").append("SCOR_OBSERVATIONS").append(") ").append(PARENT)
					.append(" ON ").append(CHILD).append(".").append("PARENT_AUTO_ID").append("=")
					.append(PARENT).append(".").append("AUTO_ID")
					.append(" LEFT OUTER JOIN ").append("SCOR_INV_BINARIES")
					.append(" ON ").append("SCOR_INV_BINARIES").append(".").append("BINARY_SHA1").append("=")
					.append(PARENT).append(".").append("BINARY_CKSUM")
					.append(" LEFT OUTER JOIN ").append("SCOR_BINARY_REPUTATION")
					.append(" ON ").append("SCOR_INV_BINARIES").append(".").append("BINARY_SHA1").append("=")
					.append("SCOR_BINARY_REPUTATION").append(".").append("SHA1");
			// For the ActiveX type the name is matched against ACTIVEX_NAME; every other type,
			// including null, matches BINARY_NAME.
			if("ACTX_INSTALL_PREVENTED".equals(obType))
			{
				query.append(" WHERE ").append(CHILD).append(".").append("ACTIVEX_NAME")
					.append(" = '").append(escapeQuotes(binaryName)).append("'")
					.append(" AND ");
			}else{
				query.append(" WHERE ").append(CHILD).append(".").append("BINARY_NAME")
					.append(" = '").append(escapeQuotes(binaryName)).append("'")
					.append(" AND ");
			}
			// The type is compared as a quoted literal, and groups whose parent has no checksum
			// are dropped before numbering, so they never take up a page slot.
			query.append(CHILD).append(".").append("OBSERVATION_TYPE")
					.append(" = '").append(escapeQuotes(obType)).append("'")
					.append(" AND ")
					.append(PARENT).append(".").append("BINARY_CKSUM").append(" IS NOT NULL ")
					.append(" GROUP BY ").append(PARENT).append(".").append("BINARY_NAME")
							.append(COMMA)
							.append(PARENT).append(".").append("BINARY_CKSUM")
							.append(COMMA)
							.append("SCOR_BINARY_REPUTATION")
							.append(".")
							.append("EFFECTIVE_LEVEL")
					.append(") TEMP")
					.append(" WHERE ROWNUMBER >= " + index + " AND ").append("ROWNUMBER").append(" < ").append(index + numRowsPerPage);
			return query.toString();
		}

		/**
		 * Counts the groups the paged binary-name query would number, using the same joins,
		 * ActiveX column choice and parent-checksum filter.
		 */
		public static String getGroupedObservationsCountForBinaryName(
				String binaryName, String observationType) {
			StringBuilder query = new StringBuilder();
			query.append("SELECT COUNT(1)")
					.append(" FROM ( ")
					.append("SELECT ").append(PARENT).append(".").append("BINARY_NAME").append(AS).append("NAME").append(COMMA)
					.append(PARENT).append(".").append("BINARY_CKSUM").append(AS).append("CKSUM").append(COMMA)
					.append("COUNT(*)").append(AS).append("COUNT").append(COMMA)
					.append("SCOR_BINARY_REPUTATION").append(".").append("EFFECTIVE_LEVEL").append(AS).append("CUSTOM_TRUST_LEVEL")
					.append(" FROM ").append("SCOR_OBSERVATIONS").append(" ").append(CHILD)
					.append(" INNER JOIN (").append("SELECT ").append("AUTO_ID").append(",").append("BINARY_NAME").append(",").append("BINARY_CKSUM")
					.append(" FROM ").append("SCOR_OBSERVATIONS").append(") ").append(PARENT)
					.append(" ON ").append(CHILD).append(".").append("PARENT_AUTO_ID").append("=")
					.append(PARENT).append(".").append("AUTO_ID")
					.append(" LEFT OUTER JOIN ").append("SCOR_INV_BINARIES")
					.append(" ON ").append("SCOR_INV_BINARIES").append(".").append("BINARY_SHA1").append("=")
					.append(PARENT).append(".").append("BINARY_CKSUM")
					.append(" LEFT OUTER JOIN ").append("SCOR_BINARY_REPUTATION")
					.append(" ON ").append("SCOR_INV_BINARIES").append(".").append("BINARY_SHA1").append("=")
					.append("SCOR_BINARY_REPUTATION").append(".").append("SHA1");
			if("ACTX_INSTALL_PREVENTED".equals(observationType))
			{
				query.append(" WHERE ").append(CHILD).append(".").append("ACTIVEX_NAME")
					.append(" = '").append(escapeQuotes(binaryName)).append("'")
					.append(" AND ");
			}else{
				query.append(" WHERE ").append(CHILD).append(".").append("BINARY_NAME")
					.append(" = '").append(escapeQuotes(binaryName)).append("'")
					.append(" AND ");
			}
			query.append(CHILD).append(".").append("OBSERVATION_TYPE")
					.append(" = '").append(escapeQuotes(observationType)).append("'")
					.append(" AND ")
					.append(PARENT).append(".").append("BINARY_CKSUM").append(" IS NOT NULL ")
					.append(" GROUP BY ").append(PARENT).append(".").append("BINARY_NAME")
							.append(COMMA)
							.append(PARENT).append(".").append("BINARY_CKSUM")
							.append(COMMA)
							.append("SCOR_BINARY_REPUTATION")
							.append(".")
							.append("EFFECTIVE_LEVEL")
					.append(") TEMP ");
			return query.toString();
		}
	}
}
