package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.epo.computermgmt.auth.util.AuthUtil;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.ops.SexpAnd;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.response.query.ResponseToSqlEnvironment;
import com.zenrivio.scor.cert.db.dao.CertificateDAO;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.util.CertificateUtil;
import com.zenrivio.scor.cloud.feedback.model.PolicyDiscoveryFeedbackItem;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalUtils;
import com.zenrivio.scor.selfapproval.db.model.PolicyDiscoveryGroupedRequestReputationInfo;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequestTrustInfo;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SelfApprovalGroupedRequestDAOImpl
extends CommonBaseDAOImpl<SelfApprovalGroupedRequest>
implements SelfApprovalGroupedRequestDAO {

    private static final Logger logger = Logger.getLogger(SelfApprovalGroupedRequestDAOImpl.class);
    /**
     * Ends with a space so callers can append a WHERE fragment directly, as getByIds,
     * getPendingRequestsByChecksum, getByRequestId and getByGroupedRequestId do.
     */
    private static final String SELECT_ALL_FROM_SCOR_VW_SA_REQUEST ="SELECT * FROM SCOR_VW_SA_REQUEST ";
    /**
     * Column name handed to getFilterByUser so each request's agent can be matched against
     * EPOLeafNode.AgentGUID.
     */
    private static final String AGENTGUID = "AGENTGUID";
    private static final String REPLACE_WHERE_FRAG = "@Where@";
    /**
     * WHERE and AND carry surrounding spaces so string concatenation never glues SQL tokens
     * together.
     */
    private static final String WHERE = " WHERE ";
    /**
     * Aliases for the nested derived tables in getSelectClause; SQL Server requires an alias on
     * every derived table in a FROM clause.
     */
    private static final String TEMP_NAME = "TEMP";
    private static final String TEMP_NAME1 = "TEMP1";
    /**
     * The ON clauses in getSelectClause and getSelectClauseForCount spell GroupedView literally,
     * so this value has to stay equal to that text or the joins would name an unknown alias.
     */
    private static final String GROUPED_VIEW_NAME = "GroupedView";
    private static final String AND = " AND ";
    /**
     * Its length sets how many LIKE placeholders getWherePreparedForSearchString writes and how
     * many search strings setArgumentsToPreparedStatement and prepareDataGroupCount bind, so the
     * three stay in step only while they read the same array.
     */
    private static final String[] SEARCHEABLE_COLUMNS = { "FILE_NAME","APP_NAME","SUBJECT","USER_COMMENT" };
    /**
     * Site admin variant read by getWherePreparedForSearchStringSiteAdmin; it has the same length
     * as SEARCHEABLE_COLUMNS, which is the array the binding code counts.
     */
    private static final String[] SEARCHEABLE_COLUMNS_SITE_ADMIN = { "BINARY_BASE_NAME","APP_NAME","SUBJECT","USER_COMMENT" };
    
    /**
     * Supplies the certificates whose hashes setCertHashAndPubKeyHashIn copies onto each request;
     * it has to be set through the setter before any request-reading method runs.
     */
    private CertificateDAO certificateDAO;
    /**
     * Passed into ResponseToSqlEnvironment by createEnvironment whenever a custom filter is
     * converted to SQL.
     */
    private TableRegistry tableRegistry;
    
    
    
    
    
	public TableRegistry getTableRegistry() {
		return tableRegistry;
	}
	public void setTableRegistry(TableRegistry tableRegistry) {
		this.tableRegistry = tableRegistry;
	}
	public CertificateDAO getCertificateDAO() {
        return certificateDAO;
    }

    public void setCertificateDAO(CertificateDAO certificateDAO) {
        this.certificateDAO = certificateDAO;
    }

    public SelfApprovalGroupedRequestDAOImpl() {
        super(SelfApprovalGroupedRequestMapper.requestMapper);
    }

    /**
     * Returns one page of grouped requests for the non-site-admin view: the column-value filters
     * and custom filter become WHERE fragments, getSelectClause nests them inside the TOP and
     * ROW_NUMBER layers, and getGroupedRequestsBySelect binds the search strings, filter values
     * and page bounds in that order. The HOST_NAME filter here matches only its first value
     * exactly.
     */
    @Override
    public List<SelfApprovalGroupedRequest> getGroupedRequestsFor(
            SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,
            String valuesToMatch, String sortColumn, DatabaseMapper.SortOrder order, int startIndex,
            int numRowsPerPage, Map<String, List<Object>> moreFiltersColumnToValueMap, Sexp customFilter) {

    	// Filled by the filter builders as a side effect, in the same order as their ? marks
    	// appear in moreFiltersClause.
    	List<Object> moreFilterValue = new ArrayList<>();
        String moreFiltersClause = getMoreFiltersWherePrepared(moreFiltersColumnToValueMap, moreFilterValue);
        String getCustomFiltersClause = getCustomsFiltersWherePrepared(customFilter);
        
        int topCount;

        // Limits the number of rows fetched before paging is applied
        if(startIndex < 9_000)
        {
        	// For startIndex 500 the cap is 10,000 rows; for startIndex 12,000 the else branch
        	// gives 14,000, leaving 2,000 rows past the start for the page window.
        	topCount=10_000;     
        }
        else
            topCount = 2_000 + startIndex;

        // The custom filter clause is inlined SQL, so the later binding covers only the search
        // strings and moreFilterValue.
        String selectClause = getSelectClause(approvalStatus, timeFilter, valuesToMatch, sortColumn, order, moreFiltersClause, getCustomFiltersClause, topCount);


        // Paging selects RowNum from startIndex up to startIndex + numRowsPerPage - 1; a page size
        // of -1 disables paging.
        return getGroupedRequestsBySelect(selectClause, valuesToMatch, startIndex, numRowsPerPage, moreFilterValue);
    }
    
    /**
     * Site admin listing with the same flow as getGroupedRequestsFor, except that every HOST_NAME
     * value is OR-ed by the site admin builder and the group-permission clause from
     * getFilterByUser is always ANDed onto the column-value filters.
     */
    @Override
    public List<SelfApprovalGroupedRequest> getGroupedRequestsForSiteAdmin(
            SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,
            String valuesToMatch, String sortColumn, DatabaseMapper.SortOrder order, int startIndex,
            int numRowsPerPage, Map<String, List<Object>> moreFiltersColumnToValueMap, Sexp customFilter) {

    	List<Object> moreFilterValue = new ArrayList<>();
    	
        String moreFiltersClause = getMoreFiltersWherePreparedForSiteAdmin(moreFiltersColumnToValueMap, moreFilterValue);
        
        String filterByUser = getFilterByUser("SCOR_VW_SA_REQUEST", AGENTGUID);
        
        // When the user is unrestricted, filterByUser is " 1=1 ", so the appended AND still yields
        // valid SQL; with no other filter set, moreFiltersClause becomes just " AND " plus the
        // permission clause, which follows the main WHERE conditions.
        moreFiltersClause=moreFiltersClause+AND+filterByUser;
        
        String getCustomFiltersClause = getCustomsFiltersWherePrepared(customFilter);
        int topCount;
        
        // Limits the number of rows fetched before paging is applied
        if(startIndex < 9000)
        {
        	// Same cap as the non-admin listing: 10,000 rows below startIndex 9,000, otherwise
        	// 2,000 rows past startIndex.
        	topCount=10000;     
        }
        else
            topCount = 2000 + startIndex;

        String selectClause = getSelectClause(approvalStatus, timeFilter, valuesToMatch, sortColumn, order, moreFiltersClause, getCustomFiltersClause, topCount);
       
        return getGroupedRequestsBySelect(selectClause, valuesToMatch, startIndex, numRowsPerPage, moreFilterValue);
    }

    /**
     * Overwrites each request's userComments with USER_COMMENT read from SCOR_SA_GROUPED_REQUEST
     * by AUTO_ID; an empty list issues no query, and the ids are inlined into the IN list rather
     * than bound.
     */
    private void setUserCommentsIn(List<SelfApprovalGroupedRequest> groupedRequests) throws SQLException {
        // Maps grouped id to list position so each result row finds its request; when two requests
        // share a grouped id, the later position wins and only that request receives the comment.
        Map<Integer, Integer> groupedRequestMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < groupedRequests.size(); i++) {
            groupedRequestMap.put(groupedRequests.get(i).getId(), i);
        }
        List<Integer> groupedRequestIdList = new ArrayList<Integer>(groupedRequestMap.keySet());

        if (CommonUtilities.isNotEmpty(groupedRequestIdList)) {
            StringBuilder query = new StringBuilder(
                    "Select AUTO_ID, USER_COMMENT from SCOR_SA_GROUPED_REQUEST where AUTO_ID in ");
            query.append(" ( ");
            for (Object groupedRequestId : groupedRequestIdList) {
                if (groupedRequestId != null) {
                    // The ids are distinct map keys, so indexOf returns each id's own position and
                    // a comma precedes every id after the first, e.g. ids 4, 9 and 12 give " ( 4 ,
                    // 9 , 12 ) ".
                    if (groupedRequestIdList.indexOf(groupedRequestId) > 0) {
                        query.append(" , ");
                    }
                    query.append(groupedRequestId);
                }
            }
            query.append(" ) ");
            Statement ps = null;
            ResultSet rs = null;
            try {
                ps = getConnection().createStatement();
                logger.debug("Going to execute query " + query);
                rs = ps.executeQuery(query.toString());
                while (rs.next()) {
                    // rs.getInt(1) autoboxes to the Integer key used in groupedRequestMap, and
                    // every returned AUTO_ID is one of that map's keys because the IN list was
                    // built from them.
                    Integer index = groupedRequestMap.get(rs.getInt(1));
                    SelfApprovalGroupedRequest groupedRequest = groupedRequests.get(index);
                    groupedRequest.setUserComments(rs.getString(2));
                }
            } catch (SQLException ex) {
                throw JDBCExceptionHandler.convertToScorException(ex);
            } finally {
                CommonUtilities.closeResultSet(rs);
                CommonUtilities.closeStatement(ps);
            }
        }

    }

    /**
     * Loads all certificates named in certIdSet with one CertificateDAO call, indexes them by id,
     * then copies the certificate hash and public key hash onto each request whose certId is
     * non-zero.
     */
    private void setCertHashAndPubKeyHashIn(List<SelfApprovalGroupedRequest> groupedRequests, Set<Integer> certIdSet) {
        List<Certificate> certificateList = getCertificateDAO()
                .getCertificatesFor(certIdSet);
        Map<Integer, Certificate> certificateIdToCertificateMap = CertificateUtil
                .getCertificateIdToCertificateMapUsing(certificateList);

        for (int i = 0; i < groupedRequests.size(); i++) {
            SelfApprovalGroupedRequest groupedRequest = groupedRequests.get(i);
            Integer certId = groupedRequest.getCertId();

            // A certId of 0 marks a request without a certificate; getInt returns 0 for SQL NULL,
            // so rows with a NULL CERT_ID are skipped as well.
            if (certId != 0) {
                Certificate certificate = certificateIdToCertificateMap
                        .get(certId);
                groupedRequest.setCertHash(certificate.getCertHash());
                groupedRequest.setPublicKeyHash(certificate.getPublicKeyHash());
            }
        }
    }

    /**
     * The caller owns the returned statement and closes it in its own finally block.
     */
    private PreparedStatement getPreparedStatement(String selectSQL) throws SQLException{
    	return getConnection().prepareStatement(selectSQL);
    }

    
    /**
     * Counts grouped request rows for the site admin view with the same site admin filters and
     * permission clause as getGroupedRequestsForSiteAdmin but without TOP or paging, so the bound
     * values are the search strings followed by moreFilterValue.
     */
    @Override
    public int getGroupedRequestsCountForSiteAdmin(
            SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,
            String valuesToMatch, Map<String, List<Object>> moreFiltersColumnToValueMap, Sexp customFilter) {
    	
    	List<Object> moreFilterValue = new ArrayList<>();
    	
        // The count uses the same site admin filter builder as the listing, so every host name
        // value is OR-ed in both.
        String moreFiltersClause = getMoreFiltersWherePreparedForSiteAdmin(moreFiltersColumnToValueMap, moreFilterValue);
        
        String filterByUser = getFilterByUser("SCOR_VW_SA_REQUEST", AGENTGUID);
        
        moreFiltersClause=moreFiltersClause+AND+filterByUser;
        
        String getCustomFiltersClause = getCustomsFiltersWherePrepared(customFilter);

        String selectClause = getSelectClauseForCount(approvalStatus, timeFilter, valuesToMatch, moreFiltersClause, getCustomFiltersClause);

        try {
        	
        	List<Object> args = prepareDataGroupCount(valuesToMatch, moreFilterValue);
            
        	return ScorDatabaseUtils.executePreparedIntQuery(getConnection(), selectClause, args.toArray());
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
    /**
     * Returns " 1=1 " when site admins are configured with global privilege or the user has
     * root-level access; otherwise returns an EXISTS test that keeps a row only when its agent
     * GUID belongs to a leaf node whose parent branch node appears in EPONodePermissions for one
     * of the user's groups. The group ids are inlined from AuthUtil.getCSVGroupIDs, so the clause
     * adds no placeholders.
     */
    private String getFilterByUser(String tableAliasName,String agentGuidColName) { //if user is an group admin then filter must be applied based on the group permissions of the admin 
        if(ScorConfig.isGlobalPrivelegeForSiteAdmin.get() ||
        		getAccessValidationService().isRootLevelAccess(getUser())){
            return " 1=1 ";
        }

        StringBuilder sb = new StringBuilder();
        String groups = AuthUtil.getCSVGroupIDs(getUser());
        sb.append(" exists (SELECT 1 FROM EPOLeafNode epf "+
        		" WHERE epf.AgentGUID IS NOT NULL "+
                " AND epf.AgentGUID="+getColumnMappedToHostTable(tableAliasName, agentGuidColName)+
                " AND epf.ParentID IN (SELECT AutoID "+
                " FROM EPOBranchNode "+
                " WHERE AutoID IN (SELECT NodeID "+
                " FROM EPONodePermissions "+
                " WHERE EPONodePermissions.GroupID IN (").append(groups).append("))))");
        return sb.toString();
    }
    /**
     * Non-site-admin filter builder: activity and trust level clauses first, then an exact match
     * on the first HOST_NAME value. Every non-empty fragment starts with " AND ", so the result
     * can follow the main WHERE conditions directly, and it is "" when no filter applies.
     */
    private String getMoreFiltersWherePrepared(Map<String, List<Object>> moreFiltersColumnToValueMap, List<Object> moreFilterValue) {

        String whereClause = createWhereClauseForActivityAndTrustLevelFilter(moreFiltersColumnToValueMap, moreFilterValue);

        String systemNameFilterWhereClause = getWhereClauseForSystemNameUsing(moreFiltersColumnToValueMap, moreFilterValue);

        if (CommonUtilities.isNotEmpty(systemNameFilterWhereClause)) {
            whereClause = whereClause + " AND " + systemNameFilterWhereClause;
        }

        return whereClause;
    }
    
    /**
     * Uses only the first HOST_NAME value and only when its string form is non-empty, e.g.
     * ["pc-01", "pc-02"] binds "pc-01" alone. Returns "" for a null or empty map or when the key
     * is absent.
     */
    private String getWhereClauseForSystemNameUsing(Map<String, List<Object>> moreFiltersColumnToValueMap, List<Object> moreFilterValue) {

    	if (moreFiltersColumnToValueMap != null && !moreFiltersColumnToValueMap.isEmpty()) {
            List<Object> systemNames = moreFiltersColumnToValueMap.get("HOST_NAME");
            if (CommonUtilities.isNotEmpty(systemNames) && systemNames.get(0) != null && CommonUtilities.isNotEmpty(systemNames.get(0).toString())) {
            	moreFilterValue.add(systemNames.get(0));
                return " HOST_NAME = ?";
            }
        }
        return "";
    }
    
    /**
     * Builds " AND ( ACTIVITY = ? ... ) " and then " AND ( EFFECTIVE_LEVEL = ? ... ) " from the
     * map, appending their values to moreFilterValue in that same order; returns "" when neither
     * column has usable values.
     */
    private String createWhereClauseForActivityAndTrustLevelFilter(
            Map<String, List<Object>> moreFiltersColumnToValueMap, List<Object> moreFilterValue) {

        String whereClause = "";
        String activityFilterWhereClause = createWhereClauseUsing(moreFiltersColumnToValueMap,
                "ACTIVITY", moreFilterValue);

        if (CommonUtilities.isNotEmpty(activityFilterWhereClause)) {
            whereClause = whereClause + " AND " + activityFilterWhereClause;
        }

        // Records where the trust level values start in the bind list so the not-applicable branch
        // can remove exactly that entry; e.g. with two activity values already bound, the first
        // trust level value sits at index 2.
        int trustLevelValueIndex = moreFilterValue.size();
        String trustLevelFilterWhereClause = createWhereClauseUsing(moreFiltersColumnToValueMap,
                "EFFECTIVE_LEVEL", moreFilterValue);
        
        // A "not applicable" trust level means the request has no binary reputation.
        if (CommonUtilities.isNotEmpty(trustLevelFilterWhereClause) && null != moreFiltersColumnToValueMap) {
	         List<Object> columnValues = moreFiltersColumnToValueMap.get(
	                 "EFFECTIVE_LEVEL");
	         // Reads the first raw EFFECTIVE_LEVEL value from the caller's map; the cast and parse
	         // require a String holding an integer, otherwise ClassCastException or
	         // NumberFormatException is thrown.
	         int trustLevelValue = Integer.parseInt((String) columnValues.get(0));
	         if(trustLevelValue ==  InventoryConstants.TRUST_LEVEL.NOT_APPLICABLE.getCode()) {
	        	 // Only the first "EFFECTIVE_LEVEL = ? " is rewritten to "BINARY_REPUTATION_ID IS
	        	 // NULL " and only the first trust value is dropped from moreFilterValue, so any
	        	 // further trust level values keep their ? marks and bound values in step.
	        	 whereClause = whereClause + " AND " + StringUtils.replaceOnce(trustLevelFilterWhereClause,
	        			 "EFFECTIVE_LEVEL = ? ", "BINARY_REPUTATION_ID IS NULL ");
	        	 // Removes the key from the caller's map itself, so a later call that passes the
	        	 // same map builds no trust level clause from it.
	        	 moreFiltersColumnToValueMap.remove("EFFECTIVE_LEVEL");
	             // This removes the not-applicable value, the first value the trust level filter
	             // added to the bound values.
	             moreFilterValue.remove(trustLevelValueIndex);        	 
	         }else {
	        	 whereClause = whereClause + " AND " + trustLevelFilterWhereClause;      
	         }
        }
        return whereClause;
    }
    
    
    /**
     * Site admin filter builder: the same activity and trust level clauses, then every non-empty
     * HOST_NAME value as an OR-ed exact match, e.g. ["pc-01", "pc-02"] gives " AND ( HOST_NAME = ?
     * OR HOST_NAME = ? ) " with both names bound.
     */
    private String getMoreFiltersWherePreparedForSiteAdmin(Map<String, List<Object>> moreFiltersColumnToValueMap, List<Object> moreFilterValue) {

        String whereClause = createWhereClauseForActivityAndTrustLevelFilter(moreFiltersColumnToValueMap, moreFilterValue);
        String systemNameFilterWhereClause = createWhereClauseUsing(moreFiltersColumnToValueMap, "HOST_NAME", moreFilterValue);

        if (CommonUtilities.isNotEmpty(systemNameFilterWhereClause)) {
            whereClause = whereClause + " AND " + systemNameFilterWhereClause;
        }

        return whereClause;
    }

    /**
     * Builds " ( COL = ? OR COL = ? ) " for one column from a cleaned copy of the map and appends
     * each value to moreFilterValues in the order of its ? mark; e.g. ACTIVITY [1, 3] gives " (
     * ACTIVITY = ? OR ACTIVITY = ? ) " and binds 1 then 3. Returns "" when the map is null or
     * empty or the column has no usable values.
     */
    private String createWhereClauseUsing(Map<String, List<Object>> moreFiltersColumnToValueMap,
            String columnName, List<Object> moreFilterValues) {

        if (moreFiltersColumnToValueMap != null && !moreFiltersColumnToValueMap.isEmpty()) {
            // Cleaning produces a fresh map on each call, so the caller's map is not changed here.
            Map<String, List<Object>> processedMap = removeEmptyValueFrom(moreFiltersColumnToValueMap);
            StringBuilder moreFiltersWhereClause = new StringBuilder();
            List<Object> columnValues = processedMap.get(columnName);
            if (CommonUtilities.isNotEmpty(columnValues)) {
                moreFiltersWhereClause.append(" ( ");

                for (Object columnValue : columnValues) {
                    if (columnValue != null) {
                        // An OR is written before a value when indexOf finds it past position 0 of
                        // the cleaned list.
                        if (columnValues.indexOf(columnValue) > 0) {
                            moreFiltersWhereClause.append(" OR ");
                        }
                        getWherePreparedClauseForOneColumnValue(columnName, moreFiltersWhereClause);
                        moreFilterValues.add(columnValue);
                    }
                }
                moreFiltersWhereClause.append(" ) ");
            }
            return moreFiltersWhereClause.toString();
        }
        return "";
    }
    /**
     * This method removes the entry from the map which has no associated value.
     * It removes entry with -
     * 1. only null and empty List value
     * 2. list has null value
     * 3. list contains empty string
     *
     * @param moreFiltersColumnToValueMap map containing filters column and it's respective values from input request
     * @return map which doesn't have null or empty value
     */
    private Map<String, List<Object>> removeEmptyValueFrom(
            Map<String, List<Object>> moreFiltersColumnToValueMap) {

        Map<String, List<Object>> processedMap = new HashMap<>();

        for (Map.Entry<String, List<Object>> entry : moreFiltersColumnToValueMap.entrySet()) {

            String key = entry.getKey();
            List<Object> valueList = entry.getValue();
            if (CommonUtilities.isNullOrEmpty(valueList)) {
                continue;
            }

            List<Object> processedValueList = new ArrayList<>();
            // Elements are filtered one by one: nulls and empty strings are dropped while other
            // values stay, so ["", "2"] becomes ["2"], and the key is kept only if at least one
            // value survives. Non-string values are kept whatever their toString returns.
            for (Object object : valueList) {

                if (object == null || (object instanceof String && CommonUtilities.isNullOrEmpty(object.toString()))) {
                    continue;
                }
                processedValueList.add(object);
            }

            if (CommonUtilities.isNotEmpty(processedValueList)) {
                processedMap.put(key, processedValueList);
            }
        }
        return processedMap;
    }

    /**
     * Appends "COL = ? " with the column name inlined into the SQL; all callers here pass fixed
     * column names.
     */
    private void getWherePreparedClauseForOneColumnValue(String columnName,
            StringBuilder moreFiltersWhereClause) {
        moreFiltersWhereClause.append(columnName);
        moreFiltersWhereClause.append(" = ? ");
    }

    /**
     * Builds an EXISTS test that is true when SCOR_SA_RULES has a row whose GROUPED_REQ_ID equals
     * SCOR_SA_GROUPED_REQUEST.AUTO_ID, so the surrounding query must expose that table under its
     * own name.
     */
    private String getWhereClauseForRulesExistanceCorrespondToGroupedReq() {

        String correspondingGroupedReqIdColumn = "SCOR_SA_GROUPED_REQUEST.AUTO_ID";        

        String rulesExistanceWhereClause = " exists "
                + "(select 1 from SCOR_SA_RULES where ";

        rulesExistanceWhereClause += " SCOR_SA_RULES.GROUPED_REQ_ID=  " + correspondingGroupedReqIdColumn + ")";

        return rulesExistanceWhereClause;
    }
    /**
     * Binds in the order the ? marks appear in getSelectClause plus getGroupedRequestsBySelect:
     * the four LIKE search strings when a search value is given, then each moreFilterValue entry,
     * then the two RowNum bounds; size tracks the last index used.
     */
    private void setArgumentsToPreparedStatement(PreparedStatement ps, String valueToMatch, int startIndex,
            int numRowsPerPage, List<Object> moreFilterValue) throws SQLException {
    	
    	int size= 0 ;
    	if (CommonUtilities.isNotEmpty(valueToMatch)) {
    		
    		// Wraps the text from escapedStringForLike in % so each column is matched by
    		// substring, e.g. "calc" binds "%calc%" to each of the four search columns.
    		String searchString = "%"+CommonUtilities.escapedStringForLike(valueToMatch)+"%";
    		int numberOFColumnToMatch = SEARCHEABLE_COLUMNS.length;
    		for (int i = 1; i <= numberOFColumnToMatch; i++) {
    			
	    		size++;
	    		ps.setString(size, searchString);
	    	}
       	}
    	
    	if(CommonUtilities.isNotEmpty(moreFilterValue)) {
    		for (Object object : moreFilterValue) {
    			
    			size++;
    			ps.setObject(size, object);
    		}
    	}

        // The bounds follow the last filter value: with a search and two filter values size is 6,
        // so startIndex goes to index 7 and startIndex + numRowsPerPage to index 8; e.g.
        // startIndex 21 with 20 rows per page selects RowNum 21 through 40.
        if (numRowsPerPage != -1) {
            int endIndex = startIndex + numRowsPerPage;
            ps.setInt( size+1, startIndex);
            ps.setInt( size+2, endIndex);
        }
    }
    
    /**
     * Builds the bind list for the count queries in the same order as
     * setArgumentsToPreparedStatement, minus the page bounds, because the count SQL has no RowNum
     * window.
     */
    private List<Object> prepareDataGroupCount(String valueToMatch,	List<Object> moreFilterValue) throws SQLException {
    	
    	List<Object> args = new ArrayList<>();
        if (CommonUtilities.isNotEmpty(valueToMatch)) {

            String searchString = "%" + CommonUtilities.escapedStringForLike(valueToMatch) + "%";
            int numberOFColumnToMatch = SEARCHEABLE_COLUMNS.length;
            for (int i = 1; i <= numberOFColumnToMatch; i++) {

                args.add(searchString);
            }
        }
        if (CommonUtilities.isNotEmpty(moreFilterValue)) {
            for (Object object : moreFilterValue) {
            	args.add(object);
            }
        }
        return args;
	}
    /**
     * Turns a filter key into a DETECTED_UTC window ending at the current UTC time, e.g.
     * "scor.common.filter.last7Days" gives " (DETECTED_UTC BETWEEN DATEADD(day, -7, getutcdate())
     * and getutcdate()) ". timeFilter must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    private String getTimeWhereClause(String timeFilter, String timeColumnName) {

        String whereClause = " (" + timeColumnName + " BETWEEN DATEADD(";

        switch (timeFilter) {
        case "scor.common.filter.lastonehour":
            whereClause += "hour, -1, getutcdate()) and getutcdate()) ";
            break;
        case "scor.common.filter.lastoneday":
            whereClause += "day, -1, getutcdate()) and getutcdate()) ";
            break;
        case "scor.common.filter.last7Days":
            whereClause += "day, -7, getutcdate()) and getutcdate()) ";
            break;
        case "scor.common.filter.last1Month":
            whereClause += "day, -30, getutcdate()) and getutcdate()) ";
            break;
        default:
            // Any unlisted key yields exactly " (1=1) "; getSelectClause compares against this
            // text to pick the stored prevalence, so the two literals must stay identical.
            whereClause = " (1=1) ";/* For all time */
            break;
        	}
        return whereClause;
    }

    /**
     * Inlines the status code as an integer literal, so the approval status takes no bind value.
     */
    private String getWhereClauseForApprovalStatus(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus) {
        return "APPROVAL_STATUS" + " = " + approvalStatus.getStatusCode();
    }

    /**
     * Produces "(FILE_NAME like ? OR APP_NAME like ? OR SUBJECT like ? OR USER_COMMENT like ? )"
     * by appending " OR " after every column and then cutting the text at the last "OR".
     */
    private String getWherePreparedForSearchString() {

        StringBuilder likeString = new StringBuilder("(");
        for (int i = 0; i < SEARCHEABLE_COLUMNS.length; i++) {
            likeString.append(SEARCHEABLE_COLUMNS[i] + " like ? OR ");
        }
        return likeString.substring(0, likeString.lastIndexOf("OR")) + ")";
    }
    
    /**
     * Same construction over SEARCHEABLE_COLUMNS_SITE_ADMIN, giving BINARY_BASE_NAME in place of
     * FILE_NAME.
     */
    private String getWherePreparedForSearchStringSiteAdmin() {

        StringBuilder likeString = new StringBuilder("(");
        for (int i = 0; i < SEARCHEABLE_COLUMNS_SITE_ADMIN.length; i++) {
            likeString.append(SEARCHEABLE_COLUMNS_SITE_ADMIN[i] + " like ? OR ");
        }
        return likeString.substring(0, likeString.lastIndexOf("OR")) + ")";
    }

    /**
     * Counts with no column-value filters; a null map makes both filter builders return "", so
     * only the time, status, search and custom conditions apply.
     */
    @Override
    public int getGroupedRequestCountFor(
            SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,
            String searchFilter, Sexp customFilter) {
        return  getGroupedRequestCountFor(approvalStatus,timeFilter,searchFilter,null,customFilter);

    }

    /**
     * Non-site-admin count: builds the same WHERE pieces as getGroupedRequestsFor and binds the
     * search strings and filter values through prepareDataGroupCount.
     */
    @Override
    public int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter, String searchFilter,
            Map<String, List<Object>> moreFiltersColumnToValueMap, Sexp customFilter) {
    	
    	List<Object> moreFilterValue = new ArrayList<>();
    	
        String moreFiltersClause = getMoreFiltersWherePrepared(moreFiltersColumnToValueMap, moreFilterValue);
        String getCustomFiltersClause = getCustomsFiltersWherePrepared(customFilter);
        String selectClause = getSelectClauseForCount(approvalStatus, timeFilter, searchFilter, moreFiltersClause, getCustomFiltersClause);

        try {
        	
        	List<Object> args = prepareDataGroupCount(searchFilter, moreFilterValue);
            
        	return ScorDatabaseUtils.executePreparedIntQuery(getConnection(), selectClause, args.toArray());
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Counts GROUPED_AUTO_ID values of the filtered view rows that join SCOR_SA_GROUPED_REQUEST on
     * both DETECTED_UTC and grouped id, with the WHERE pieces in the same order as getSelectClause
     * so the bind list from prepareDataGroupCount lines up; there is no TOP, ordering or row
     * numbering.
     */
    private String getSelectClauseForCount(
            SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,
            String valuesToMatch, String moreFiltersClause, String whereCustomFilter) {

        StringBuilder whereClause = new StringBuilder(WHERE);

        String timeFilterWhereClause = getTimeWhereClause(timeFilter, "DETECTED_UTC");
        whereClause.append(timeFilterWhereClause);

        String approvalStatusWhereClause = getWhereClauseForApprovalStatus(approvalStatus);
        whereClause.append(AND).append(approvalStatusWhereClause);

        if (CommonUtilities.isNotEmpty(valuesToMatch)) {
            whereClause.append(AND).append(getWherePreparedForSearchString());
        }

        if (CommonUtilities.isNotEmpty(whereCustomFilter)) {
            whereClause.append(AND).append(whereCustomFilter);
        }

        StringBuilder selectSQL = new StringBuilder(
                "SELECT  count(" + GROUPED_VIEW_NAME + ".GROUPED_AUTO_ID) FROM ( ");

        selectSQL.append(" SELECT GROUPED_AUTO_ID,"+"DETECTED_UTC"+" FROM SCOR_VW_SA_REQUEST ");

        // moreFiltersClause begins with " AND " whenever it is not empty, so it continues the
        // WHERE clause directly.
        selectSQL.append(whereClause).append(" ").append(moreFiltersClause);
        selectSQL.append(" ) AS ").append(GROUPED_VIEW_NAME);      
        selectSQL.append(" JOIN SCOR_SA_GROUPED_REQUEST sgr ");
        selectSQL.append(" ON GroupedView."+"DETECTED_UTC"+" = sgr."+"DETECTED_UTC"+" AND GroupedView.GROUPED_AUTO_ID = sgr.AUTO_ID ");

        logger.trace(" SQL to fetch count of grouped request : " + selectSQL);
        
        return selectSQL.toString();
    }

    /**
     * Loads every view row whose GROUPED_AUTO_ID is in idList, then adds certificate hashes and
     * the grouped table's user comments; a null or empty list returns an empty list without
     * querying.
     */
    @Override
    public List<SelfApprovalGroupedRequest> getByIds(List<Integer> idList) {
        List<SelfApprovalGroupedRequest> ret = new ArrayList<SelfApprovalGroupedRequest>();
        
        if (CommonUtilities.isNullOrEmpty(idList)) {
            logger.error("Grouped request info not fetched due to null or empty ids");
            return ret;
        }

        // The ids are joined into the SQL text, e.g. [3, 8] gives " WHERE  GROUPED_AUTO_ID IN
        // (3,8)".
        String whereClause = getWhereClauseForGroupedRequestIds(idList);
        
        String selectSQL = SELECT_ALL_FROM_SCOR_VW_SA_REQUEST + whereClause;

        PreparedStatement ps = null;
        ResultSet rs = null;
        List<SelfApprovalGroupedRequest> groupedRequests = new ArrayList<>();
        Set<Integer> certIdSet = new HashSet<>();
        try {    
            ps = getPreparedStatement(selectSQL);
            rs = ps.executeQuery();

            while (rs.next()) {
                SelfApprovalGroupedRequest groupedRequest = fillSAGroupedRequestFromResultSet(rs);
                groupedRequests.add(groupedRequest);
                certIdSet.add(groupedRequest.getCertId());
            }

            setCertHashAndPubKeyHashIn(groupedRequests, certIdSet);
            // Runs after the certificate pass and replaces the USER_COMMENT value read from the
            // view with the grouped table's comment.
            setUserCommentsIn(groupedRequests);

            logger.debug("SA requests retrieved from " + idList + ".");

            return groupedRequests;
        } catch (SQLException e) {
            logger.error("Error while getting SA requests ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
    }
    private String getWhereClauseForGroupedRequestIds(
            List<Integer> groupedRequestIds) {
    	
        return WHERE +
                " GROUPED_AUTO_ID IN (" +
                    StringUtils.join(groupedRequestIds, ',')
                + ")";
    }

    /**
     * Returns pending grouped requests whose FILE_NAME equals the path or lies beneath it, e.g.
     * path C:\Tools\ matches C:\Tools itself and anything LIKE C:\Tools\%. A null or empty path
     * returns an empty list.
     */
    @Override
    public List<SelfApprovalGroupedRequest> getPendingGroupedRequestsBeginingWithPath(String path) {

        if (CommonUtilities.isNullOrEmpty(path)) {
            logger.error(
                    "Grouped request info not fetched due to null or selected path");
            return new ArrayList<>();
        }

        // Stripping one trailing backslash lets the same text serve the equality test, while the
        // LIKE value adds its own backslash and % so it matches only entries below the folder.
        String selectedPath = removeLastSlashFromPath(path);

        String whereClause = getWhereClauseForPendingGroupedRequestsForNetworkPath();
        try {
            return getMapper().getWherePrepared(getConnection(), whereClause, new Object[] {selectedPath, selectedPath + "\\%"});
        } catch (SQLException e) {
            logger.error("Error while getting grouped request for ids: ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
    /**
     * Drops at most one trailing backslash; any other text is returned unchanged.
     */
    private String removeLastSlashFromPath(String inputPath) {

        if (inputPath.endsWith("\\")) {
            return inputPath.substring(0, inputPath.length() - 1);
        }

        return inputPath;
    }

    /**
     * Matches FILE_NAME exactly or by the prefix pattern and requires APPROVAL_STATUS_PENDING = 1;
     * callers without global admin access are further limited to grouped ids having at least one
     * SCOR_SA_REQUEST row that passes the group-permission test. The two ? marks take the path and
     * the path pattern.
     */
    private String getWhereClauseForPendingGroupedRequestsForNetworkPath() {

        String whereClause = "( "+ "FILE_NAME" + " = ? "
                + " OR "+ "FILE_NAME" + " like ?) "
                + " AND APPROVAL_STATUS_PENDING = 1";

        boolean isEPOAdmin = CommonAuthUtilities.isEpoAdmin(getUser());

        if (!SelfApprovalUtils.isGlobalAdminAccessAllowed(isEPOAdmin)) {
            String filterByUser = getFilterByUser("SCOR_SA_REQUEST", AGENTGUID);
            // The permission clause is built against SCOR_SA_REQUEST because the subquery reads
            // that table rather than the view.
            whereClause = whereClause + " and SCOR_SA_GROUPED_REQUEST.AUTO_ID in ( select distinct grouped_req_id from scor_sa_request where " + filterByUser + " )";

        }

        return whereClause;
    }

    /**
     * Returns the first grouped request with this checksum and MP-violation flag, or null when
     * none exists; the paginated call asks for row 1 through row 1 only, and the flag is bound as
     * 1 or 0.
     */
    @Override
    public SelfApprovalGroupedRequest getGroupedRequestFor(String checksum, boolean isMpViolation) {
        String whereClause = "SCOR_SA_GROUPED_REQUEST.IS_MP_VIOLATION= ? and SCOR_SA_GROUPED_REQUEST.CHECKSUM = ? ";
        int fromRowNumber = 1;
        int toRowNumber = 1;
        try {
            List<SelfApprovalGroupedRequest> selfApprovalGroupedRequests = getMapper().getWherePreparedPaginated(getConnection(), whereClause,
                    fromRowNumber, toRowNumber, false, new Object[]{isMpViolation ? 1 : 0, checksum});

            if (CommonUtilities.isNullOrEmpty(selfApprovalGroupedRequests)) {
                return null;
            }

            return selfApprovalGroupedRequests.get(0); // get first item from list
        } catch (SQLException e) {
            logger.error("Error while getting grouped request for checksum: "+ checksum + " is_mp_violation: "+isMpViolation, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
    
    /**
     * Reads grouped request id, effective trust level and binary info id for the given binary info
     * ids, skipping trusted path updater activity; the left outer join keeps requests without a
     * reputation row, whose trust level comes back as SQL NULL.
     */
    @Override
    public List<SelfApprovalGroupedRequestTrustInfo> getGroupRequestTrustInfosForBinaryInfoIds(List<Integer> binaryInfoIds) {	
    	List<SelfApprovalGroupedRequestTrustInfo> grpReqTrustInfos = new ArrayList<SelfApprovalGroupedRequestTrustInfo>();
    	if (CommonUtilities.isNullOrEmpty(binaryInfoIds))
    		return grpReqTrustInfos;
    	// Ids are queried 1,900 at a time so each statement stays under SQL Server's limit of
    	// 2,100 parameters; e.g. 4,000 ids run as the batches [0,1900), [1900,3800) and
    	// [3800,4000).
    	for (int i=0; i < binaryInfoIds.size(); i+=1900) {
    		int batchStart = i;
    		int batchEnd = (batchStart + 1900);
    		if (batchEnd > binaryInfoIds.size()) {
    			batchEnd = binaryInfoIds.size();
    		}
    		List<Integer> idBatch = binaryInfoIds.subList(batchStart, batchEnd);
	    	// prepareInClause receives the batch size, and the loop below binds that many ids at
	    	// indices 1 through that size from the zero-based sublist.
	    	final String query = 				
					"select SCOR_SA_GROUPED_REQUEST.AUTO_ID, EFFECTIVE_LEVEL as TRUST_LEVEL, "
					+ "BINARY_INFO_ID from SCOR_SA_GROUPED_REQUEST "
					+ "left outer join SCOR_BINARY_REPUTATION on SCOR_SA_GROUPED_REQUEST.BINARY_REPUTATION_ID "
					+ "= SCOR_BINARY_REPUTATION.AUTO_ID "
					+ "where BINARY_INFO_ID in " + ScorDatabaseUtils.prepareInClause(idBatch.size()) 
					+ " AND " + "ACTIVITY" 
					+ " <> " + SelfApprovalConstants.SA_ACTIVITY.TRUSTED_PATH_UPDATER.getActivityCode();
	    	PreparedStatement ps = null;
	    	try {
	    		ps = getConnection().prepareStatement(query);
	    		for (int index=1; index <= idBatch.size(); index++) {
	    			ps.setInt(index, idBatch.get(index - 1));
	    		}
	    		// Each batch's rows are appended, so the returned list keeps batch order, and the
	    		// batch statement is closed before the next batch starts.
	    		grpReqTrustInfos.addAll(SelfApprovalGroupedRequestMapper.getTrustInfoMapper().getByQuery(getConnection(), ps));
	    	} catch (SQLException e) {
	            throw JDBCExceptionHandler.convertToScorException(e);
	        } finally {
	            ScorDatabaseUtils.close(ps);
	        }
    	}
		return grpReqTrustInfos;
    }
    
    /**
     * Sends the whole list to one updateByIdentityBatch call of the trust info mapper on the
     * current connection.
     */
    @Override
    public void updateRequestTrustInfos(List<SelfApprovalGroupedRequestTrustInfo> saGroupedRequestTrustInfos) {
        try {
            SelfApprovalGroupedRequestMapper.requestTrustInfoMapper.updateByIdentityBatch(getConnection(),
                    saGroupedRequestTrustInfos);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Returns up to numberOfItems grouped requests detected strictly after fromDate, ordered by
     * AUTO_ID, each joined with its binary info, its reputation and that reputation's certificate.
     * Returns null, not an empty list, when numberOfItems is zero or negative or fromDate is null.
     */
    @Override
    public List<PolicyDiscoveryFeedbackItem> getPolicyDiscoveryFeedbackItems(Date fromDate, int numberOfItems) {

        if (numberOfItems <= 0 || fromDate == null) {
            logger.debug("Input is not valid.");
            return null;
        }

        List<PolicyDiscoveryFeedbackItem> policyDiscoveryItems = new ArrayList<>();

        // The inner join drops grouped requests lacking a SCOR_COMMON_BINARY_INFO row, while the
        // two left joins keep rows without a reputation or certificate; set() then reads 0 for
        // their numeric columns and null for their text and timestamps.
        final String query =
                "select top(?) gr.AUTO_ID, gr.CHECKSUM, gr.DETECTED_UTC, gr.ACTIVITY, gr.FILE_NAME , "
                + "SCOR_BINARY_REPUTATION.MAC_ETL, SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, "
                + "SCOR_BINARY_REPUTATION.TIE_ETL_SCORE_ACTUAL , SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL, "
                + "SCOR_BINARY_REPUTATION.ATD_SCORE_ACTUAL, SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION , "
                + "gr.PREVALANCE, gr.APPROVAL_STATUS_ALLOWED , gr.APPROVAL_STATUS_BANNED, "
                + "gr.APPROVAL_STATUS_PENDING , gr.BINARY_INFO_ID , cbi.BINARY_MD5, cbi.BINARY_TYPE, "
                + "cbi.BINARY_APP_NAME, cbi.BINARY_APP_VENDOR , cbi.BINARY_APP_VERSION, cbi.BINARY_VERSION, "
                + "cbi.BINARY_SIZE, sap.ID , sap.SUBJECT, sap.ISSUED_BY, sap.ISSUER_SHA1, sap.VALID_TO , sap.PEM "
                + " from SCOR_SA_GROUPED_REQUEST as gr "
                + " left outer join SCOR_BINARY_REPUTATION on gr.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
                + " inner join SCOR_COMMON_BINARY_INFO as cbi " + " on gr.BINARY_INFO_ID = cbi.AUTO_ID "
                + " left join SCOR_CERTIFICATE as sap " + " on SCOR_BINARY_REPUTATION.CERT_ID = sap.ID "
                + " where gr.DETECTED_UTC > ? " + " order by gr.AUTO_ID";

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnection().prepareStatement(query);
            // TOP(?) takes the row limit as the first bind value, so it is bound before the date.
            ps.setInt(1, numberOfItems);

            // The start time is bound using the UTC calendar
            ps.setTimestamp(2, new Timestamp(fromDate.getTime()), CommonUtilities
                    .getUtcCalendar());
            rs = ps.executeQuery();
            while (rs.next()) {
                PolicyDiscoveryFeedbackItem policyDiscoveryFeedbackItem =
                        new PolicyDiscoveryFeedbackItem();

                set(rs, policyDiscoveryFeedbackItem);

                policyDiscoveryItems.add(policyDiscoveryFeedbackItem);
            }
            logger.debug("Fetched PolicyDiscoveryFeedbackItems from Database.");
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }

        return policyDiscoveryItems;
    }

    /**
     * Copies one feedback row into the item by column name; each selected column name is unique in
     * the query, so AUTO_ID is the grouped request's id and ID is the certificate's.
     */
    private void set(ResultSet rs, PolicyDiscoveryFeedbackItem policyDiscoveryFeedbackItem)
            throws SQLException {

        policyDiscoveryFeedbackItem.setAutoid(rs.getLong("AUTO_ID"));
        policyDiscoveryFeedbackItem.setBinarySHA1(rs.getString("CHECKSUM"));
        policyDiscoveryFeedbackItem.setDetectedUTC(rs.getTimestamp(
                "DETECTED_UTC", CommonUtilities.getUtcCalendar()));
        // The stored activity code is converted to its SA_ACTIVITY constant, and the constant's
        // name is stored on the item.
        int activity = rs.getInt("ACTIVITY");
        policyDiscoveryFeedbackItem
                .setActivity(SelfApprovalConstants.SA_ACTIVITY.valueOf(activity).name());
        policyDiscoveryFeedbackItem.setFileName(rs.getString("FILE_NAME"));
        policyDiscoveryFeedbackItem.setMacTrustLevel(rs.getInt("MAC_ETL"));
        policyDiscoveryFeedbackItem.setTieETL(rs.getInt("TIE_ETL_SCORE_ACTUAL"));
        policyDiscoveryFeedbackItem.setGtiTrustLevel(rs.getInt("GTI_TRUST_LEVEL"));
        policyDiscoveryFeedbackItem.setAtdTrustLevel(rs.getInt("ATD_SCORE_ACTUAL"));
        policyDiscoveryFeedbackItem.setEffectiveTrustLevel(rs.getInt("EFFECTIVE_LEVEL"));
        policyDiscoveryFeedbackItem
                .setGtiClassification(rs.getString("GTI_CLASSIFICATION"));
        policyDiscoveryFeedbackItem.setPrevalence(rs.getInt("PREVALANCE"));
        policyDiscoveryFeedbackItem.setApprovalStatusAllowed(
                rs.getBoolean("APPROVAL_STATUS_ALLOWED"));
        policyDiscoveryFeedbackItem.setApprovalStatusBanned(
                rs.getBoolean("APPROVAL_STATUS_BANNED"));
        policyDiscoveryFeedbackItem.setApprovalStatusPending(
                rs.getBoolean("APPROVAL_STATUS_PENDING"));
        policyDiscoveryFeedbackItem.setBinaryInfoId(rs.getLong("BINARY_INFO_ID"));
        policyDiscoveryFeedbackItem.setBinaryMD5(rs.getString("BINARY_MD5"));
        policyDiscoveryFeedbackItem.setBinaryType(rs.getString("BINARY_TYPE"));
        policyDiscoveryFeedbackItem.setAppName(rs.getString("BINARY_APP_NAME"));
        policyDiscoveryFeedbackItem
                .setAppVendor(rs.getString("BINARY_APP_VENDOR"));
        policyDiscoveryFeedbackItem
                .setAppVersion(rs.getString("BINARY_APP_VERSION"));
        policyDiscoveryFeedbackItem
                .setBinaryVersion(rs.getString("BINARY_VERSION"));
        policyDiscoveryFeedbackItem.setBinarySize(rs.getLong("BINARY_SIZE"));

        // ID, SUBJECT, ISSUED_BY, ISSUER_SHA1, PEM and VALID_TO come from the left-joined
        // certificate, so a row without one yields publisher id 0 and nulls.
        policyDiscoveryFeedbackItem.setPublisherId(rs.getInt("ID"));
        policyDiscoveryFeedbackItem.setIssuedTo(rs.getString("SUBJECT"));
        policyDiscoveryFeedbackItem.setIssuedBy(rs.getString("ISSUED_BY"));
        policyDiscoveryFeedbackItem.setIssuerKey(rs.getString("ISSUER_SHA1"));
        policyDiscoveryFeedbackItem.setBase64EncodedCert(rs.getString("PEM"));
        policyDiscoveryFeedbackItem.setCertExpiryTimestamp(
                rs.getTimestamp("VALID_TO", CommonUtilities.getUtcCalendar()));
    }

    /**
     * Function that updates the approval status of the grouped requests with given approval status code.
     * If statusFilter is banned then the approval_status_banned column is updated.
     * If statusFilter is allowed then the approval_status_allowed column is updated.
     * Otherwise the approval_status_pending column is updated.
     */
    @Override public void updateGroupedRequestApprovalStatus(String statusFilter, int approvalStatus,
            List<SelfApprovalGroupedRequest> saGroupedRequestList) {
        // A null or empty list returns before any SQL is built.
        if (CommonUtilities.isNullOrEmpty(saGroupedRequestList)) {
            return;
        }

        String groupedReqIdCSV = SelfApprovalRequestUtil.getCommaSeparatedGroupedReqIdsFrom(saGroupedRequestList);

        String groupedReqTableApprovalStatusColumn =
                getApprovalStatusColumnBasedOnStatusFilter(statusFilter);

        try {
            // One UPDATE sets the chosen status column for all listed ids; the ids are inlined
            // from the CSV and only the status value is bound.
            String query = "update " + "scor_sa_grouped_request" + " set "
                    + groupedReqTableApprovalStatusColumn + " = ? where AUTO_ID"
                    + " in (" + groupedReqIdCSV + ") ";
            ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, new Object[] {approvalStatus});
        } catch (SQLException e) {
            logger.error("Error while updating grouped request approval status ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Any other filter value, null included, selects the pending column, since equals is called on
     * the literal.
     */
    private String getApprovalStatusColumnBasedOnStatusFilter(String statusFilter) {
        if ("scor.selfapproval.approvalfilter.banned".equals(statusFilter)) {
            return "APPROVAL_STATUS_BANNED";
        } else if ("scor.selfapproval.approvalfilter.allowed".equals(statusFilter)) {
            return "APPROVAL_STATUS_ALLOWED";
        } else {
            return "APPROVAL_STATUS_PENDING";
        }
    }

    /**
     * Returns grouped request id, binary info id and binary reputation id for the given binary
     * info ids, skipping trusted path updater activity, with the same batches of 1,900 ids as
     * getGroupRequestTrustInfosForBinaryInfoIds.
     */
    @Override
    public List<PolicyDiscoveryGroupedRequestReputationInfo> getGroupRequestReputationInfosFor(List<Integer> binaryInfoIds) {
        List<PolicyDiscoveryGroupedRequestReputationInfo> grpReqTrustInfos = new ArrayList<>();
        if (CommonUtilities.isNullOrEmpty(binaryInfoIds))
            return grpReqTrustInfos;
        for (int i=0; i < binaryInfoIds.size(); i+=1900) {
            int batchStart = i;
            int batchEnd = (batchStart + 1900);
            if (batchEnd > binaryInfoIds.size()) {
                batchEnd = binaryInfoIds.size();
            }
            List<Integer> idBatch = binaryInfoIds.subList(batchStart, batchEnd);
            final String query =
                    "select AUTO_ID, BINARY_INFO_ID, BINARY_REPUTATION_ID from SCOR_SA_GROUPED_REQUEST "
                    + "where BINARY_INFO_ID in " + ScorDatabaseUtils.prepareInClause(idBatch.size()) + " AND "
                    + "ACTIVITY" 
                    + " <> " + SelfApprovalConstants.SA_ACTIVITY.TRUSTED_PATH_UPDATER.getActivityCode();
            PreparedStatement ps = null;
            try {
                ps = getConnection().prepareStatement(query);
                for (int index=1; index <= idBatch.size(); index++) {
                    ps.setInt(index, idBatch.get(index - 1));
                }
                grpReqTrustInfos.addAll(SelfApprovalGroupedRequestMapper.getReputationInfoMapper()
                        .getByQuery(getConnection(), ps));
            } catch (SQLException e) {
                throw JDBCExceptionHandler.convertToScorException(e);
            } finally {
                ScorDatabaseUtils.close(ps);
            }
        }
        return grpReqTrustInfos;
    }

    /**
     * Sends the whole list to one updateByIdentityBatch call of the reputation info mapper on the
     * current connection.
     */
    @Override
    public void updateGroupedRequestReputationInfos(List<PolicyDiscoveryGroupedRequestReputationInfo> saGroupedRequestTrustInfos) {
        try {
            SelfApprovalGroupedRequestMapper.groupedRequestReputationInfoMapper.updateByIdentityBatch(getConnection(),
                    saGroupedRequestTrustInfos);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Returns the view rows for one agent and checksum that are still pending with the given
     * MP-violation flag, with certificate hashes and grouped table comments added; callers without
     * global admin access also get the group-permission clause.
     */
    @Override
    public List<SelfApprovalGroupedRequest> getPendingRequestsByChecksum(String agentGUID, String sha1
            , boolean isMpViolation) {
    	
    	StringBuilder selectSQL = new StringBuilder(SELECT_ALL_FROM_SCOR_VW_SA_REQUEST);
    	selectSQL.append(WHERE).append("AgentGUID").append(" = ?");
    	selectSQL.append(AND).append("CHECKSUM").append(" = ?");
        // The flag is inlined as 1 or 0 rather than bound, so only the agent GUID and checksum
        // take ? marks.
        selectSQL.append(AND).append("IS_MP_VIOLATION").append(" = ");
        selectSQL.append(isMpViolation ? 1 : 0);
        selectSQL.append( AND ).append("APPROVAL_STATUS_PENDING").append(" = 1 ");
        
        boolean isEPOAdmin = CommonAuthUtilities.isEpoAdmin(getUser());

        // getFilterByUser inlines its group ids, so appending it after the two ? marks leaves
        // their indices at 1 and 2.
        if (!SelfApprovalUtils.isGlobalAdminAccessAllowed(isEPOAdmin)) {
            selectSQL.append(AND).
                append(getFilterByUser("SCOR_VW_SA_REQUEST", AGENTGUID));
        }
    	PreparedStatement ps = null;
        ResultSet rs = null;
        List<SelfApprovalGroupedRequest> groupedRequests = new ArrayList<>();
        Set<Integer> certIdSet = new HashSet<>();
        try {            
            ps = getPreparedStatement(selectSQL.toString());
            ps.setString(1, agentGUID);
            ps.setString(2, sha1);
            rs = ps.executeQuery();

            while(rs.next()){
                SelfApprovalGroupedRequest groupedRequest = fillSAGroupedRequestFromResultSet(rs);
                groupedRequests.add(groupedRequest);
                certIdSet.add(groupedRequest.getCertId());
            }

            setCertHashAndPubKeyHashIn(groupedRequests, certIdSet);
            setUserCommentsIn(groupedRequests);

            logger.debug("Fetching SA requests for SHA-1s "+" " +sha1 + ".");

            return groupedRequests;
        } catch (SQLException e) {
            logger.error("Error while fetching SA requests for SHA-1s " +" " +sha1, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
    }

    /**
     * Writes each comment with its own UPDATE through updateUserCommentsInGroupedRequest; an
     * exception stops the loop at the comment that raised it.
     */
    @SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
    @Override
    public void updateUserCommentsInGroupedRequests(
            Collection<SelfApprovalGroupedRequest.GroupedRequestComment> groupedRequestComments) {

        // removeIf changes the caller's collection, so it has to be modifiable; an unmodifiable
        // one throws UnsupportedOperationException.
        groupedRequestComments.removeIf(Objects::isNull);
        for (SelfApprovalGroupedRequest.GroupedRequestComment groupedRequestComment : groupedRequestComments) {

            updateUserCommentsInGroupedRequest(groupedRequestComment.getGroupedId(), groupedRequestComment.getComment());

        }
    }

    /*
     * This function updates the user comment of the given grouped request.
     */
    @SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
    private int updateUserCommentsInGroupedRequest(int groupedRequestId, String userComment) {

        // The comment is inlined as an N'' Unicode literal after StringEscapeUtils.escapeSql
        // doubles its single quotes, e.g. it's becomes N'it''s', and the id is inlined too, so the
        // statement runs with no bind values; the int from executeUpdatePreparedQuery is returned.
        String query = "UPDATE SCOR_SA_GROUPED_REQUEST SET USER_COMMENT = N'" + StringEscapeUtils.escapeSql(userComment) + "' where AUTO_ID = " + groupedRequestId;
        try {
            return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, new Object[0]);
        } catch (SQLException ex) {
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

    /**
     * Groups the view rows of the given grouped ids into one GroupedRequestComment per grouped id
     * holding every request id and the comment of the first row read for that id; e.g. rows (7,
     * 101, "a") and (7, 102, "b") give one entry for 7 with comment "a" and request ids 101 and
     * 102. An empty set returns an empty map.
     */
    @Override
    public Map<Integer, SelfApprovalGroupedRequest.GroupedRequestComment> getUserCommentsByGroupedRequestIds(Set<Integer> groupedRequestIds) {

        Map<Integer, SelfApprovalGroupedRequest.GroupedRequestComment> groupedRequestComments = new HashMap<>();

        if (CommonUtilities.isNotEmpty(groupedRequestIds)) {
            // Null ids are removed from the caller's set itself before the ids are joined into the
            // IN list.
            groupedRequestIds.removeIf(Objects::isNull);
            StringBuilder query = new StringBuilder(
                    "SELECT GROUPED_AUTO_ID, AUTO_ID, USER_COMMENT FROM SCOR_VW_SA_REQUEST WHERE GROUPED_AUTO_ID IN ");
            query.append(" ( ");
            query.append(StringUtils.join(groupedRequestIds, ','));
            query.append(" ) ");
            Statement ps = null;
            ResultSet rs = null;
            try {
                ps = getConnection().createStatement();
                logger.debug("Going to execute query " + query);
                rs = ps.executeQuery(query.toString());
                while (rs.next()) {
                    Integer groupedId = rs.getInt("GROUPED_AUTO_ID");
                    Integer requestId = rs.getInt("AUTO_ID");
                    String comment = rs.getString("USER_COMMENT");

                    // The entry is created on the first row of its grouped id and reused for later
                    // rows; put then stores the same object again.
                    SelfApprovalGroupedRequest.GroupedRequestComment groupedRequestComment = groupedRequestComments.get(groupedId);
                    if (groupedRequestComment == null) {
                        groupedRequestComment = new SelfApprovalGroupedRequest.GroupedRequestComment(groupedId, comment);
                    }

                    groupedRequestComment.addRequestId(requestId);
                    groupedRequestComments.put(groupedId, groupedRequestComment);
                }
            } catch (SQLException e) {
                logger.error("Error while getting user comments.", e);
                throw JDBCExceptionHandler.convertToScorException(e);
            } finally {
                CommonUtilities.closeResultSet(rs);
                CommonUtilities.closeStatement(ps);
            }

        }
        return groupedRequestComments;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.scor.selfapproval.db.dao.SelfApprovalGroupedRequestDAO#getByRequestId(int)
     */
    @Override
    public SelfApprovalGroupedRequest getByRequestId(int requestId) {
        
    	// The request id is inlined and matched against the view's AUTO_ID, the column
    	// fillSAGroupedRequestFromResultSet stores as uid.
    	String whereClause = WHERE+" AUTO_ID = "+ requestId;
    	
        String selectSQL = SELECT_ALL_FROM_SCOR_VW_SA_REQUEST + whereClause;

        logger.trace("SQL to fetch SA request: " + selectSQL);

        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {            
            ps = getPreparedStatement(selectSQL);
            rs = ps.executeQuery();
            SelfApprovalGroupedRequest groupedRequest = null;

            // Only the first row is read; when the id matches nothing a ScorException is thrown
            // instead of returning null.
            if (rs.next()) {
                 groupedRequest = fillSAGroupedRequestFromResultSet(rs);
            } else {
                logger.error("Error while getting SA requests.");
                throw new ScorException("Error while getting SA requests."); 
            }

            logger.debug("SA Grouped Requests retrieved for " + requestId + " request ID.");

            return groupedRequest;

        } catch (SQLException e) {
            logger.error("Error while getting SA requests ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
    }

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.selfapproval.db.dao.SelfApprovalGroupedRequestDAO#getByGroupedRequestId(int)
	 */
	@Override
	public SelfApprovalGroupedRequest getByGroupedRequestId(int saGroupedRequestId) {
        
    	// GROUPED_AUTO_ID can appear on several view rows; only the first row returned is mapped,
    	// and no ORDER BY fixes which one that is.
    	String whereClause = WHERE+" GROUPED_AUTO_ID = "+ saGroupedRequestId;
    	
        String selectSQL = SELECT_ALL_FROM_SCOR_VW_SA_REQUEST + whereClause;
        
        logger.trace("SQL to fetch SA request: " + selectSQL);

        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {            
            ps = getPreparedStatement(selectSQL);
            rs = ps.executeQuery();
            SelfApprovalGroupedRequest groupedRequest = null;

            if (rs.next()) {
                 groupedRequest = fillSAGroupedRequestFromResultSet(rs);
            } else {
                logger.error("Error while getting SA requests.");
                throw new ScorException("Error while getting SA requests.");
            }

            logger.debug("SA Grouped Requests retrieved for " + saGroupedRequestId + " grouped request ID.");

            return groupedRequest;

        } catch (SQLException e) {
            logger.error("Error while getting SA requests ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
	}

    /**
     * Builds the listing query as four nested layers: the filtered view rows with a
     * HOST_PREVALENCE column, their join with SCOR_SA_GROUPED_REQUEST capped by TOP, a ROW_NUMBER
     * in the requested sort order named RowNum, and an outer select aliased TEMP1 that
     * getGroupedRequestsBySelect can filter on RowNum. The ? marks occur in WHERE order: search
     * strings first, then the moreFiltersClause values.
     */
    private String getSelectClause(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus,
            String timeFilter, String valuesToMatch, String sortColumn,
            DatabaseMapper.SortOrder order, String moreFiltersClause, String whereCustomFilter,
            int topCount) {
    	
        String orderBy = ScorDatabaseUtils.toStringSortOrder(order);
        // The sort column is bracket-quoted by quoteIdentifier and the direction text comes from
        // toStringSortOrder, so neither takes a bind value.
        String orderByClause = " ORDER BY " + quoteIdentifier(sortColumn) + " " + orderBy + " ";

        StringBuilder whereClause = new StringBuilder(WHERE);

        String timeFilterWhereClause = getTimeWhereClause(timeFilter, "DETECTED_UTC");
        whereClause.append(timeFilterWhereClause);

        String approvalStatusWhereClause = getWhereClauseForApprovalStatus(approvalStatus);
        whereClause.append(AND).append(approvalStatusWhereClause);

        if (CommonUtilities.isNotEmpty(valuesToMatch)) {
            whereClause.append(AND).append(getWherePreparedForSearchString());
        }

        if (CommonUtilities.isNotEmpty(whereCustomFilter)) {
            whereClause.append(AND).append(whereCustomFilter);
        }

        // With a time window, HOST_PREVALENCE counts the filtered rows sharing an agent GUID and
        // grouped id, e.g. an agent reporting one grouped request three times in the last day gets
        // 3; for all time the stored PREVALANCE column is used instead.
        String hostPrevalence = " COUNT(1) OVER (PARTITION BY AGENTGUID, GROUPED_AUTO_ID) ";
        // equalsIgnoreCase against the default text of getTimeWhereClause is what detects the
        // all-time case.
        if(timeFilterWhereClause.equalsIgnoreCase(" (1=1) ")){
        	hostPrevalence = " PREVALANCE ";
        }
        /* 
            The filtered requests (GroupedView) are joined with SCOR_SA_GROUPED_REQUEST first and
            row numbers are assigned afterwards, so that paging follows the requested sort order.
        */
        StringBuilder selectSQL = new StringBuilder("SELECT * FROM (");
        
        // ROW_NUMBER numbers the rows that remain after TOP in the ORDER BY order, so the page
        // bounds refer to positions within that sorted set.
        selectSQL.append(" SELECT *, ROW_NUMBER() OVER (").append(orderByClause)
            .append(") AS RowNum FROM ( ");
        
        // TOP clause value is passed
        selectSQL.append(" SELECT TOP ").append(topCount).append("  GroupedView.* FROM ( ");

        selectSQL.append(" SELECT  *, "+hostPrevalence);
        
        selectSQL.append(" AS HOST_PREVALENCE FROM SCOR_VW_SA_REQUEST ");
        
        selectSQL.append(whereClause).append(" ").append(moreFiltersClause);
        
        selectSQL.append(" ) AS ").append(GROUPED_VIEW_NAME);
        
        selectSQL.append(" JOIN SCOR_SA_GROUPED_REQUEST sgr ");
        
        // Joining on DETECTED_UTC as well as the grouped id keeps only view rows whose detection
        // time equals the grouped request's stored DETECTED_UTC.
        selectSQL.append(" ON GroupedView."+"DETECTED_UTC"+" = sgr."+"DETECTED_UTC"+" AND GroupedView.GROUPED_AUTO_ID = sgr.AUTO_ID ");
        
        selectSQL.append(" ) AS ").append(TEMP_NAME);

        selectSQL.append(" ) AS ").append(TEMP_NAME1);

        return selectSQL.toString();
    }

    /**
     * Wraps a sort column in square brackets and doubles any closing bracket inside it; an already
     * bracketed name is unwrapped first, so "[APP_NAME]" and "APP_NAME" both give "[APP_NAME]" and
     * "a]b" gives "[a]]b]". null is returned as null.
     */
    private String quoteIdentifier(String name) {
        if (name == null) {
            return null;
        }
        String identifier = name;
        if (identifier.length() > 1 && identifier.startsWith("[") && identifier.endsWith("]")) {
            identifier = identifier.substring(1, identifier.length() - 1);
        }
        return "[" + identifier.replace("]", "]]") + "]";
    }

    /**
     * Runs a query from getSelectClause, adding the RowNum window unless numRowsPerPage is -1,
     * binds the arguments, maps each row and adds certificate hashes; comments here come from the
     * view's USER_COMMENT column, since setUserCommentsIn is not called.
     */
    private List<SelfApprovalGroupedRequest> getGroupedRequestsBySelect(String selectSQL, 
    			String valuesToMatch, int startIndex,
            int numRowsPerPage, List<Object> moreFilterValue) {
        if (numRowsPerPage != -1) {
            // Half-open window: RowNum from startIndex up to but excluding startIndex +
            // numRowsPerPage, matching the two ints that setArgumentsToPreparedStatement binds
            // last.
            selectSQL = selectSQL + " WHERE RowNum >= ? AND RowNum < ?";
        }

        logger.trace("SQL to fetch SA requests: " + selectSQL);

        PreparedStatement ps = null;
        ResultSet rs = null;
        List<SelfApprovalGroupedRequest> groupedRequests = new ArrayList<>();
        Set<Integer> certIdSet = new HashSet<>();
        try {            
            ps = getPreparedStatement(selectSQL);
            setArgumentsToPreparedStatement(ps, valuesToMatch, startIndex, numRowsPerPage, moreFilterValue);
            rs = ps.executeQuery();

            while(rs.next()){
                SelfApprovalGroupedRequest groupedRequest = fillSAGroupedRequestFromResultSet(rs);
                groupedRequests.add(groupedRequest);
                certIdSet.add(groupedRequest.getCertId());
            }

            // certIdSet holds each distinct cert id once, including 0 when some request has no
            // certificate.
            setCertHashAndPubKeyHashIn(groupedRequests, certIdSet);

            logger.debug("SA requests retrieved from "
                + startIndex + " " + " to " + (startIndex + numRowsPerPage));

            return groupedRequests;

        } catch (SQLException e) {
            logger.error("Error while getting SA requests ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }

    }

    /**
     * Maps the current view row: GROUPED_AUTO_ID becomes id and AUTO_ID becomes uid; per JDBC,
     * numeric columns read as 0 and booleans as false when the column is SQL NULL.
     */
    private SelfApprovalGroupedRequest fillSAGroupedRequestFromResultSet(ResultSet rs) throws SQLException {
        SelfApprovalGroupedRequest groupedRequest = new SelfApprovalGroupedRequest();
        groupedRequest.setTableId(rs.getString("TABLE_ID"));
        groupedRequest.setId(rs.getInt("GROUPED_AUTO_ID"));
        groupedRequest.setUid(rs.getInt("AUTO_ID"));
        groupedRequest.setAgentGuid(rs.getString("AGENTGUID"));
        groupedRequest.setChecksum(rs.getString("CHECKSUM"));
        groupedRequest
            .setDetectedUTC(rs.getTimestamp("DETECTED_UTC", CommonUtilities.getUtcCalendar()));
        groupedRequest.setActivityCode(rs.getInt("ACTIVITY"));
        groupedRequest.setAppName(rs.getString("APP_NAME"));
        groupedRequest.setPrevalance(rs.getInt("PREVALANCE"));
        groupedRequest.setApprovalStatusPending(rs.getBoolean("APPROVAL_STATUS_PENDING"));
        groupedRequest.setApprovalStatusAllowed(rs.getBoolean("APPROVAL_STATUS_ALLOWED"));
        groupedRequest.setApprovalStatusBanned(rs.getBoolean("APPROVAL_STATUS_BANNED"));
        groupedRequest.setIsInstaller(rs.getBoolean("IS_INSTALLER"));
        groupedRequest.setBinaryInfoId(rs.getInt("BINARY_INFO_ID"));
        groupedRequest.setBinaryReputationId(rs.getInt("BINARY_REPUTATION_ID"));
        groupedRequest.setIsMPViolation(rs.getBoolean("IS_MP_VIOLATION"));
        groupedRequest.setCertificateStatus(rs.getInt("CERTIFICATE_STATUS"));
        groupedRequest.setUserComments(rs.getString("USER_COMMENT"));
        groupedRequest.setCertId(rs.getInt("CERT_ID"));
        groupedRequest.setPublicKeyHash(rs.getString("PUBLIC_KEY_HASH"));
        groupedRequest.setIssuedTo(rs.getString("SUBJECT"));
        groupedRequest.setChecksum256(rs.getString("BINARY_SHA256"));
        
        // Additional properties
        groupedRequest.setIPV6(rs.getBytes("IPV6"));

        groupedRequest.setIPXAddress(rs.getString("IPXAddress"));
        groupedRequest.setOSPlatform(rs.getString("OSPlatform"));
        groupedRequest.setOSType(rs.getString("OSType"));
        groupedRequest.setOSVersion(rs.getString("OSVersion"));
        
        //Data from EPOLeafNode
        groupedRequest.setNodeName(rs.getString("nodeName"));
        groupedRequest.setLastCommSecure(rs.getString("lastCommSecure"));
        groupedRequest.setLastUpdate(rs.getTimestamp("lastUpdate", CommonUtilities.getUtcCalendar()));
        groupedRequest.setManagedState(rs.getString("managedState"));
        groupedRequest.setTags(rs.getString("tags"));

        groupedRequest.setDisplayName(rs.getString("APP_DISP_NAME"));
        groupedRequest.setEnterpriseTrustLevel(rs.getString("CUSTOM_TRUST_LEVEL"));
        groupedRequest.setDisplayVendor(rs.getString("APP_DISP_VENDOR"));
        groupedRequest.setDisplayVersion(rs.getString("APP_DISP_VERSION"));
        groupedRequest.setProcessName(rs.getString("PARENT_PROCESS_NAME"));
        groupedRequest.setOSVariables(rs.getString("OS_CODE"));
        /*
         * Trusted path updater requests take the file name and carry no reputation;
         * all other requests take the binary base name and the effective level.
         */
        if (SelfApprovalConstants.SA_ACTIVITY.TRUSTED_PATH_UPDATER.getActivityCode() == groupedRequest.getActivityCode()) {
            groupedRequest.setFileName(rs.getString("FILE_NAME"));
            groupedRequest.setReputationInt(null);
            groupedRequest.setEffectiveLevelReason(null);
        } else {
        	groupedRequest.setFileName(rs.getString("BINARY_BASE_NAME"));
            groupedRequest.setReputationInt(rs.getInt("EFFECTIVE_LEVEL"));
            groupedRequest.setEffectiveLevelReason(rs.getInt("EFFECTIVE_LEVEL_REASON"));
        }

        // The EVENT_TYPE text is resolved to an SA_EVENT_TYPE constant through
        // getEventTypeByValue.
        groupedRequest.setSelfApprovalEventType(SelfApprovalConstants.SA_EVENT_TYPE.getEventTypeByValue(rs.getString("EVENT_TYPE")));
       
        groupedRequest.setBinaryPath(rs.getString("BINARY_PATH"));
        // HOST_PREVALENCE is only present in the paginated select, so a missing column is ignored.
        try{
        	groupedRequest.setHostPrevalence(rs.getInt("HOST_PREVALENCE"));
        } catch(SQLException ignoreEx){}
        
        return groupedRequest;
    }
    
    /**
     * Converts a custom Sexp filter into an inline SQL condition for the view: a SexpWhere is
     * unwrapped to its first child, wrapped in a SexpAnd unless it already is one, then rendered
     * through toSql with createEnvironment. Returns "" for a null filter, and also when conversion
     * throws SexpException, which is only logged at debug level, so the query then runs without
     * the custom condition.
     */
    private String getCustomsFiltersWherePrepared(Sexp customFilter) 
    {
    	String customWhereClause ="";
    	if(customFilter != null)
    	{
    		if(customFilter instanceof SexpWhere)
    			{
    				if(!(customFilter.children().get(0) instanceof SexpAnd))
    					{
    						// Only the first child of the SexpWhere is taken; a condition that is
    						// not already a SexpAnd is placed inside a new one before conversion.
    						SexpAnd sexpAnd = new SexpAnd();
    						sexpAnd.addChild((Sexp) customFilter.children().get(0));
    						customFilter = sexpAnd;
    					}
    				else
    					customFilter = (Sexp) customFilter.children().get(0);
    			}
    		
    		ResponseToSqlEnvironment environment = createEnvironment();
    		
    		try 
    		{
    			StringBuffer allfields = new StringBuffer();
    			if(customFilter!=null)
    			{
    				customFilter.toSql(environment, allfields);
					customWhereClause = allfields.toString();
    			}
    		
				if(CommonUtilities.isNotEmpty(customWhereClause))
				{			
					// The rendered text is rewritten to the view's names: the prefixes
					// [SCOR_VW_PD_INFO_FILTER]. and [EPOLeafNode]. are removed and bracketed
					// filter columns are renamed, e.g. [SCOR_VW_PD_INFO_FILTER].[SYSTEM_NAME]
					// becomes [Host_Name] and [OS_TYPE] becomes [OSType]. Each replacement matches
					// the exact bracketed text only.
					customWhereClause = customWhereClause.replace("[SCOR_VW_PD_INFO_FILTER].", "");
					customWhereClause = customWhereClause.replace("[LAST_COMMUNICATION]", "[LastUpdate]");
					customWhereClause = customWhereClause.replace("[IP_ADDRESS_V4]", "[IPV4x]");
					customWhereClause = customWhereClause.replace("[IP_ADDRESS_V6]", "[IPV6]");
					customWhereClause = customWhereClause.replace("[MANAGED_STATE]", "[managedState]");
					customWhereClause = customWhereClause.replace("[SYSTEM_NAME]", "[Host_Name]");
					customWhereClause = customWhereClause.replace("[OS_TYPE]", "[OSType]");
					customWhereClause = customWhereClause.replace("[OS_VERSION]", "[OSVersion]");
					customWhereClause = customWhereClause.replace("[OS_PLATFORM]", "[OSPlatform]");
					customWhereClause = customWhereClause.replace("[EPOLeafNode].", "");
				}
			} catch (SexpException e) {
				logger.debug(" Expresion convertion error "+e.toString());
			}
    		
    		
    	}
    	return customWhereClause;
    }
    
    /**
     * Builds the conversion environment from the injected tableRegistry and a property map in
     * which each SCOR_VW_PD_INFO_FILTER property maps to itself, covering last communication, tag,
     * IPv4 and IPv6 address, group, managed state and system name.
     */
    private ResponseToSqlEnvironment createEnvironment() {
		
		Map<String, String> tblPropTosquidProp = new HashMap<String, String>();
		tblPropTosquidProp.putIfAbsent("SCOR_VW_PD_INFO_FILTER.LAST_COMMUNICATION", "SCOR_VW_PD_INFO_FILTER.LAST_COMMUNICATION");
		tblPropTosquidProp.putIfAbsent("SCOR_VW_PD_INFO_FILTER.TAG", "SCOR_VW_PD_INFO_FILTER.TAG");
		tblPropTosquidProp.putIfAbsent("SCOR_VW_PD_INFO_FILTER.IP_ADDRESS_V4", "SCOR_VW_PD_INFO_FILTER.IP_ADDRESS_V4");
		tblPropTosquidProp.putIfAbsent("SCOR_VW_PD_INFO_FILTER.IP_ADDRESS_V6", "SCOR_VW_PD_INFO_FILTER.IP_ADDRESS_V6");
		tblPropTosquidProp.putIfAbsent("SCOR_VW_PD_INFO_FILTER.GROUP", "SCOR_VW_PD_INFO_FILTER.GROUP");
		tblPropTosquidProp.putIfAbsent("SCOR_VW_PD_INFO_FILTER.MANAGED_STATE", "SCOR_VW_PD_INFO_FILTER.MANAGED_STATE");
		tblPropTosquidProp.putIfAbsent("SCOR_VW_PD_INFO_FILTER.SYSTEM_NAME", "SCOR_VW_PD_INFO_FILTER.SYSTEM_NAME");
		
		return new ResponseToSqlEnvironment(tableRegistry,tblPropTosquidProp);
		
	}

}
