package com.zenrivio.scor.rulegroup.ui.vo;

import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.util.List;

/**
 * A rule group in its flat form: the group's id and name with the rule rows that make up its
 * rules, as built from a policy group value object before the rows are written.
 */
public class RuleGroupVO {

    private int id;

    private String name;

    /**
     * All rows of all rules, several per rule id. getRules returns this same list, so changes made
     * through it change the VO.
     */
    private List<RuleGroupRule> rules;

    /**
     * The list is kept as given, not copied.
     */
    public RuleGroupVO(int id, String name, List<RuleGroupRule> rules) {
        this.id = id;
        this.name = name;
        this.rules = rules;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no setter: the list is fixed at construction, though its contents may change.
     */
    public List<RuleGroupRule> getRules() {
        return rules;
    }
}
