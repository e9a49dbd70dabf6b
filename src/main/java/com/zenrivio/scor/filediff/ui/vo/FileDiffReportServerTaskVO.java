/*
 * Holds the report task's settings as plain strings, with no parsing or checks. Only ruleGroupName
 * has a setter; every other field has just a getter, and no code here assigns those fields.
 */
package com.zenrivio.scor.filediff.ui.vo;

/**
 * Settings of a file-diff report server task, kept as JSON in the task's "jsonTaskVO"
 * parameter; the field names are the JSON keys the config page posts.
 */
public class FileDiffReportServerTaskVO {

    private String ruleGroupName;
    private String queryName;
    private String revisions;
    private String mailTo;
    private String mailSubject;
    private String reportName;
    /**
     * Kept as text; nothing here interprets it as a date pattern.
     */
    private String reportDateSuffixFormat;
    /**
     * A String rather than a boolean, so how its value is read is left to the code that uses it;
     * pathToSave and the fields after it are likewise plain text.
     */
    private String copyOnNetwork;
    private String pathToSave;
    private String domainName;
    private String userName;
    private String pwdTxt;

    public String getRuleGroupName() {
        return ruleGroupName;
    }

    /**
     * The only setter in the class, so ruleGroupName is the one field a caller can change through
     * a method.
     */
    public void setRuleGroupName(String ruleGroupName) {
        this.ruleGroupName = ruleGroupName;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getRevisions() {
        return revisions;
    }

    public String getMailTo() {
        return mailTo;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportDateSuffixFormat() {
        return reportDateSuffixFormat;
    }

    public String getCopyOnNetwork() {
        return copyOnNetwork;
    }

    public String getPathToSave() {
        return pathToSave;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwdTxt() {
        return pwdTxt;
    }
}
