/*
 * Gathers this server's exported policies and a configured set of rule groups, strips user,
 * directory, path, password and contact details from both XML documents with regular-expression
 * passes, and sends them with base server details to the cloud service. performFeedback guards the
 * work with the shared policyFeedbackLock, and sendPolicyFeedback skips the run until
 * milliSecondsInAMonth has passed since the stored last-send time. Rule groups are read through
 * getSolidcoreGlobalRuleGroups and serialized by getRuleGroupXML before filtering. The injected
 * services, managers and loaders must all be set before performFeedback runs, since none of them
 * is null-checked.
 */
package com.zenrivio.scor.cloud.command;

import com.zenrivio.scor.cloud.CloudConstants;
import com.zenrivio.scor.cloud.feedback.BaseDetailsVO;
import com.zenrivio.scor.cloud.manager.CloudFeedbackManager;
import com.zenrivio.scor.cloud.servertask.CloudFeedbackCompositeTask;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.services.PolicyExporterService;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupXmlWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class collects Policy information and sends to GTI as feedback
 */
public class PolicyFeedbackCommand extends CloudFeedbackCommand {

    /**
     * Logger obj
     */
    private static final Logger logger = Logger.getLogger(PolicyFeedbackCommand.class);

    /**
     * Service for policy exporting
     */
    private PolicyExporterService policyExporterService = null;
    /**
     * Manager to handle Cloud Database operations
     */
    private CloudFeedbackManager cloudFeedbackManager = null;
    /**
     * Persists the last-send timestamp after a send completes; dereferenced without a null check,
     * so it must be injected first.
     */
    private ConfigLoader configLoader = null;
    /**
     * Loads the detailed rule groups named in ScorConfig.ruleGroupsToSendAsFeedback; must be
     * injected before any run.
     */
    private RuleGroupManager ruleGroupManager = null;

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        // Uses the same resource key as getDisplayName, so description and display name are the
        // same localized text.
        return getResource().formatString("scor.cloud.command.PolicyFeedbackCommand", getLocale(), new Object[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName() {
        // Formats with no arguments, so the localized string must contain no placeholders that
        // need values.
        return getResource().formatString("scor.cloud.command.PolicyFeedbackCommand", getLocale(), new Object[0]);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRemoteInvocationAllowed() {
        // The command reports that it may not be started by a remote caller.
        return false;
    }

    /**
     * Inherited from @{link com.zenrivio.scor.cloud.command.CloudFeedbackCommand}
     *
     * @throws Exception
     */
    @Override
    public Object performFeedback() throws Exception {
        logger.debug("Policy Feedback command invoked.");
        // Tracked separately so the finally block releases the lock only when this thread actually
        // acquired it.
        boolean obtainedLock = false;
        try {
            // tryLock does not wait, so a second concurrent run returns at once instead of queuing
            // behind the first.
            obtainedLock = CloudConstants.policyFeedbackLock.tryLock();
            if (obtainedLock) {
                sendPolicyFeedback();
            } else {
                // The lock is held elsewhere, so this run only records a task-log message and
                // still returns success.
                addMessageToTaskLog("scor.cloud.feedbacktask.policy.alreadyrunning");
            }
        } finally {
            // Unlocking a lock this thread does not own would throw, hence the guard.
            if (obtainedLock) {
                // Runs even when sendPolicyFeedback throws, so a failed send never leaves the
                // shared lock held.
                CloudConstants.policyFeedbackLock.unlock();
            }
        }
        // Reached both after a send and after a skipped run; only a thrown exception signals
        // failure to the caller.
        return CloudFeedbackCompositeTask.SUCCESS_STATUS;
    }

    /**
     * Collects the Policy information and sends  to cloud
     * at most once in 30 days
     */
    private void sendPolicyFeedback() throws Exception {
        // Read once and reused as the stored last-send time, so the throttle window is measured
        // from the start of this run.
        long currentTime = System.currentTimeMillis();
        // For example, with a stored time T the send is skipped for any run before T plus
        // milliSecondsInAMonth and allowed from that point on.
        if (currentTime < ScorConfig.cloudLastPolicyFeedbackTime.get() + milliSecondsInAMonth) {
            addMessageToTaskLog("scor.cloud.feedbacktask.policy.alreadySentInLastOneMonth");
            return;
        }
        // Exports all policies through the current user, then the export is filtered before it is
        // logged or sent.
        String exportedPoliciesInXML = getPolicyExporterService().getPoliciesInXmlFormat(getUser(), "SOLIDCORE_META");
        // Filtering runs before the debug log on the next line, so only the filtered policy XML is
        // written there.
        exportedPoliciesInXML = filterCustomerPrivateData(exportedPoliciesInXML);
        logger.debug("Filtered Policy XML " + exportedPoliciesInXML);

        // Builds XML for the configured rule groups, which may be null when none is configured.
        String ruleGroupXML = getRuleGroupXML();
        // Rule-group XML uses Rule and Content elements, so it needs its own filter instead of the
        // policy filter.
        ruleGroupXML = filterPrivateDataFromRuleGroup(ruleGroupXML);
        logger.debug("Filtered Rule Group XML " + ruleGroupXML);

        // The task's flags decide whether the base details include the unique identifier and the
        // node count.
        BaseDetailsVO epoBaseDetail = getCloudFeedbackManager().getEpoBaseDetail(getCloudFeedbackTask().isSendEPOUniqueIdentifier(), getCloudFeedbackTask().isSendEPONumberOfNodesInformation());
        //commits the changes to DB
        commitCurrentConnection();
        //sends to cloud
        getCloudService().sendPolicyFeedback(epoBaseDetail, exportedPoliciesInXML, ruleGroupXML, ScorConfig.cloudCommunicationNumberOfAttempts.get(), ScorConfig.cloudCommunicationAttemptsIntervalInSeconds.get());
        //updates last feedback time
        getConfigLoader().updateConfigParam(ScorConfig.cloudLastPolicyFeedbackTime.getName(), String.valueOf(currentTime));
        //commits the changes to DB
        commitCurrentConnection();
        // The timestamp is updated only after sendPolicyFeedback returns, so a send that throws
        // leaves the old time and the next run tries again.
        logger.debug("Sent Policy feedback to cloud.");
    }


    /**
     * Serializes the configured rule groups into memory and decodes the bytes as UTF-8, giving one
     * XML string for filtering.
     */
    private String getRuleGroupXML() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Null when no rule group is configured, and passed to the writer unchanged.
        List<RuleGroup> ruleGroups = getSolidcoreGlobalRuleGroups();
        RuleGroupXmlWriter xmlWriter = new RuleGroupXmlWriter();
        xmlWriter.writeXml(ruleGroups, bos);
        String ruleGroupXML = bos.toString("UTF-8");
        // Logs the XML before any private data is filtered out.
        logger.debug(ruleGroupXML);
        return ruleGroupXML;
    }

    /**
     * Turns the configured rule-group names into detailed rule groups, or returns null when the
     * setting is null or empty.
     */
    private List<RuleGroup> getSolidcoreGlobalRuleGroups() {
        List<String> ruleGroupNames = ScorConfig.ruleGroupsToSendAsFeedback.get();
        // A null or empty setting yields null, not an empty list.
        if (CommonUtilities.isNullOrEmpty(ruleGroupNames)) {
            logger.info("No RuleGroup is configured to be sent as feedback to GTI.");
            return null;
        }
        List<RuleGroup> ruleGroups = new ArrayList<RuleGroup>();
        for (String ruleGroupName : ruleGroupNames) {
            // Blank entries in the list are skipped, so a list of only blank names gives an empty,
            // non-null list.
            if (CommonUtilities.isNullOrEmpty(ruleGroupName)) {
                continue;
            }
            // Each name is looked up only as an application-control rule group for the Windows OS.
            RuleGroup ruleGroup = getRuleGroupManager().getRuleGroupDetailed(ruleGroupName, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), RuleGroupConstants.RULE_GROUP_OS.WIN.getValue());
            // The result is added as returned; a name listed twice is added twice.
            ruleGroups.add(ruleGroup);
        }
        return ruleGroups;
    }


    /**
     * Customer private info filtering shall be taken care entirely here!
     *
     * @param policyXml exported policies XML
     * @return the policies XML with private data removed
     */
    private String filterCustomerPrivateData(String policyXml) {
        // Each step below takes the previous step's output, so the order matters: whole rule
        // sections first, then single settings, then user names, then paths.
        String exportedPoliciesInXML = policyXml;
        //1.<Setting password_sha512
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Section\\s+name=\"General_Rule_[0-9]+\">\\s*<Setting\\s+name=\"password\"\\s+value=\"[0-9a-z]{40}\"/>\\s*<Setting\\s+name=\"password_sha512\"\\s+value=\"[0-9a-z]{128}\"/>\\s*<Setting\\s+name=\"salt\"\\s+value=\"[0-9A-Z]{8}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{12}\"/>\\s*<Setting\\s+name=\"salt\"\\s+value=\"[0-9A-Z]{8}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{12}\"/>\\s*".equals("") ? "" : "<Section\\s+name=\"General_Rule_[0-9]+\">\\s*<Setting\\s+name=\"password\"\\s+value=\"[0-9a-z]{40}\"/>\\s*<Setting\\s+name=\"password_sha512\"\\s+value=\"[0-9a-z]{128}\"/>\\s*<Setting\\s+name=\"salt\"\\s+value=\"[0-9A-Z]{8}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{12}\"/>\\s*<Setting\\s+name=\"type\"\\s+value=\"local-access-passwd\"/>\\s*</Section>\\s*");
        //2.<Setting activeDirectoryId displayName groupDN netbiosName tag type="updater-user" user/>
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Section\\s+name=\"General_Rule_[0-9]+\">\\s*<Setting\\s+name=\"activeDirectoryId\"\\s+value=\"[0-9]*\"/>\\s*<Setting\\s+name=\"displayName\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"groupDN\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"netbiosName\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"tag\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"type\"\\s+value=\"updater-user\"/>\\s*<Setting\\s+name=\"user\"\\s+value=\"[^\"]*\"/>\\s*</Section>\\s*");
        //3.<Setting activeDirectoryId groupDN groupName includeSubgroups tag type="updater-user-group"/>
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Section\\s+name=\"General_Rule_[0-9]+\">\\s*<Setting\\s+name=\"activeDirectoryId\"\\s+value=\"[0-9]*\"/>\\s*<Setting\\s+name=\"groupDN\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"groupName\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"includeSubgroups\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"tag\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"type\"\\s+value=\"updater-user-group\"/>\\s*</Section>\\s*");
        //4.<Setting action="fail" path="/usr/people" type="trusted" updater="null"/>
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Section\\s+name=\"General_Rule_[0-9]+\">\\s*<Setting\\s+name=\"action\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"path\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"type\"\\s+value=\"trusted\"/>\\s*<Setting\\s+name=\"updater\"\\s+value=\"[^\"]*\"/>\\s*</Section>\\s*");
        //5.Setting-name=pattern action="fail" type="mon-user"
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Section\\s+name=\"General_Rule_[0-9]+\">\\s*<Setting\\s+name=\"action\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"pattern\"\\s+value=\"[^\"]*\"/>\\s*<Setting\\s+name=\"type\"\\s+value=\"mon-user\"/>\\s*</Section>\\s*");
        //6.epo_url
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Setting\\s+name=\"epo_url\"\\s+value=\"[^\"]*\"/>\\s*");
        //7.mailto
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Setting\\s+name=\"mailto\"\\s+value=\"[^\"]*\"/>\\s*");
        //8.website
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Setting\\s+name=\"website\"\\s+value=\"[^\"]*\"/>\\s*");
        //9.subject
        exportedPoliciesInXML = CommonUtilities.filter(exportedPoliciesInXML, "<Setting\\s+name=\"subject\"\\s+value=\"[^\"]*\"/>\\s*");

        //10.At the last filter userName in policy
        /**
         <Setting name="rule" rule_type="mon-advanced" user="*A FEW USERNAMES FOLLOWED BY (USER_0,USER_1,...)"/>
         <Setting name="type" value="mon-advanced"/>
         <Setting name="rule" rule_type="ob-exclusion" user="*USER_0"/>
         <Setting name="type" value="ob-exclusion"/>
         */
        exportedPoliciesInXML = CloudUtil.filterUserNameInPolicy(exportedPoliciesInXML, "mon-advanced", "User");
        // The same user-name pass as the line above, for ob-exclusion rules; these two use the
        // capitalized attribute name, while execution-control uses lowercase.
        exportedPoliciesInXML = CloudUtil.filterUserNameInPolicy(exportedPoliciesInXML, "ob-exclusion", "User");

        /**
         * <Setting name="rule" rule_type="execution-control"
         user="*USER_0(USER_0)"
         description="All Users on *" mode="allow" type="execution-control"/>
         <Setting name="rule" rule_type="execution-control" user="*"
         description="All Users on *" mode="deny" type="execution-control"/>
         */
        exportedPoliciesInXML = CloudUtil.filterUserNameInPolicy(exportedPoliciesInXML, "execution-control", "user");

        //11.At last filter path in <Setting name ="pattern" tag
        exportedPoliciesInXML = CloudUtil.filterPathInPolicyOrRuleGroup(exportedPoliciesInXML);

        // Settings whose attributes appear in a different order than a pattern expects are not
        // matched and stay in the result.
        return exportedPoliciesInXML;
    }

    /**
     * Filters rule-group XML with the same categories as the policy filter, but each pattern
     * follows the Rule and Content layout and its child order.
     */
    private String filterPrivateDataFromRuleGroup(String ruleGroupXmlInput) {
        // Each step below takes the previous step's output, so the order matters: whole rules
        // first, then ADConfig, then user names, then paths.
        String ruleGroupXML = ruleGroupXmlInput;
        //1.<Content name="type" value="updater-user"/>
        ruleGroupXML = CommonUtilities.filter(ruleGroupXML, "<Rule>\\s*<Content\\s+name=\"type\"\\s+value=\"updater-user\"/>\\s*<Content\\s+name=\"user\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"tag\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"displayName\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"groupDN\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"activeDirectoryId\"\\s+value=\"[0-9]*\"/>\\s*<Content\\s+name=\"netbiosName\"\\s+value=\"[^\"]*\"/>\\s*</Rule>\\s*");
        //2.<Content name="includeSubgroups" value="true"/>
        ruleGroupXML = CommonUtilities.filter(ruleGroupXML, "<Rule>\\s*<Content\\s+name=\"type\"\\s+value=\"updater-user-group\"/>\\s*<Content\\s+name=\"includeSubgroups\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"tag\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"groupDN\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"groupName\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"activeDirectoryId\"\\s+value=\"[0-9]*\"/>\\s*</Rule>\\s*");
        //3.<Content name="path" value="/usr/people"/>
        ruleGroupXML = CommonUtilities.filter(ruleGroupXML, "<Rule>\\s*<Content\\s+name=\"type\"\\s+value=\"trusted\"/>\\s*<Content\\s+name=\"path\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"updater\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"action\"\\s+value=\"[^\"]*\"/>\\s*</Rule>\\s*");
        //4.<Content name="pattern" value="c:/users"/>
        ruleGroupXML = CommonUtilities.filter(ruleGroupXML, "<Rule>\\s*<Content\\s+name=\"type\"\\s+value=\"mon-user\"/>\\s*<Content\\s+name=\"pattern\"\\s+value=\"[^\"]*\"/>\\s*<Content\\s+name=\"action\"\\s+value=\"[^\"]*\"/>\\s*</Rule>\\s*");
        //5.ADConfig
        ruleGroupXML = CommonUtilities.filter(ruleGroupXML, "<ADConfig\\s+activeDirectoryId=\"[^\"]*\"\\s+domainName=\"[^\"]*\"\\s+domainType=\"[^\"]*\"\\s+serverName=\"[^\"]*\"\\s*/>");

        //6.At the last filter userName in rulegroup
        ruleGroupXML = CloudUtil.filterUserNameInRuleGroup(ruleGroupXML, "mon-advanced", "User");
        // ob-exclusion rules use the capitalized attribute name, like mon-advanced above.
        ruleGroupXML = CloudUtil.filterUserNameInRuleGroup(ruleGroupXML, "ob-exclusion", "User");
        // execution-control rules use the lowercase attribute name, matching the policy filter.
        ruleGroupXML = CloudUtil.filterUserNameInRuleGroup(ruleGroupXML, "execution-control", "user");

        //7.At last filter path in <Setting name ="pattern" tag
        ruleGroupXML = CloudUtil.filterPathInPolicyOrRuleGroup(ruleGroupXML);

        // Skips building the concatenated string when debug logging is off, since rule-group XML
        // can be large.
        if (logger.isDebugEnabled()) {
            logger.debug("filtered rulegroup: " + ruleGroupXML);
        }
        // Unlike the Rule patterns, the ADConfig pattern does not consume trailing whitespace, so
        // whitespace may remain where an element matched.
        return ruleGroupXML;
    }

    /**
     * Returns null until set; sendPolicyFeedback uses it without a check.
     */
    public PolicyExporterService getPolicyExporterService() {
        return policyExporterService;
    }

    /**
     * Must be called before performFeedback, or the policy export fails.
     */
    public void setPolicyExporterService(PolicyExporterService policyExporterService) {
        this.policyExporterService = policyExporterService;
    }

    /**
     * Returns null until set; sendPolicyFeedback uses it without a check.
     */
    public CloudFeedbackManager getCloudFeedbackManager() {
        return cloudFeedbackManager;
    }

    /**
     * Must be set before performFeedback, or loading the base details fails.
     */
    public void setCloudFeedbackManager(CloudFeedbackManager cloudFeedbackManager) {
        this.cloudFeedbackManager = cloudFeedbackManager;
    }

    /**
     * Returns null until set; sendPolicyFeedback uses it after the send without a check.
     */
    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    /**
     * Must be set before performFeedback, or the timestamp update fails after the send has already
     * happened.
     */
    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    /**
     * Returns null until set; used only when at least one non-blank rule-group name is configured.
     */
    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    /**
     * Needed before performFeedback whenever ScorConfig.ruleGroupsToSendAsFeedback lists a
     * non-blank name.
     */
    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }
}
