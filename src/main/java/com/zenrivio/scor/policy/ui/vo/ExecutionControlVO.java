/*
 * Models one execution control rule, shaped like the XML sample below: the rule-level values
 * action, processName and ruleDescription, plus a list of ExecutionControlItemVO items. The string
 * constants give the exact rule attribute names, and the enum gives the allowed item attribute
 * names. getKey reports the process name as the rule's key to RuleVO callers.
 */
package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.vo.RuleVO;

import java.util.ArrayList;
import java.util.List;

/**
 * <rule action='goodrule' process-name='notepad.exe'>
 *     <item path='c:\tmp'/>
 *     <item parent_process_name='cmd.exe'/>
 *     <item user='LocalSystem'/>
 *     <item command_line='.*'/>
 * </rule>
 */
public class ExecutionControlVO extends RuleVO {

    //rule attribute names
    public static final String TYPE = "type";
    public static final String ACTION = "action";
    public static final String PROCESS_NAME = "process-name";
    public static final String RULE_DESCRIPTION = "rule-description";

    private String action;
    private String processName;
    private String ruleDescription;

    //Valid attribute keys for each rule
    public enum EXECUTION_CONTROL_ATTRIBUTE_KEYS {
        /**
         * Each constant carries the literal attribute string, read through getKey, and that string
         * can differ from the constant's name; for example, CMD_LINE yields command_line.
         */
        PATH ("path"),
        PARENT_PROCESS_NAME("parent_process_name"),
        CMD_LINE("command_line"),
        USER("user");

        String key;

        EXECUTION_CONTROL_ATTRIBUTE_KEYS (String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }

    /**
     * Starts as an empty ArrayList so addItem works after the no-argument constructor. The
     * three-argument constructor and setRuleItems replace it with the caller's list, so a null or
     * fixed-size list there makes addItem throw.
     */
    private List<ExecutionControlItemVO> ruleItems = new ArrayList<ExecutionControlItemVO>();

    public ExecutionControlVO() {
    }

    /**
     * ruleDescription is not taken here and stays null until setRuleDescription is called.
     */
    public ExecutionControlVO(String action, String processName, List<ExecutionControlItemVO> ruleItems) {
        this.action = action;
        this.processName = processName;
        this.ruleItems = ruleItems;
    }

    public void addItem(ExecutionControlItemVO vo) {
        this.ruleItems.add(vo);
    }

    /**
     * Returns null when no process name has been set.
     */
    @Override
    public String getKey() {
        return getProcessName();
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<ExecutionControlItemVO> getRuleItems() {
        return ruleItems;
    }

    public void setRuleItems(List<ExecutionControlItemVO> ruleItems) {
        this.ruleItems = ruleItems;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }
}
