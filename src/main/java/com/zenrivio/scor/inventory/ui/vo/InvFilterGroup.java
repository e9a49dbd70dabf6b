/*
 * A list of InvFilter conditions joined by a single AND or OR and wrapped in parentheses;
 * InvCriteria then joins the groups with AND.
 */
package com.zenrivio.scor.inventory.ui.vo;

import java.util.ArrayList;
import java.util.List;

public class InvFilterGroup {
	public static enum Grouping {
		AND {
			@Override
			public String toString() {
				return "AND";
			}
		}, 
		OR {
			@Override
			public String toString() {
				return "OR";
			}
		}
	};
	
	private Grouping grouping;
	private List<InvFilter> filters = new ArrayList<InvFilter>();
	
	/**
	 * Matching is case-insensitive, so "or" is accepted; any other text throws
	 * IllegalArgumentException, and a null string throws NullPointerException.
	 */
	public InvFilterGroup(String groupingStr) {
		if(groupingStr.equalsIgnoreCase(Grouping.AND.toString())) {
			grouping = Grouping.AND;
		} else if(groupingStr.equalsIgnoreCase(Grouping.OR.toString())) {
			grouping = Grouping.OR;
		} else {
			throw new IllegalArgumentException("It is neither AND nor OR");
		}
	}
	
	public InvFilterGroup(String groupingStr, List<InvFilter> filters) {
		this(groupingStr);
		// Replaces the default list with the caller's list, so addFilter adds to the caller's
		// list.
		this.filters = filters;
	}
	
	public Grouping getGrouping() {
		return grouping;
	}
	
	public List<InvFilter> getFilters() {
		return filters;
	}
	
	public void addFilter(InvFilter filter) {
		filters.add(filter);
	}
	
	/**
	 * Example: two filters joined by OR give " (  a = 'x'  OR  b = 'y'  ) ". An empty group
	 * returns "", which InvCriteria skips.
	 */
	public String toString() {
        if(filters.isEmpty()){
            return "";
        }
		StringBuilder filterStr = new StringBuilder(" ( ");
		for (int i=0; i<filters.size(); i++) {
			InvFilter filter = filters.get(i);
			filterStr.append(filter.toString());
			if(i!=filters.size()-1) {
				filterStr.append(" " + getGrouping().toString() + " ");
			}
		}
		filterStr.append(" ) ");
		
		return filterStr.toString();
	}
}
