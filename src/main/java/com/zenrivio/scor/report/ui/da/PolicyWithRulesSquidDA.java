/*
 * Localizes the rule-type and filter columns of the policy-with-rules grid. Each column's raw code
 * is looked up in a static map that is filled once from the PolicyConstants rule types and the
 * ReportConstants filter codes. A found key is resolved through m_resource for the display locale,
 * an unknown code is shown raw, and other columns fall to the parent adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.report.ReportConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Default display adapted for displaying the squid policy grid to the user.
 * Derived from {@link DefaultDisplayAdapter}.
 */
public class PolicyWithRulesSquidDA extends DefaultDisplayAdapter {
	/**
	 * Column names, matched ignoring case in formatPropertyValue.
	 */
	public static final String COL_RULE_TYPE = "RuleType";
	public static final String COL_FILTER = "Filter";

	/**
	 * Raw rule-type or filter code to resource key. These maps are filled only in the static block
	 * and only read after that.
	 */
	private static final Map<String, String> RULE_TYPE_COL_MAP = new HashMap<String, String>();
	private static final Map<String, String> FILTER_COL_MAP = new HashMap<String, String>();
	static {
		// One entry per rule type. A type added to PolicyConstants.Type but left out here is
		// displayed as its raw value.
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.FILE.getValue(), "scor.policy.mon.file");
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.EXTENSION.getValue(), "scor.policy.mon.extension");
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.PROCESS.getValue(), "scor.policy.mon.program");
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.REGISTRY.getValue(), "scor.policy.mon.registry");
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.USER.getValue(), "scor.policy.mon.user");
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.ADVANCED.getValue(), "policy.mon.advanced");

		// These three entries cover the read-protect and write-protect types, file and registry.
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.RP_FILE.getValue(), "scor.policy.cc.rp");
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.WP_FILE.getValue(), "scor.policy.cc.wp");
		RULE_TYPE_COL_MAP.put(PolicyConstants.Type.WP_REG.getValue(), "scor.policy.cc.wp.reg");

		// The include and exclude filter codes.
		FILTER_COL_MAP.put(ReportConstants.POLICY_FILTER.INCLUDE.getCode(), "policy.mon.include");
		FILTER_COL_MAP.put(ReportConstants.POLICY_FILTER.EXCLUDE.getCode(), "policy.mon.exclude");
	}

	public PolicyWithRulesSquidDA(String name, Resource resource) {
		super(name, resource);
	}

	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		// An early return for null keeps the String casts below from seeing it.
		if (null == propValue) {
			return "";
		}

		if (propName.equalsIgnoreCase(COL_RULE_TYPE)) {
			String value = (String) propValue;
			// The lookup is exact and case-sensitive. The value must be a String, or the cast
			// throws ClassCastException.
			if (RULE_TYPE_COL_MAP.containsKey(value)) {
				return m_resource.getString(RULE_TYPE_COL_MAP.get(value), displayContext.getLocale());
			} else {
				return value;
			}
		} else if (propName.equalsIgnoreCase(COL_FILTER)) {
			String value = (String) propValue;
			if (FILTER_COL_MAP.containsKey(value)) {
				return m_resource.getString(FILTER_COL_MAP.get(value), displayContext.getLocale());
			} else {
				return value;
			}
		} else {
			// Columns other than RuleType and Filter use the parent adapter's formatting.
			return super.formatPropertyValue(propName, propValue, displayContext);
		}
	}
}
