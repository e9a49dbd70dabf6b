/*
 * Assembles the SQL WHERE and ORDER BY text for inventory queries from filter groups, an optional
 * raw advance filter and a sort column and order. getWhereFromFiltersGroup joins the text of the
 * non-empty InvFilterGroup objects with AND inside parentheses. getWhereClauseWithNoOrderBy merges
 * that with the advance filter, and getWhereClause appends the ORDER BY. startIdx and fetchSize
 * are held here but are not used to build the text.
 */
package com.zenrivio.scor.inventory.ui.vo;

import com.zenrivio.orion.core.db.base.DatabaseMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class InvCriteria {
	private static final Logger logger = Logger.getLogger(InvCriteria.class);
	
	/**
	 * Starts as an empty list so addFilterGroup works after the no-argument constructor; the
	 * two-argument constructor replaces it with the caller's list, which addFilterGroup then adds
	 * to.
	 */
	private List<InvFilterGroup> filterGroups = new ArrayList<InvFilterGroup>();
	private String advanceFilter;
	String sortCol = null;
	/**
	 * Any value other than ASC, including null, produces DESC in makeOrderBy.
	 */
	DatabaseMapper.SortOrder sortOrder = null;
	private Integer startIdx = null;
	private Integer fetchSize = null;
	public static final String WHERE = "WHERE";
	
	public String getSortCol() {
		return sortCol;
	}
	
	// Method also need to validate the passing column
	public void setSortCol(String sortCol) {
		this.sortCol = sortCol;
	}

	public DatabaseMapper.SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(DatabaseMapper.SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Integer getStartIdx() {
		return startIdx;
	}

	public void setStartIdx(Integer startIdx) {
		this.startIdx = startIdx;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}

	public InvCriteria(List<InvFilterGroup> filterGroups, String advanceFilter) {
		this.filterGroups = filterGroups;
		this.advanceFilter = advanceFilter;
	}
	
	public InvCriteria() {
		// No filter group
		// No advance filters
	}
	
	public List<InvFilterGroup> getFilterGroups() {
		return filterGroups;
	}
	
	public String getAdvanceFilter() {
		return advanceFilter;
	}

	public void setAdvanceFilter(String advanceFilter) {
		// The value is trimmed, so a null argument throws NullPointerException; the two-argument
		// constructor stores its value untrimmed.
		this.advanceFilter = advanceFilter.trim();
	}

	public void	addFilterGroup(InvFilterGroup group) {
		filterGroups.add(group);
	}
	
	public String getWhereClause() {
		return getWhereClauseWithNoOrderBy() + makeOrderBy();
	}
	
	public String getWhereClauseWithNoOrderBy(){
		String whereFromFiltersGroup = getWhereFromFiltersGroup();
		String finalWhereClause = null;
		
        // No groups and a null or empty advance filter give ""; groups alone give " WHERE ( ... )
        // "; an advance filter is used verbatim, with no WHERE added, and " AND " plus the group
        // text follows it when groups exist. The result is never null.
        if( (whereFromFiltersGroup == null) && (advanceFilter == null || "".equals(advanceFilter) ))
           finalWhereClause = "";
   	    else if( (whereFromFiltersGroup != null) && (advanceFilter == null || "".equals(advanceFilter) )){
           finalWhereClause = " WHERE " + whereFromFiltersGroup;
        }
        else if((advanceFilter != null && ( ! "".equals(advanceFilter) ) )){
          if (whereFromFiltersGroup == null)
           finalWhereClause = advanceFilter;
          else
           finalWhereClause = advanceFilter + " " + "AND" + " " + whereFromFiltersGroup;
        }
        logger.info(finalWhereClause);
        return finalWhereClause;

	}
	
	public String getWhereFragment(){
		String whereFragment =getWhereClause();
		
		if(StringUtils.isNotEmpty(whereFragment))
		{
			
			// The search is case-sensitive. Example: " WHERE ( ( a = 'x' ) ) ORDER BY a ASC" is
			// cut just past the last WHERE, leaving " ( ( a = 'x' ) ) ORDER BY a ASC"; text with
			// no upper-case WHERE is returned whole.
			int lastIndexOFWhere = whereFragment.lastIndexOf(WHERE);
			if(lastIndexOFWhere >= 0)
			{
				// 5 is the length of WHERE, so only the keyword itself is dropped.
				whereFragment = whereFragment.substring(lastIndexOFWhere+5);
			}
			
			
		}
		return whereFragment;
	}
	

	private String getWhereFromFiltersGroup() {
		if(filterGroups.isEmpty()) {
			return null;
		}
		StringBuilder filterStr = new StringBuilder(" ( ");
		// k counts the groups actually appended, so AND goes only between non-empty groups; a
		// group whose text is "" is skipped.
		int k=0;
		for (int i=0; i<filterGroups.size(); i++) { 
			
			InvFilterGroup filterGroup = filterGroups.get(i);
			String filterGroupString = filterGroup.toString();
			if("".equals(filterGroupString))
			{
				continue;
			}
			if(k != 0)
			{
				filterStr.append(" AND ");

			}
			filterStr.append(filterGroupString);
			k++;
			
		}
		filterStr.append(" ) ");
		// When every group was empty, the builder holds " (  ) ", which trims to "(  )" with two
		// inner spaces, and null is returned so that empty parentheses never reach the clause.
		if(filterStr.toString().trim().equals("(  )"))
		{
			return null;
		}
		return filterStr.toString();
	}
	
	private String makeOrderBy() {
		if(sortCol == null) {
			return "";
		}
		 // Example: sortCol "vendor" with ASC gives " ORDER BY vendor ASC"; the column name is
		 // inserted exactly as it was set.
		 return  " ORDER BY " + sortCol + (sortOrder==DatabaseMapper.SortOrder.ASC ? " ASC" : " DESC");
	}
	
	public String getOrderBy() {
		return makeOrderBy();
	}
	
	@Override
	public String toString() {
		return getWhereClause();
	}

}
