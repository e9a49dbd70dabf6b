/*
 * One condition of an SQL filter, rendered once in the constructor into the fragment that toString
 * returns, in the form " property op 'value' ". The value is escaped with
 * StringEscapeUtils.escapeSql and quoted, and IN also wraps it in parentheses. OPKEY supplies the
 * operator text.
 */
package com.zenrivio.scor.inventory.ui.vo;

import org.apache.commons.lang.StringEscapeUtils;

public class InvFilter {
	private String property;
	private String opKey;
	private String value;
	private String whereFragment;
	
	/**
	 * No-value form for operators such as IS_NULL: property "vendor" gives " vendor IS NULL ".
	 */
	public InvFilter(String property, OPKEY opKey) {
		this.property = property;
		this.opKey = opKey.toString();
		
		StringBuilder builder = new StringBuilder(" ");
		builder.append(this.property).append(" "+this.opKey+" ");
		this.whereFragment = builder.toString();
		
	}
	
	public InvFilter(String property, OPKEY opKey, String value) {
		this.property = property;
		this.opKey = opKey.toString();
		// escapeSql doubles single quotes, so O'Neil is stored as O''Neil.
		this.value = StringEscapeUtils.escapeSql(value);
		
		StringBuilder builder = new StringBuilder(" ");
		builder.append(this.property).append(" "+this.opKey+" ");
		if(value!=null) {
			// Example: "vendor", EQUAL, "acme" gives " vendor = 'acme' ", and IN with "x" gives "
			// vendor IN ('x') "; a null value leaves the operator without an operand.
			builder.append(opKey == OPKEY.IN ? "('" : "'");
			builder.append(this.value);
			builder.append(opKey == OPKEY.IN ? "') " : "' ");
		}
		
		this.whereFragment = builder.toString();
	}
		
	public String getProperty() {
		return property;
	}
	
	public String getOpKey() {
		return opKey;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * The first six constants override toString in their own bodies; the last four pass their text
	 * to the constructor and use the shared toString below. The no-argument constructor leaves
	 * opstring null for the first six, which never read it.
	 */
	public enum OPKEY {
		LIKE	{
			@Override
			public String toString() {
				return "LIKE";
			}
		}, 
		EQUAL {
			@Override
			public String toString() {
				return "=";
			}
		}, 
		NOT_EQUAL {
			@Override
			public String toString() {
				return "!=";
			}
		}, 
		IS_NULL {
			@Override
			public String toString() {
				return "IS NULL";
			}
		}, 
		IS_NOT_NULL {
			@Override
			public String toString() {
				return "IS NOT NULL";
			}
		}, 
		IN {
			@Override
			public String toString() {
				return "IN";
			}
		},
		GREATER_THAN_EQUALS(">="),
		LESS_THAN_EQUALS("<="),
		GREATER_THAN(">"),
		LESS_THAN("<");

		private String opstring;
		
		private OPKEY() {
		}

		private OPKEY(String opString) {
			this.opstring = opString;
		}
		
		public String toString() {
			return this.opstring;
		}
	}
	
	public String toString() {
		return whereFragment;
	}

}
