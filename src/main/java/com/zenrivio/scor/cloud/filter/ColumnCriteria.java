/*
 * Holds one filter condition as column, operator and value, fixed at construction with no setters,
 * and renders itself to JSON through JsonUtil; any operator string is accepted.
 */
package com.zenrivio.scor.cloud.filter;

import com.zenrivio.scor.cloud.util.JsonUtil;

public class ColumnCriteria implements Criteria{
	private String col;
	private String op;
	private String val;
	
	public ColumnCriteria(String column, String operator, String value){
	    col = column;
	    op = operator;
	    val = value;
	}
	
	public String getCol() {
        return col;
    }
    public String getOp() {
        return op;
    }
    public String getVal() {
        return val;
    }
    @Override
    public String toJson() {
	    return JsonUtil.toJson(this);
	}
	
	
}
