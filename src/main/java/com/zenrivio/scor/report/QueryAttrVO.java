/*
 * Mutable holder for one query's five string attributes, filled one property at a time by
 * QueryXMLParser; fields are package-private with public accessors, and any property absent from
 * the query element stays null.
 */
package com.zenrivio.scor.report;

/**
 * This is the wrapper class for the Query atrributes that are in the query.xml
 */
public class QueryAttrVO {
	/**
	 * QueryXMLParser stores this object in its result map under this value once the uniqueKey
	 * property is read.
	 */
	String uniqueKey;
	String target;
	String tableURI;
	String conditionURI;
	String summaryURI;
	public String getUniqueKey() {
		return uniqueKey;
	}
	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getTableURI() {
		return tableURI;
	}
	public void setTableURI(String tableURI) {
		this.tableURI = tableURI;
	}
	public String getConditionURI() {
		return conditionURI;
	}
	public void setConditionURI(String conditionURI) {
		this.conditionURI = conditionURI;
	}
	public String getSummaryURI() {
		return summaryURI;
	}
	public void setSummaryURI(String summaryURI) {
		this.summaryURI = summaryURI;
	}

}
