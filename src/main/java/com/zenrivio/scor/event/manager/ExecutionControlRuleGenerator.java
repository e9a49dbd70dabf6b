package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlItemVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlVO;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Automation: Convert to application control execcontrol policy.
 * Requires evt_filename; no rule is created without it.
 * Create the rule for the binary.
 * Grab the following attributes from the event : evt_cmdline, evt_progname (path only), evt_parprocname
 * (base name) and evt_username, and put these in separate rule items within this rule,
 * in that order. Empty attributes are skipped.
 */
public class ExecutionControlRuleGenerator extends AbstractEventToPolicyRulesGenerator {
	
	/**
	 * Generate the Exec Control rule for the event.
	 */
	@Override
	public RuleDiscoveryAppControlPolicyVO generateRules(final Event event) {
		
		// The event's file name becomes the rule's process name, so without one there is nothing
		// to attach the rule to and no policy is returned.
		String procName = event.getEvtFileName();
		if (CommonUtilities.isNullOrEmpty(procName)) {
			return null;
		}
		
		RuleDiscoveryAppControlPolicyVO applicationControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();

		// A freshly built policy may or may not come with a list, so one is created before the
		// rule is added to it.
		if (applicationControlPolicyVO.getExecControlVOs() == null) {
			applicationControlPolicyVO.setExecControlVOs(new ArrayList<ExecutionControlVO>());
		}
		
		String action = getAction(event);
		
		List<ExecutionControlItemVO> ruleItems = new ArrayList<ExecutionControlItemVO>();
		

		populateRuleItems(event, ruleItems);
		// Items are added in a fixed order (command line, path, parent process, user), and that
		// order is kept in the rule. The list may be empty if the event carries none of them.
		ExecutionControlVO execControlVO = new ExecutionControlVO(action, procName, ruleItems);
		
		applicationControlPolicyVO.getExecControlVOs().add(execControlVO);
		return applicationControlPolicyVO;
	}
	
	/**
	 * Get Action for Exec rule: Allow for prevented executions, Block otherwise.
	 */
	private String getAction(final Event event) {
		String evtName = event.getEvtName();
		// The action inverts the event: an execution that was prevented yields an Allow rule, and
		// any other event name, including null, yields Block. The match ignores case.
		if ("PREVENTED_FILE_EXECUTION".equalsIgnoreCase(evtName)) {
			return PolicyConstants.EXEC_CONTROL_ACTION.ALLOW.getKey();
		}
		
		return PolicyConstants.EXEC_CONTROL_ACTION.BLOCK.getKey();
	}
	
	
	/**
	 * Populate Rule Items for execControl . Rule item contains following parameters.
	 * Command Line , Path , Parent Process Name and User
	 */
	private void populateRuleItems(final Event event, List<ExecutionControlItemVO> ruleItems) {

		// The program name loses its base name, leaving only the directory, while the parent
		// process keeps only its base name. For example, C:\apps\tool.exe gives C:\apps\ as the
		// path.
		String path = CommonUtilities.removeBaseNameFromFullPath(event.getEvtProgName());
		String parentProcName = CommonUtilities.getBaseNameFromFullPath(event.getEvtParProcName());
		String user = event.getEvtUserName();
		String cmdLine = event.getEvtCmdLine();
		
		//Command Line
		if (CommonUtilities.isNotEmpty(cmdLine)) {
			// Every item matches by equality, so the rule fires only on exactly these values.
			// Empty attributes are skipped rather than added as empty matches.
			ExecutionControlItemVO itemVO = new ExecutionControlItemVO(
					ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.CMD_LINE.getKey(), PolicyConstants.EXEC_CONTROL_MATCH_TYPE.EQUALS.getKey(),
					(cmdLine));
			ruleItems.add(itemVO);

		}

		//Path
		if (CommonUtilities.isNotEmpty(path)) {
			ExecutionControlItemVO itemVO = new ExecutionControlItemVO(
				ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PATH.getKey(), PolicyConstants.EXEC_CONTROL_MATCH_TYPE.EQUALS.getKey(),
				(path));
			ruleItems.add(itemVO);
		}

		//Parent Process Name
		if (CommonUtilities.isNotEmpty(parentProcName)) {
			ExecutionControlItemVO itemVO = new ExecutionControlItemVO(
					ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.PARENT_PROCESS_NAME.getKey(), PolicyConstants.EXEC_CONTROL_MATCH_TYPE.EQUALS.getKey(),
					(parentProcName));
			ruleItems.add(itemVO);
		}

		//User
		if (CommonUtilities.isNotEmpty(user)) {
			ExecutionControlItemVO itemVO = new ExecutionControlItemVO(
					ExecutionControlVO.EXECUTION_CONTROL_ATTRIBUTE_KEYS.USER.getKey(), PolicyConstants.EXEC_CONTROL_MATCH_TYPE.EQUALS.getKey(),
					(user));
			ruleItems.add(itemVO);
		}
	}
}
