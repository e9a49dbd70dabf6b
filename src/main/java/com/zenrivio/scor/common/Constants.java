package com.zenrivio.scor.common;

/**
 * Plug-in wide constants. The shared ones (TIMEZONE_UTC, POLICY_GROUP_OS ...) come from
 * CommonConstants and can be reached through this class as well.
 */
public class Constants extends CommonConstants {

	/**
	 * Lock shared by every change to the rules of a policy group (rule group), so that deletes and
	 * replacements of the rules of a group do not interleave.
	 */
	public static final Object POLICY_GROUP_RULES_LOCK = new Object();

	/**
	 * Feature text ids of the plug-in's policy types in the host policy tables. The text id is the
	 * constant's name, read with toString().
	 */
	public enum POLICY_FEATURE_TEXT_ENUM {
		/**
		 * The text id is this constant's name, so renaming it changes the id looked up in the host
		 * policy tables.
		 */
		SCOR_AWL
	}

	/**
	 * Category (and type) text ids of the plug-in's policy types in the host policy tables.
	 */
	public enum POLICY_CATEGORY_TEXT_ENUM {
		AWL_RULES_WINDOWS("AWL Rules (Windows)"),
		AWL_RULES_UNIX("AWL Rules (Unix)"),
		AWL_OPTIONS_WINDOWS("AWL Options (Windows)"),
		ATTR_RULES_WINDOWS("Attribute Rules (Windows)"),
		ATTR_RULES_UNIX("Attribute Rules (Unix)"),
		LOCKDOWN_RULES("Lockdown Rules");

		private final String value;

		private POLICY_CATEGORY_TEXT_ENUM(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Policy group (rule group) types, with the value the UI posts as groupType; the values are the
	 * same as RuleGroupConstants.RULE_GROUP_TYPES.
	 */
	public enum POLICY_GROUP_TYPES {
		MON("mon"),
		APPLICATION_CONTROL("application_control");

		private final String value;

		private POLICY_GROUP_TYPES(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Match operators of a search criteria string ("property operator value"). The value is the
	 * operator code used in that string; getConditionClause turns a column and a value into the
	 * SQL condition.
	 *
	 * The value given to getConditionClause is put into a string literal as it is: the caller
	 * must already have doubled its single quotes. The LIKE wildcards %, _ and [ in the value are
	 * escaped here, so they match themselves.
	 */
	public enum SEARCH_OPERATORS {
		/**
		 * Equality is not a LIKE match, so the value goes in without escaping the LIKE wildcards.
		 */
		MATCH_TYPE_EQUALS("equals") {
			@Override
			public String getConditionClause(String column, String value) {
				return column + " = N'" + value + "'";
			}
		},
		MATCH_TYPE_BEGINS_WITH("beginsWith") {
			@Override
			public String getConditionClause(String column, String value) {
				// Only the added % acts as a wildcard. For column NAME and a value without
				// wildcards, such as app, this gives "NAME LIKE N'app%'".
				return column + " LIKE N'" + escapeLike(value) + "%'";
			}
		},
		MATCH_TYPE_ENDS_WITH("endsWith") {
			@Override
			public String getConditionClause(String column, String value) {
				return column + " LIKE N'%" + escapeLike(value) + "'";
			}
		},
		MATCH_TYPE_CONTAINS("contains") {
			@Override
			public String getConditionClause(String column, String value) {
				return column + " LIKE N'%" + escapeLike(value) + "%'";
			}
		},
		MATCH_TYPE_DOES_NOT_CONTAIN("doesNotContain") {
			@Override
			public String getConditionClause(String column, String value) {
				// Leaves out every row whose column holds the value anywhere. For app this gives
				// "NAME NOT LIKE N'%app%'".
				return column + " NOT LIKE N'%" + escapeLike(value) + "%'";
			}
		};

		private final String value;

		private SEARCH_OPERATORS(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * @param column SQL column the condition applies to
		 * @param value  value to match, single quotes already doubled
		 * @return the SQL condition, for example "BINARY_NAME LIKE N'%\app.exe'"
		 */
		public abstract String getConditionClause(String column, String value);

		/**
		 * @param operator an operator code, for example "contains"
		 * @return the operator with that code, or null when no operator has it
		 */
		public static SEARCH_OPERATORS fromStringGetOperator(String operator) {
			// Codes are compared case-sensitively. A null or unknown code matches nothing and
			// gives null.
			for (SEARCH_OPERATORS searchOperator : values()) {
				if (searchOperator.value.equals(operator)) {
					return searchOperator;
				}
			}
			return null;
		}

		/**
		 * Every LIKE operator escapes through this one helper, so all of them treat %, _ and [ the
		 * same way.
		 */
		private static String escapeLike(String value) {
			return CommonUtilities.escapedStringForLike(value);
		}
	}
}
