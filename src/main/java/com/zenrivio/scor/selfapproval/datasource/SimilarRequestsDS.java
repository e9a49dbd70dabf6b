/*
 * Serves a paged, sortable, quick-searchable list of self-approval requests that belong to one
 * grouped request, narrowed by approval status, agent GUID and search text. The setters fill
 * filter fields. getResult passes these, with the base class's start index, page size, sort column
 * and order, to SelfApprovalRequestManager.getSimilarRequests. getResultLength asks the same
 * manager for the matching total. The manager must be set before either method runs.
 */
package com.zenrivio.scor.selfapproval.datasource;

import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.data.QuickSearchable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;
import com.zenrivio.scor.selfapproval.ui.da.SimilarRequestsDA;

import java.sql.Connection;
import java.util.List;

/**
 *
 * Data source for "Similar Requests"
 *
 */
public class SimilarRequestsDS extends CommonListDS<SelfApprovalRequest> implements QuickSearchable
{

    private static final long serialVersionUID = -1006987166198223683L;

    /** manager to query self approval requests */
    private SelfApprovalRequestManager selfApprovalRequestManager;

    /** offset added to the UI start index before querying the database */
	public static final int ADJUST_START_INDEX_UI_TO_DB = 1;

  /** SHA1 of self approval request */
    private String sha1;

	/** ID of Grouped Request linked to self approvals */
	private Integer groupedRequestId;

	/** Approval Status of Self Approvals */
	private Integer approvalStatus = null;


  /** Self Approval Request's AgentId */
	private String agentGUID = null;

    /**
     * Starts as the SimilarRequestsDA column set; setDisplayedColumns swaps in the caller's array
     * as is.
     */
    private String[] displayedColumns = SimilarRequestsDA.getProperties();

	/**
	 * Quick Find search string
	 */
	private String quickFindString;

	/** OS of the policy group */
	private CommonConstants.POLICY_GROUP_OS policyGroupOS;


	@Override
	public String getRegisteredTypeName()
	{
        // Looks up the display name in the resource bundle under a fixed key, using the current
        // user's locale.
        return getResource().getString("scor.selfApproval.similarRequests.ds.displayname", getUserLocale(getUser()));
    }

	@Override
	protected SelfApprovalRequest getByUid(String uid) throws DataSourceException
	{
		return null;
	}

	@Override
	public String getUID(SelfApprovalRequest t)
	{
		// Gives the request's integer id as a decimal string; for example, id 42 gives "42".
		return Integer.toString(t.getId());
	}

    @Override
    public String[] getDisplayedColumns()
    {
       return displayedColumns;
    }

    @Override
    public String[] getAvailableColumns()
    {
        return SimilarRequestsDA.getAvailableProperties();
    }

    @Override
    public void setDisplayedColumns(String[] propertyNames) throws DataSourceException
    {
        displayedColumns = propertyNames;
    }

    @Override
    protected List<SelfApprovalRequest> getResult() throws Exception {
        //for Ascending order the sort order is equal to 0, otherwise descending
        DatabaseMapper.SortOrder order = getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;

        String valueToMatch = getSearchString();

        // The UI start index plus 1 is the first database row, so UI index 10 with 10 rows per
        // page asks for rows from 11. Filters that were never set reach the manager as null. The
        // policy group OS goes only to this call, not to the count.
        List<SelfApprovalRequest> listOfSelfApprovalRequests = selfApprovalRequestManager.getSimilarRequests(getGroupedRequestId(),
       		 getApprovalStatusCode(), getAgentGUID(), getPolicyGroupOS(),
                getStartIndex() + ADJUST_START_INDEX_UI_TO_DB, getNumRowsPerPage(), valueToMatch, getSortColumn(), order);
        return listOfSelfApprovalRequests;
    }

    @Override
    protected int getResultLength() throws Exception{
      String valueToMatch = getSearchString();
        // The count filters by the grouped request id, approval status, agent GUID and search
        // string, as the page query does; the OS only marks the rows a page returns.
        return selfApprovalRequestManager.getRequestsCountByGroupedRequestIdAndApprovalStatus(getGroupedRequestId(),
        		getApprovalStatusCode(), getAgentGUID(), valueToMatch);
    }

    protected int getTransactionIsolationLevel() {
        // JDBC's read-uncommitted level lets a read see rows that other transactions have not yet
        // committed, so a listing may include changes that are later rolled back.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    public void setSelfApprovalRequestManager(SelfApprovalRequestManager selfApprovalRequestManager) {
        this.selfApprovalRequestManager = selfApprovalRequestManager;
    }

    public SelfApprovalRequestManager getSelfApprovalRequestManager(){
        return this.selfApprovalRequestManager;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getSha1() {
        return sha1;
    }

    /**
     * Takes an int, so once set the status cannot return to null; until then getApprovalStatusCode
     * hands null to both queries.
     */
    public void setApprovalStatusCode(int approvalStatus) {
    	this.approvalStatus = approvalStatus;
	}

	private Integer getApprovalStatusCode(){
        return this.approvalStatus;
    }

	public void setAgentGUID(String agentGUID) {
		this.agentGUID = agentGUID;
	}

	 private String getAgentGUID(){
        return this.agentGUID;
    }
	 
	 @Override
		public String getSortColumn() {
			// Maps the UI property names from getSortableColumns to database columns, ignoring
			// case; for example, "HostName" gives HOST_NAME. detectedUTC, null and any unknown
			// name all sort by DETECTED_UTC.
			String sortColumn = super.getSortColumn();
		 if ("userName".equalsIgnoreCase(sortColumn)) {
			return "USER_NAME";
		} else if ("hostName".equalsIgnoreCase(sortColumn)) {
			return "HOST_NAME";
		} else if ("binaryPath".equalsIgnoreCase(sortColumn)) {
			return "BINARY_PATH";
		} else {
			return "DETECTED_UTC";
		}
		}

		public String[] getSortableColumns() {
			// Lists property names, not column names. getSortColumn must recognise each one, and
			// detectedUTC is reached only through its fallback branch.
			return new String[] { "detectedUTC", "userName", "hostName", "binaryPath" };
		}

	public void setGroupedRequestId(Integer groupedRequestId) {
		this.groupedRequestId = groupedRequestId;
	}

	public Integer getGroupedRequestId() {
		return groupedRequestId;
	}

    /**
     * Backs the quick-find text with quickFindString. It is null until set and goes unchanged as
     * the match value to both the page query and the count query.
     */
    public String getSearchString() {
		return quickFindString;
	}

	public void setSearchString(String searchString) {
		this.quickFindString = searchString;
	}

	public void setPolicyGroupOS(CommonConstants.POLICY_GROUP_OS policyGroupOS) {
		this.policyGroupOS = policyGroupOS;
	}

	public CommonConstants.POLICY_GROUP_OS getPolicyGroupOS() {
		return policyGroupOS;
	}
}
