package com.zenrivio.scor.common.vo;

import java.util.List;

/**
 * Where an item (a rule group, publisher or installer) is in use: the names of the policies and
 * of the rule groups that refer to it. Sent to the page as JSON before the item is changed or
 * removed.
 */
public class CheckAssignmentVO {

    /**
     * Names of the policies that refer to the item.
     */
    private List<String> policyNames;

    private List<String> ruleGroupNames;

    public CheckAssignmentVO(List<String> policyNames) {
        this.policyNames = policyNames;
    }

    /**
     * ruleGroupNames stays null when the policy-only constructor is used.
     */
    public CheckAssignmentVO(List<String> policyNames, List<String> ruleGroupNames) {
        this(policyNames);
        this.ruleGroupNames = ruleGroupNames;
    }
}
