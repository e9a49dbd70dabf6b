/*
 * Turns purge requests into work for PurgeTaskDAO. By-age requests become a database-formatted
 * cutoff date, and by-query requests become the query's SQL cut down to its FROM part. Purges and
 * select SQL are also capped by a batch size. The same conversions feed the count, purge and
 * select-SQL methods, so a count matches what a purge with the same inputs selects, up to that
 * cap. The rest resolves saved queries through OrionQueryService and filters them by registered
 * type for the UI.
 */
package com.zenrivio.scor.purge.manager;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryService;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.QueryException;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.table.Table;
import com.zenrivio.orion.core.query.table.TableSource;
import com.zenrivio.orion.core.ui.tags.html.GroupSelect;
import com.zenrivio.orion.core.ui.tags.html.IOption;
import com.zenrivio.orion.core.ui.tags.html.IOptionItem;
import com.zenrivio.orion.core.ui.tags.html.OptionGroup;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.purge.PurgeUtil;
import com.zenrivio.scor.purge.db.dao.PurgeTaskDAO;
import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Manager class to support purge feature related operations
 */
public class PurgeTaskManagerImpl extends CommonBaseManager implements PurgeTaskManager {

	private PurgeTaskDAO purgeTaskDAO;

	private OrionQueryService queryService;

	private static final Logger logger = Logger.getLogger(PurgeTaskManagerImpl.class);

	@Override
	public long getCountForDeleteByAge(int amount, String unit, PurgeFeatureConfig purgeFeatureConfig) {
		// The count is not capped by the batch size, unlike purgeByAge.
		String formattedDate = getFormatedDate(amount, unit);

		return getPurgeTaskDAO().getCountForDeleteByAge(purgeFeatureConfig, formattedDate);
	}

	@Override
	public int purgeByAge(int amount, String unit, PurgeFeatureConfig purgeFeatureConfig) {
		String formattedDate = getFormatedDate(amount, unit);
		int maxNumToDel = getMaxNumberOfRecordsToDelete(purgeFeatureConfig);

		return getPurgeTaskDAO().purgeByAge(purgeFeatureConfig, formattedDate, maxNumToDel);
	}

	/**
	 * The amount is negated so the cutoff lies in the past. For amount 30 this passes -30 to
	 * PurgeUtil.addToDate, giving the moment 30 units before now.
	 */
	private String getFormatedDate(int amount, String unit) {
		// calculate the date lying the given amount of units in the past
		Date dateToDelete = PurgeUtil.addToDate(-amount, unit);

		// format the date to suitable format to use in the query
		return ScorDatabaseUtils.formatForDatabase(dateToDelete);
	}

	@Override
	public String getSqlToSelectIdsForPurgeByAge(int amount, String unit, PurgeFeatureConfig purgeFeatureConfig) {
		String formattedDate = getFormatedDate(amount, unit);
		int maxNumToDel = getMaxNumberOfRecordsToDelete(purgeFeatureConfig);

		return getPurgeTaskDAO().getSelectSQL(purgeFeatureConfig, formattedDate, maxNumToDel);
	}

	private int getMaxNumberOfRecordsToDelete(PurgeFeatureConfig purgeFeatureConfig) {
		// A batch size of -1 means use the global ScorConfig maximum. A config with batch size 500
		// yields 500, and one with -1 yields the configured maximum.
		return ((purgeFeatureConfig.getPurgeBatchSize() == -1) ? ScorConfig.maxNumberOfRecordsToPurge.get() : purgeFeatureConfig.getPurgeBatchSize());
	}

	@Override
	public long getCountForPurgeByQuery(OrionQuery query, PurgeFeatureConfig purgeFeatureConfig) {
		String fromSQLString = getFromSQLFromQuery(query);

		return getPurgeTaskDAO().getCountForDeleteByQuery(fromSQLString, purgeFeatureConfig);
	}

	@Override
	public String getFromSQLFromQuery(OrionQuery query) {
		QueryBuilder qb = null;
		String querySql = "";

		try {
			qb = (QueryBuilder) query.createQueryBuilder();

			// Order and group-by are cleared so the generated SQL can be reused as a FROM/WHERE
			// tail inside the DAO's count, select and delete statements.
			qb.setOrder("");
			qb.setGroupBy("");

			querySql = qb.getQuerySQL();
		} catch (SexpException ex) {
			throw new ScorException("Invalid s-expressions when trying to purge log records.", ex);
		} catch (QueryException ex) {
			throw new ScorException("Query Exception when trying to purge log records", ex);
		}

		// The result starts at the first lowercase "from " occurrence and keeps everything after
		// it, including the WHERE clause. If no such text exists, indexOf gives -1 and substring
		// throws StringIndexOutOfBoundsException.
		int fromIndex = querySql.indexOf("from ");
		return querySql.substring(fromIndex);
	}

	@Override
	public int purgeByQuery(OrionQuery query, PurgeFeatureConfig purgeFeatureConfig) {
		String fromSQLString = getFromSQLFromQuery(query);
		int maxNumToDel = getMaxNumberOfRecordsToDelete(purgeFeatureConfig);

		return getPurgeTaskDAO().purgeByQuery(fromSQLString, purgeFeatureConfig, maxNumToDel);
	}

	@Override
	public String getSqlToSelectIdsForPurgeByQuery(OrionQuery query, PurgeFeatureConfig purgeFeatureConfig) {
		String fromSQLString = getFromSQLFromQuery(query);
		int maxNumToDel = getMaxNumberOfRecordsToDelete(purgeFeatureConfig);

		return getPurgeTaskDAO().getSelectSQL(fromSQLString, purgeFeatureConfig, maxNumToDel);
	}

	@Override
	public OrionQuery getQuery(String queryId, OrionUser user) throws NumberFormatException {
		OrionQuery query = null;
		// With no query service set, the id is not even parsed and null is returned. Otherwise a
		// non-numeric id throws NumberFormatException to the caller.
		if (queryService != null) {
			int queryIdentifier = Integer.parseInt(queryId);
			query = queryService.getExecutableById(user, queryIdentifier);
		}
		return query;
	}

	@Override
	public String getQueryNameFromQueryId(String queryId, OrionUser user) {
		// "{}" is returned when there is no service, no query for the id, or the id is not a
		// number.
		String queryName = "{}";
		try {
			OrionQuery query = getQuery(queryId, user);
			if (query != null) {
				queryName = query.getName();
			}
		} catch (NumberFormatException e) {
			logger.error("QueryId is not a number " + queryId, e);
		}

		return queryName;
	}

	@Override
	public ArrayList<OrionQuery> getQueryListForRegisterType(OrionUser user, String registeredTypeUID) {
		ArrayList<OrionQuery> queryList = new ArrayList<OrionQuery>();

		// A null registered type yields an empty list rather than an exception.
		if (registeredTypeUID == null) {
			logger.error("Registered type for the feature selected is null.");
		} else {
			List<OrionQuery> queries = getQueryService().getAllViewableByUser(user);

			Set<String> set;
			TableSource tableSource = (TableSource) OrionCore.getCoreBeanFactory().getBean("core.tableRegistry");
			Table table;

			/*
			 * Only add those queries which query the registered type tables
			 */
			for (OrionQuery query : queries) {
				if (query != null) {
					// Only table queries are inspected. Others never match a registered type.
					if (query.isTable()) {
						try {
							set = query.getTableNames();
						} catch (Exception ex) {
							logger.warn("Exception while fetching table names from query: " + query, ex);
							// A query whose table names cannot be read is skipped, and the loop
							// goes on to the next query.
							continue;
						}

						/*
						 * Loop through the table names and retrieve the
						 * registered type for each table and compare against
						 * the passed in registered type id;
						 * the query will be added to list if they match
						 */
						for (String s : set) {
							// Tables the registry does not return for this user are ignored.
							table = tableSource.getTable(user, s);
							if (table != null) {
								String registeredType = table.getRegisteredTypeUID();
								if (registeredType == null) {
									logger.debug("Not able to retrieve registered type for table " + s + " .Query for this table will not be added to purge list");
								} else if (registeredType.compareTo(registeredTypeUID) == 0) {
									// The query is added once for each of its tables that matches.
									// A query over two tables of the same registered type
									// therefore appears twice.
									queryList.add(query);
								}
							}
						}
					}
				}
			}

		}
		return queryList;
	}

	@Override
	public SingleSelect flattenGroupSelect(GroupSelect items) {
		List<IOptionItem> optList = items.getOptionItems();
		SingleSelect flatItemList = new SingleSelect();

		for (IOptionItem item : optList) {
			// Flattening goes one level deep. A group's options are added in order without the
			// group itself, and plain items are kept where they are.
			if (item.isGroup()) {
				OptionGroup group = (OptionGroup) item;
				List<IOption> groupList = group.getOptions();
				for (IOption groupItem : groupList) {
					flatItemList.addOptionItem(groupItem);
				}
			} else {
				flatItemList.addOptionItem(item);
			}
		}

		return flatItemList;
	}

	public PurgeTaskDAO getPurgeTaskDAO() {
		return purgeTaskDAO;
	}

	public void setPurgeTaskDAO(PurgeTaskDAO purgeTaskDAO) {
		this.purgeTaskDAO = purgeTaskDAO;
	}

	public OrionQueryService getQueryService() {
		return queryService;
	}

	public void setQueryService(OrionQueryService queryService) {
		this.queryService = queryService;
	}

}
