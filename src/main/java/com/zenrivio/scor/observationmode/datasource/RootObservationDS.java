/*
 * Supplies a paged, sortable list of root observations by turning the current filter state into a
 * SQL where clause and passing it to ObservationModeManager together with the quick-find text,
 * paging and sort settings. setFilter reads a JSON map that sets the time filter, the approval
 * status filter and a search criteria string. getWhereClause joins the three conditions built from
 * those fields with AND. getResult and getResultLength both use that same clause, so the page and
 * the total count share one filter. setObservationModeManager must be called before any result or
 * count is requested.
 */
package com.zenrivio.scor.observationmode.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.db.model.RootObservation;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.observationmode.ui.da.RootObservationDA;

import java.lang.reflect.Type;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * QuickSearchable is served by the quick-find string and Filterable by setFilter; getFilter and
 * getFilters return null, so filter state lives only in this object's string fields.
 */
public class RootObservationDS extends CommonListDS<RootObservation>
		implements QuickSearchable, Filterable {

	private static final Logger logger = SCLogger.getLogger();

	private static final long serialVersionUID = -2117356087197711025L;

	/**
	 * Starts as the full property list from RootObservationDA and is replaced by whatever array
	 * setDisplayedColumns receives.
	 */
	private String[] displayedColumns = RootObservationDA.getProperties();

	/**
	 * Quick-find text passed to the manager as its own argument; unlike searchCriteriaString it is
	 * never parsed into the where clause here.
	 */
	private String quickFindString;

	private ObservationModeManager observationModeManager;

	/**
	 * Selector read by getTimeWhereClause; until setFilter replaces it, the list covers only the
	 * last hour.
	 */
	private String timeFilterStr = "scor.common.filter.lastonehour";

	/**
	 * Selector read by getApprovalStatusWhereClause; until setFilter replaces it, only pending
	 * observations are listed.
	 */
	private String approvalStatusFilterStr = "scor.observationmode.approvalfilter.pending";

	/**
	 * Space-separated property, operator and value text taken from the filter JSON and parsed by
	 * getSearchWhereClause; null means no search condition.
	 */
	private String searchCriteriaString;
	@Override
	public String getRegisteredTypeName() {
		return getResource().getString("scor.obmode.observations.ds.displayname",
                getUserLocale(getUser()));
    }

	public ObservationModeManager getObservationModeManager() {
		return observationModeManager;
	}

	public void setObservationModeManager(
			ObservationModeManager observationModeManager) {
		this.observationModeManager = observationModeManager;
	}

	@Override
	protected RootObservation getByUid(String uid) throws DataSourceException {
		return null;
	}

	@Override
	public String getUID(RootObservation rootObservation) {
		return Integer.toString(rootObservation.getId());
	}

	@Override
	public String[] getDisplayedColumns() {
		return displayedColumns;
	}

	@Override
	public String[] getAvailableColumns() {
		return RootObservationDA.getAvailableProperties();
	}

	@Override
	public void setDisplayedColumns(String[] properties)
			throws DataSourceException {
		displayedColumns = properties;
	}

	@Override
	public String[] getSortableColumns() {
		return new String[] { "notificationTime",
				"binaryName",
				"parentName" };
	}

	@Override
	protected List<RootObservation> getResult() throws Exception {
		// A sort order of 0 means ascending and any other value means descending. The start index
		// is passed plus one, so a start index of 0 reaches the manager as 1. getSortColumn
		// supplies a database column name, not a property name.
		DatabaseMapper.SortOrder sortOrder = this.getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC
				: DatabaseMapper.SortOrder.DESC;
		return observationModeManager.getRootObservations(getWhereClause(),
				getSearchString(), getStartIndex() + 1, getNumRowsPerPage(),
				this.getSortColumn(), sortOrder);
	}

	/**
	 * The time and approval helpers always return a non-empty condition, and the search helper
	 * returns ' 1=1 ' when there is no usable criteria. With the default fields this gives the
	 * last-hour clause AND the pending clause AND ' 1=1 '.
	 */
	private String getWhereClause() {
		return getTimeWhereClause() + " AND " + getApprovalStatusWhereClause() + " AND "
				+ getSearchWhereClause();
	}

	/**
	 * Matching against the three selector strings is case-insensitive, and each gives an equality
	 * test on the enum ordinal written as a quoted string. Any other value, including null, lists
	 * every status except FILTERED and SIMILAR.
	 */
	protected String getApprovalStatusWhereClause() {
		String whereClause = "";
		if ("scor.observationmode.approvalfilter.approved"
				.equalsIgnoreCase(this.getApprovalStatusFilterStr())) {
			whereClause = "("
					+ CommonUtilities.toPairInSingleQuotes("APPROVAL_STATUS", Integer.toString(ObservationModeConstants.APPROVAL_STATUS.APPROVED.ordinal()))
					+ ")";
		} else if ("scor.observationmode.approvalfilter.dismissed"
				.equalsIgnoreCase(this.getApprovalStatusFilterStr())) {
			whereClause = "("
					+ CommonUtilities.toPairInSingleQuotes("APPROVAL_STATUS", Integer.toString(ObservationModeConstants.APPROVAL_STATUS.DISMISSED.ordinal()))
					+ ")";
		} else if ("scor.observationmode.approvalfilter.pending"
				.equalsIgnoreCase(this.getApprovalStatusFilterStr())) {
			whereClause = "("
					+ CommonUtilities.toPairInSingleQuotes("APPROVAL_STATUS", Integer.toString(ObservationModeConstants.APPROVAL_STATUS.PENDING.ordinal()))
					+ ")";
		} else {
			// This branch is reached for an unknown or null selector, for example after setFilter
			// reads a JSON map without scorObApprovalStatusFilter.
			StringBuilder whereCond = new StringBuilder();
			whereCond.append('(').append("APPROVAL_STATUS").append("!='").append(Integer.toString(ObservationModeConstants.APPROVAL_STATUS.FILTERED.ordinal())).append("')")
					 .append(" AND ")
					 .append('(').append("APPROVAL_STATUS").append("!='").append(Integer.toString(ObservationModeConstants.APPROVAL_STATUS.SIMILAR.ordinal())).append("')");
			whereClause = whereCond.toString();
		}
		return whereClause;
	}

	/**
	 * DETECTED_UTC is compared with the database's own getutcdate() through DATEADD. The month
	 * option is a fixed 30 days, and any other or null selector gives (1=1), meaning no time
	 * limit.
	 */
	protected String getTimeWhereClause() {

		String whereClause = "";
		if ("scor.common.filter.lastonehour"
				.equalsIgnoreCase(this.getTimeFilterStr())) {
			whereClause = "(DETECTED_UTC > DATEADD(hour, -1, getutcdate()))";
		} else if ("scor.common.filter.lastoneday"
				.equalsIgnoreCase(this.getTimeFilterStr())) {
			whereClause = "(DETECTED_UTC > DATEADD(day, -1, getutcdate()))";
		} else if ("scor.common.filter.last7Days"
				.equalsIgnoreCase(this.getTimeFilterStr())) {
			whereClause = "(DETECTED_UTC > DATEADD(day, -7, getutcdate()))";
		} else if ("scor.common.filter.last1Month"
				.equalsIgnoreCase(this.getTimeFilterStr())) {
			whereClause = "(DETECTED_UTC > DATEADD(day, -30, getutcdate()))";
		} else {
			whereClause = "(1=1)";
		}
		return whereClause;
	}

	@Override
	protected int getResultLength() throws Exception {
		// Uses the same where clause and quick-find string as getResult, so the count is taken
		// over the filter the pages walk through.
		return observationModeManager.getRootObservationsCount(getWhereClause(),
				getSearchString());
	}

	@Override
	public void setFilter(String filterId) {
		// A null or empty argument leaves every filter field unchanged. Otherwise the JSON object
		// is read as a string map, and a missing key sets its field to null. The where-clause
		// helpers then treat that null as no time limit or as the catch-all approval condition.
		if (!CommonUtilities.isNullOrEmpty(filterId)) {
			logger.debug("Filter String is: " + filterId);
			Type mapType = new TypeToken<Map<String, String>>() {
			}.getType();
			Map<String, String> filterMap = new Gson().fromJson(filterId,
					mapType);
			this.timeFilterStr = filterMap
					.get("scorObTimeFilter");
			this.approvalStatusFilterStr = filterMap
					.get("scorObApprovalStatusFilter");
			String searchCriteriaFilter = filterMap
					.get("scorObSearchFilterCriteria");

			// An empty or absent criteria clears any earlier search, so getSearchWhereClause falls
			// back to ' 1=1 '.
			if (CommonUtilities.isNotEmpty(searchCriteriaFilter)) {
				this.setSearchCriteriaString(searchCriteriaFilter);
			}else{
				this.setSearchCriteriaString(null);
			}
		}
	}

	public String getApprovalStatusFilterStr() {
		return approvalStatusFilterStr;
	}

	public void setApprovalStatusFilterStr(String approvalStatusFilterStr) {
		this.approvalStatusFilterStr = approvalStatusFilterStr;
	}

	public void setTimeFilterStr(String timeFilterStr) {
		this.timeFilterStr = timeFilterStr;
	}

	public String getTimeFilterStr() {
		return timeFilterStr;
	}

	@Override
	public String getSearchString() {
		return quickFindString;
	}

	@Override
	public void setSearchString(String val) {
		quickFindString = val;
	}

	@Override
	public DataSourceFilter getFilter() {
		return null;
	}

	@Override
	public List<DataSourceFilter> getFilters() {
		return null;
	}

	@Override
	public String getSortColumn() {
		// Property names map to table columns case-insensitively, so notificationTime becomes
		// DETECTED_UTC. parentName, any unknown name and null all sort by PARENT_PROCESS_NAME.
		String sortColumn = super.getSortColumn();
		if ("binaryName"
				.equalsIgnoreCase(sortColumn)) {
			return "BINARY_NAME";
		} else if ("notificationTime"
				.equalsIgnoreCase(sortColumn)) {
			return "DETECTED_UTC";
		}

		return "PARENT_PROCESS_NAME";
	}

	@Override
	protected int getTransactionIsolationLevel() {
		// Under read-uncommitted isolation, reads can see rows that other transactions have not
		// yet committed.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	public String getSearchCriteriaString() {
		return searchCriteriaString;
	}

	public void setSearchCriteriaString(String searchCriteriaString) {
		this.searchCriteriaString = searchCriteriaString;
	}
	private String getSearchWhereClause() {

		if(CommonUtilities.isNullOrEmpty(searchCriteriaString))
			return " 1=1 ";

		// A string with fewer than three space-separated fields applies no search condition.
		int noOfParamsInCriteriaString = 3;
		// The limit of 3 keeps any spaces after the operator inside the value. For example, a
		// property, an operator and then 'my app.exe' split into three fields, with 'my app.exe'
		// kept whole.
		String[] searchCriteriaFields = searchCriteriaString.split(" ",noOfParamsInCriteriaString);

		// An empty third field, as left by a trailing space after the operator, also applies no
		// condition, because split with a positive limit keeps that empty string.
		if(searchCriteriaFields.length < noOfParamsInCriteriaString || CommonUtilities.isNullOrEmpty(searchCriteriaFields[2]))
			return " 1=1 ";


		// Single quotes are doubled so the value stays inside its SQL string literal
		String searchValue = searchCriteriaFields[2].replace("'", "''");
		// The operator is resolved from the second field and the column from the first through
		// propToColMap, before the observation-type branch.
		Constants.SEARCH_OPERATORS searchOperator = Constants.SEARCH_OPERATORS.fromStringGetOperator(searchCriteriaFields[1]) ;
		String searchColumn = ObservationModeConstants.propToColMap.get(searchCriteriaFields[0]);
		// For observationType the value must be a numeric code, and Integer.parseInt throws on any
		// other text. The ALL code returns ' 1=1 ' before the operator is checked. Any other code
		// is replaced by the name getObservationTypeByCode returns for it.
		if("observationType".equals(searchCriteriaFields[0]))
		{
			int code = Integer.parseInt(searchCriteriaFields[2]);
			if(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.ALL.getCode() == code)
			{
				return " 1=1 ";
			}else{
				searchValue = ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.getObservationTypeByCode(code);
			}
			// Only the EQUALS operator code is accepted for an observation type. Any other
			// operator is logged and rejected with a ScorException carrying a localized message.
			if(!ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.EQUALS.getCode().equals(searchCriteriaFields[1]))
			{
				logger.error("In RootObservationDS: Invalid operator encountered for observation type. operator = " + searchCriteriaFields[1] );
				logger.debug("Setting RootObservationDS filters to default values...");
				throw new ScorException(
						this.getResource()
								.getString(
										ScorReturnCodes.OBSERVATION_INVALID_MATCH_OPERATOR_FOR_OB_TYPE_ERROR
												.getDisplayKey(),
										getLocale()));
			}
			else if(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.EXECUTION_DENIED.getCode() == code || ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.WRITE_DENIED.getCode() == code )
			{
				// Denied observations are also matched against process-created observations
				String searchStringForPC = searchOperator.getConditionClause(searchColumn,"PROCESS_CREATED");
				return new StringBuilder().append("(")
					.append(searchOperator.getConditionClause(searchColumn,searchValue))
					.append(" ").append(" OR ").append(" ")
					.append(searchStringForPC).append(")")
					.toString();
			}


		}
		// Other properties, and observation types other than the two denied codes, get a single
		// condition built by the operator.
		return searchOperator.getConditionClause(searchColumn,searchValue);
	}
}
