/*
 * Renders execution control rules for a policy comparison, for one rule alone or for a left/right
 * pair. Action and process name rows are always shown, and the action key is turned into a
 * resource key through EXEC_CONTROL_ACTION and then localized. The path, command line, parent
 * process and user rows come from the rule's item list, which getExecControlRules flattens into a
 * map holding localized criteria and value per attribute. assignCommonDisplayKeyStrings must run
 * before the load methods, since they read the six label fields it sets.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlItemVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ExecutionControlRuleComparator extends RuleComparatorBase<ExecutionControlVO> {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Localized labels for the six possible rows, assigned only in assignCommonDisplayKeyStrings.
	 */
	private String action;
	private String processName;
	private String path;
	private String commandLineArgument;
	private String parentprocessName;
	private String userName;

	@Override
	protected String getSectionNameResourceKey() {
		return "scor.policy.awl.tab.title.executionControl";
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {

		logger.debug("creating localised display strings for execution control rule comparator");

		action = getResource().getString("scor.policy.awl.execControl.list.header.action", getLocale());
		processName = getResource().getString("scor.policy.awl.execControl.list.header.processName", getLocale());
		path = getResource().getString("scor.policy.awl.execControl.list.header.path", getLocale());
		commandLineArgument = getResource().getString("scor.policy.awl.execControl.list.header.cmdArgument", getLocale());
		parentprocessName = getResource().getString("scor.policy.awl.execControl.list.header.parentProcessName", getLocale());
		userName = getResource().getString("scor.policy.awl.execControl.list.header.userName", getLocale());
	}

	@Override
	protected String loadSingleSideSettingsDisplayData(ExecutionControlVO executorCntrl) {

		logger.debug("creating single display data for execution control rule " + executorCntrl.getProcessName());

		StringBuilder data = new StringBuilder();

		// The action row shows localized text: the stored action key is mapped to a resource key,
		// which is then looked up for the current locale.
		data.append(makeRuleRow(action, getResource().getString(PolicyConstants.EXEC_CONTROL_ACTION.getResourceKeyForKey(executorCntrl.getAction()), getLocale()), true))
				.append(makeRuleRow(processName, executorCntrl.getProcessName(), true));

		// Interactive-block rules show only action and process name. The key comparison ignores
		// case, and a null action does not match, so a rule with no action still gets the item
		// rows.
		if(!PolicyConstants.EXEC_CONTROL_ACTION.BLOCK_INTERACTIVE.getKey().equalsIgnoreCase(executorCntrl.getAction())) {
			// Attributes absent from the item list come back from the map as null and are passed
			// to makeRuleRow as null values.
			Map<String,String> executionControlItem = getExecControlRules(executorCntrl.getRuleItems());
			data.append(makeRuleRow(path, executionControlItem.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PATH.getKey()), true));
			data.append(makeRuleRow(commandLineArgument, executionControlItem.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.CMD_LINE.getKey()), true));
			data.append(makeRuleRow(parentprocessName, executionControlItem.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PARENT_PROCESS_NAME.getKey()), true));
			data.append(makeRuleRow(userName, executionControlItem.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.USER.getKey()), true));
		}

		logger.debug("single side display data created successfully for " + executorCntrl.getProcessName());

		return data.toString();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(ExecutionControlVO leftRule, ExecutionControlVO rightRule) {

		logger.debug("creating double sided diff display data for execution control rule for " + leftRule.getKey());

		StringBuilder[] result = new StringBuilder[2];

		result[0] = new StringBuilder();
		result[1] = new StringBuilder();

		// Both actions are localized first, so each side receives display text rather than the raw
		// action key.
		appendStringRuleFields(action,
							   result[0],
							   result[1],
							   getResource().getString(PolicyConstants.EXEC_CONTROL_ACTION.getResourceKeyForKey(leftRule.getAction()), getLocale()),
							   getResource().getString(PolicyConstants.EXEC_CONTROL_ACTION.getResourceKeyForKey(rightRule.getAction()), getLocale()));
		appendStringRuleFields(processName, result[0], result[1], leftRule.getProcessName(), rightRule.getProcessName());

		// Item rows are added unless both rules are interactive-block. If only one rule is
		// interactive-block, its item values are still looked up and shown.
		if(!PolicyConstants.EXEC_CONTROL_ACTION.BLOCK_INTERACTIVE.getKey().equalsIgnoreCase(leftRule.getAction())
				|| !PolicyConstants.EXEC_CONTROL_ACTION.BLOCK_INTERACTIVE.getKey().equalsIgnoreCase(rightRule.getAction())) {
			
			// Both maps are built even when one side is interactive-block, so that side's stored
			// items are still looked up; a missing attribute yields null for that side only.
			Map<String,String> executionControlItemLeft = getExecControlRules(leftRule.getRuleItems());
			Map<String,String> executionControlItemRight = getExecControlRules(rightRule.getRuleItems());

			appendStringRuleFields(path,
								   result[0],
								   result[1],
								   executionControlItemLeft.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PATH.getKey()),
								   executionControlItemRight.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PATH.getKey()));

			appendStringRuleFields(commandLineArgument, 
								   result[0],
								   result[1],
								   executionControlItemLeft.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.CMD_LINE.getKey()),
								   executionControlItemRight.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.CMD_LINE.getKey()));
			
			appendStringRuleFields(parentprocessName,
								   result[0],
								   result[1],
								   executionControlItemLeft.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PARENT_PROCESS_NAME.getKey()),
								   executionControlItemRight.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PARENT_PROCESS_NAME.getKey()));
			
			appendStringRuleFields(userName, 
								   result[0],
								   result[1],
								   executionControlItemLeft.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.USER.getKey()),
								   executionControlItemRight.get(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.USER.getKey()));
		}

		logger.debug("diff display data created for rule for updater rule " + leftRule.getKey());

		return result;
	}

	/**
	 * Collapses the rule items into a map keyed by the canonical PATH, CMD_LINE,
	 * PARENT_PROCESS_NAME and USER keys, each value being the localized match criteria and the
	 * item value joined by a colon. Item keys match case-insensitively, items with any other key
	 * are dropped, and a later item with the same key replaces an earlier one. ruleItems must not
	 * be null, since the enhanced for loop throws NullPointerException on it; an empty list yields
	 * an empty map.
	 */
	public Map<String,String> getExecControlRules(List<ExecutionControlItemVO> ruleItems) {

		Map<String,String> executionControlItemMap = new HashMap<>();

		for (ExecutionControlItemVO ruleItem : ruleItems) {

			String key = ruleItem.getKey();
			// The criteria is localized for every item, including items whose key is then ignored.
			String criteria = getResource().getString(PolicyConstants.EXEC_CONTROL_MATCH_TYPE.getResourceKeyForKey(ruleItem.getCriteria()), getLocale());
			String value = ruleItem.getValue();

			// For example, an item whose key equals PATH's key apart from case, with localized
			// criteria "Equals" and value "app.exe", is stored under PATH's own key as
			// "Equals:app.exe".
			if(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PATH.getKey().equalsIgnoreCase(key))
				executionControlItemMap.put(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PATH.getKey(), criteria+":"+value);
			if(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PARENT_PROCESS_NAME.getKey().equalsIgnoreCase(key))
				executionControlItemMap.put(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PARENT_PROCESS_NAME.getKey(), criteria+":"+value);
			if(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.CMD_LINE.getKey().equalsIgnoreCase(key))
				executionControlItemMap.put(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.CMD_LINE.getKey(), criteria+":"+value);
			if(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.USER.getKey().equalsIgnoreCase(key))
				executionControlItemMap.put(ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.USER.getKey(), criteria+":"+value);
		}

		return executionControlItemMap;
	}

}
