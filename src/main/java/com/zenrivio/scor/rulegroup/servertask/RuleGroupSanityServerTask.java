/*
 * Runs a fixed series of repair and audit passes over rule groups and the policies built from
 * them, all while holding a shared content-update lock. Three passes change stored data: cert
 * rules named updaterTag are renamed to tag; installers and publishers found in rule groups are
 * added to their repositories and publisher ids are corrected; blank tags of publishers marked as
 * updaters are filled in. Two passes only write log entries: one for AD groups whose AD id is not
 * registered, one for policies that reference rule groups missing from the database. A final pass
 * syncs every rule group to policies. Most repair steps commit per group, and each pass turns its
 * failure into a ScorSanityCheckException that invokeTask catches, rolls back and rethrows.
 */
package com.zenrivio.scor.rulegroup.servertask;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.activedirectory.manager.ActiveDirectoryManager;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorServerTask;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.exception.ScorSanityCheckException;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.manager.InstallerManager;
import com.zenrivio.scor.installer.manager.InstallerUtil;
import com.zenrivio.scor.installer.ui.vo.InstallerDetails;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupSanityTaskVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.publisher.ui.vo.PublisherInfoVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Server task whose managers and services are all supplied through the setters at the end of the
 * class; percentComplete is the only state that changes during a run.
 */
public class RuleGroupSanityServerTask extends ScorServerTask
{
    private static final Logger           logger           = Logger.getLogger(RuleGroupSanityServerTask.class);

    private RuleGroupManager              ruleGroupManager;

    private PublisherManager              publisherManager;

    private InstallerManager              installerManager;

    private ActiveDirectoryManager                       adManager;

    private PolicyObjectService policyObjectService;
    
    private PolicyTypeService policyTypeService;

    private ConfigLoader                                  configLoader;

    /**
     * Progress fraction from 0.0 to 1.0, raised after each pass in invokeTask; after a failure it
     * keeps the last value reached, and it is set to 0.0 only when the object is created.
     */
    private double                        percentComplete  = 0.0;

    @Override
    protected String getFeatureLicenseUrl()
    {
        return "scor.general.servertask.rulegroupsanity";
    }

    @Override
    public Object invokeTask() throws Exception
    {
        // Becomes false only when the lock cannot be taken; a failing pass throws instead of
        // returning false.
        boolean isSuccess = true;
        logger.debug("Going to acquire contentUpdateLock");

        // tryLock returns at once instead of waiting, so a run that overlaps another holder of the
        // lock logs a failure and returns false without touching any data.
        if (ScorFeatureLocks.CONTENT_UPDATE_LOCK.tryLock())
        {
            try
            {
                logger.debug("Setting Rule Group Sync status to false as starting Rule Group Sanity Server Task");
                // The flag is cleared before any pass so that readers see the sync as incomplete
                // while groups change; it is set back to true only after every pass succeeds, so
                // any failure leaves it false.
                getConfigLoader().updateConfigParam("isRuleGroupSyncCompleted", "false");
                // The rename must run before fixRuleGroupCertAsUpdater, which looks for rules
                // named tag and would miss rules still named updaterTag.
                fixRuleGroupUpdaterTagToTag();
                percentComplete = 0.1;
                fixRuleGroupInstaller();
                percentComplete = 0.2;
                fixRuleGroupPublishers();
                percentComplete = 0.3;
                fixRuleGroupCertAsUpdater();
                percentComplete = 0.4;
                fixRuleGroupADGroups();
                percentComplete = 0.5;
                checkPolicySanity();
                percentComplete = 0.6;
                // Sync runs last so that policies receive the rule groups as left by all the
                // earlier fixes.
                syncAllRuleGroupsToPolicies();
                percentComplete = 1.0;
                writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.successful");
                logger.debug("Setting Rule Group Sync status to true after completing Rule Group Sanity Server Task");
                getConfigLoader().updateConfigParam("isRuleGroupSyncCompleted", "true");
            }
            catch (Exception e)
            {
                // The rollback only undoes work not yet committed; groups that a pass already
                // committed one by one stay changed.
                DatabaseUtil.rollback(getConnection());
                logger.error("Exception occurred while running Rule Group Sanity Check", e);
                writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.failed");
                throw new ScorException(e);
            }
            finally
            {
                // Reached only when tryLock succeeded, so the lock is always released by the run
                // that took it.
                ScorFeatureLocks.CONTENT_UPDATE_LOCK.unlock();
                logger.debug("Released contentUpdateLock");
            }
        }
        else
        {
            logger.debug("Could not acquire contentUpdateLock");
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.failed");
            isSuccess = false;
        }

        // The boolean is boxed to satisfy the Object return type.
        return isSuccess; // success or failure
    }

    /**
     * For each group with cert rules, each numbered cert entry is a list of rules from which the
     * certificate is rebuilt and parsed into a Publisher. If that list has updater set to Yes and
     * a tag rule with an empty value, the tag takes the publisher's issuedTo value. Only groups
     * with at least one such change are saved and synced.
     */
    private void fixRuleGroupCertAsUpdater() throws ScorSanityCheckException
    {
        try
        {
            logger.info("Started task to find and update tag name values for publishers added as updater in rule groups with blank tags.");

            List<RuleGroup> ruleGroupList = getRuleGroupManager().getDetailRuleGroupForRuleType("cert");

            for (RuleGroup ruleGroup : ruleGroupList)
            {
                boolean isUpdated = false;
                // The map is keyed first by rule type and then by entry number; it is null when
                // the group has no cert rules, and such a group is skipped.
                Map<Integer, List<RuleGroupRule>> ruleGroupRuleMap = ruleGroup
                        .getRuleGroupRulesMapByType().get("cert");

                if (ruleGroupRuleMap == null)
                {
                    continue;
                }

                for (Entry<Integer, List<RuleGroupRule>> entry : ruleGroupRuleMap.entrySet())
                {
                    List<RuleGroupRule> ruleGroupRuleList = entry.getValue();
                    Publisher publisher = null;
                    // When no certificate text can be rebuilt, publisher stays null and the entry
                    // is left unchanged.
                    String certificate = PublisherUtil.getCertificateFromPemDivisions(ruleGroupRuleList);
                    if (!CommonUtilities.isNullOrEmpty(certificate))
                    {
                        publisher = PublisherUtil.getPublisherObject(new ByteArrayInputStream(certificate.getBytes(CommonConstants.charsetUtf8)));
                    }

                    if (publisher != null)
                    {
                        boolean isPublisherAddedAsUpdater = false;
                        int indexOftagRule = -1;
                        // Both conditions are gathered over the whole list before acting, because
                        // the updater and tag rules may come in either order.
                        for (RuleGroupRule rule : ruleGroupRuleList)
                        {
                            String name = rule.getName();
                            String value = rule.getValue();

                            if ("updater".equals(name) && "Yes".equals(value))
                            {
                                isPublisherAddedAsUpdater = true;
                            }
                            if ("tag".equals(name) && CommonUtilities.isNullOrEmpty(value))
                            {
                                // The index is overwritten on each match, so when there are
                                // several blank tag rules only the last match found here is
                                // filled.
                                indexOftagRule = ruleGroupRuleList.indexOf(rule);
                            }
                        }

                        if (isPublisherAddedAsUpdater && indexOftagRule > -1)
                        {
                            // The value is set in place on the rule object held by the group;
                            // nothing is stored until the group is saved below.
                            ruleGroupRuleList.get(indexOftagRule).setValue(publisher.getIssuedTo());
                            logger.info("updating publisher updater tag to " + publisher.getIssuedTo() + "in rule group "
                                    + ruleGroup.getGroupName());
                            isUpdated = true;
                        }
                    }
                }

                if (isUpdated)
                {
                    logger.info("Persisting Rule Group with name " + ruleGroup.getGroupName()
                            + "with updated tags in rule group table.");
                    // Each changed group is saved and committed on its own, so groups saved before
                    // a later failure stay saved after the rollback in invokeTask.
                    getRuleGroupManager().updateGroupAndSyncPolicy(ruleGroup.getId(), ruleGroup.getRulesAsList());
                    getConnection().commit();
                }
            }

            logger.info("Finished task to find and update tag name values for publishers added as updater in rule groups with blank tags.");
        }
        catch (Exception e)
        {
            // The original exception is logged only here; the exception thrown onward carries just
            // a message.
            logger.error("Exception occurred while fixing groups with Publishers added as updaters.", e);
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.publisherAsUpdater.sanity.failed");
            throw new ScorSanityCheckException(
                    "Exception occurred while fixing groups with Publishers added as updaters.");
        }
    }

    private void fixRuleGroupUpdaterTagToTag() throws ScorSanityCheckException
    {
        try
        {
            // The manager renames the rules across all groups and commits the change itself; it
            // returns the changed groups, which are used here only to build a log line of names.
            List<RuleGroup> ruleGroupList = getRuleGroupManager().changeCurrentRuleNameAndCommitForAllRuleGroups("cert",
                    "updaterTag", "tag");
            String ruleGroupNames = RuleGroupUtil.getRuleGroupNamesCommaSeparated(ruleGroupList);
            logger.info("updaterTag changed to tag for following rule groups :" + ruleGroupNames);
        }
        catch (Exception e)
        {
            logger.error("Exception occurred while changing updaterTag to tag in rule groups ", e);
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.updaterTagChange.sanity.failed");
            throw new ScorSanityCheckException("Exception occurred while changing updaterTag to tag in rule groups");
        }
    }

    /**
     * Report-only pass: nothing is changed; each AD group rule set whose AD id is not among the
     * registered ids gets one task-log entry naming the AD group, its DN, the id and the rule
     * group.
     */
    private void fixRuleGroupADGroups() throws ScorSanityCheckException
    {
        try
        {
            logger.info("Started the task to find out AD groups for which no AD server is registered.");
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.findADGroups.started");

            List<RuleGroup> ruleGroupList = getRuleGroupManager().getDetailRuleGroupForRuleType(
                    PolicyConstants.Type.UPDATER_USER_GROUP.toString());
            // The registered AD ids are fetched once and reused for every group.
            List<Integer> adIdList = getAdManager().getADIdList();

            for (RuleGroup ruleGroup : ruleGroupList)
            {
                logger.debug("Started task to find AD groups for rule group " + ruleGroup.toString());

                Map<String, Map<Integer, List<RuleGroupRule>>> ruleGroupsHavingADGroupsMap = ruleGroup
                        .getRuleGroupRulesMapByType();
                Map<Integer, List<RuleGroupRule>> ruleGroupRuleMap = ruleGroupsHavingADGroupsMap
                        .get(PolicyConstants.Type.UPDATER_USER_GROUP.toString());

                if (ruleGroupRuleMap == null)
                {
                    continue;
                }

                // Each entry is one AD group, stored as a list of rules that TrustedGroupUtil
                // turns into a TrustedGroupVO.
                for (Entry<Integer, List<RuleGroupRule>> entry : ruleGroupRuleMap.entrySet())
                {

                    TrustedGroupVO adGroup = null;
                    try
                    {

                        List<RuleGroupRule> ruleGroupRuleList = entry.getValue();
                        adGroup = TrustedGroupUtil.toVO(ruleGroupRuleList);
                        String adIdString = adGroup.getActiveDirectoryId();
                        // A null or non-numeric id makes parseInt throw; the catch below turns
                        // that into a ScorException, which ends the whole pass rather than
                        // skipping the entry.
                        int adId = Integer.parseInt(adIdString);
                        // The int is boxed, so contains compares ids by value; for example id 3
                        // matches an Integer 3 in the list.
                        if (!adIdList.contains(adId))
                        {
                            String adGroupName = adGroup.getGroupName();
                            if (adGroupName == null)
                            {
                                // A null name becomes an empty string so the log message shows no
                                // text instead of null.
                                adGroupName = "";
                            }
                            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.adIdForADGroupMissing", new Object[] {
                                    adGroupName, adGroup.getGroupDN(), adId, ruleGroup.getGroupName() });
                        }

                    }
                    catch (Exception e)
                    {
                        // adGroup is still null when toVO itself failed, so the AD id and DN can
                        // be put in the message only when it was built.
                        if (CommonUtilities.isNotNull(adGroup))
                        {
                            logger.error(
                                    "Exception occurred while checking for existence of active directory id "
                                            + adGroup.getActiveDirectoryId() + " .Active Directory groupDN "
                                            + adGroup.getGroupDN(), e);
                        }
                        else
                        {
                            logger.error(
                                    "Exception occurred while checking for existence of active directory ", e);
                        }
                        throw new ScorException(
                                "Exception occurred while checking for existence of active directory ", e);

                    }
                }

                logger.debug("Completed task to find AD groups for rule group " + ruleGroup.toString());
            }
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.findADGroups.completed");
            logger.info("Completed the task to find out AD groups for which no AD server is registered.");
        }
        catch (ScorException e)
        {
            logger.error("Exception occurred while fixing AD groups", e);
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.ad.sanity.failed");
            throw new ScorSanityCheckException("Exception occurred while fixing AD groups");
        }
    }


    /**
     * Wraps saveMissingInstallerInDB so that any failure, including SQLException, writes its own
     * log entry and becomes a ScorSanityCheckException.
     */
    private void fixRuleGroupInstaller() throws ScorSanityCheckException
    {
        try
        {
            saveMissingInstallerInDB();
        }
        catch (Exception e)
        {
            logger.error("Exception occurred while adding installers in Installer Repository", e);
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.installer.sanity.failed");
            throw new ScorSanityCheckException(
                    "Exception occurred while adding installers in Installer Repository");
        }
    }

    private void syncAllRuleGroupsToPolicies() throws ScorSanityCheckException
    {
        try
        {
            // The manager is read through the field here rather than the getter; both return the
            // same injected instance.
            ruleGroupManager.syncAllRuleGroupsToPolicies(getUser());
            // The commit happens before the success entry, so a failing commit is reported as a
            // failed sync.
            getConnection().commit();
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.policy.syncAll.success");
        }
        catch (Exception e)
        {
            logger.error("Exception occurred while performing sync all operation", e);
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.policy.syncAll.failed");
            throw new ScorSanityCheckException("Exception occurred while performing sync all operation");
        }
    }

    /**
     * Collects installer rules from every group that has them, saves them through the installer
     * manager and commits once; installers the manager reports as duplicates are not counted or
     * logged as added. With no such group nothing is saved and the count logged is 0.
     */
    private void saveMissingInstallerInDB() throws SQLException
    {
        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.saveMissingInstallerInDB.started");
        logger.info("Starting the task to find out installers present in Rule Groups but not in Installer repository");
        List<RuleGroup> ruleGroupList = getRuleGroupManager().getDetailRuleGroupForRuleType(
                PolicyConstants.Type.INSTALLER.getValue());
        List<InstallerDetails> installerDetails = new ArrayList<InstallerDetails>();

        int installerAdded = 0;
        if (!ruleGroupList.isEmpty())
        {
            // Gathering into a Set merges installers that compare equal, even when several groups
            // hold them.
            Set<Installer> installers = InstallerUtil.getInstallerFromRuleGroups(ruleGroupList);
            logger.info(" Found " + installers.size() + " Installers in rule groups");
            installerDetails = getInstallerManager().saveInstallersAndGetDetails(new ArrayList<Installer>(installers));
            getConnection().commit();
        }
        for (InstallerDetails installerDetail : installerDetails)
        {
            // For example, if five installers are found and two already exist, three details are
            // not duplicates, giving three entries and a total of 3.
            if (!installerDetail.isDuplicate())
            {
                installerAdded++;
                writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.saveMissingInstallerInDB.pesisted.msg",
                        new Object[] { installerDetail.getInstallerName() });
            }
        }
        logger.info(" Persisted " + installerAdded + " Installers in Installer repository");
        logger.info(" Completed the task to find out installers present in Rule Groups but not in Installer repository and added them into installer repo ");
        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.saveMissingInstallerInDB.completed", installerAdded);
    }

    /**
     * Missing publishers are saved and committed before any publisher id in the groups is
     * corrected.
     */
    private void fixRuleGroupPublishers() throws ScorSanityCheckException
    {
        try
        {
            saveMissingPublishersInDB();
            correctPublisherIDInRuleGroup();
        }
        catch (Exception e)
        {
            logger.error("Exception occurred while adding pulishers in Pulishers Repository", e);
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.publisher.sanity.failed");
            throw new ScorSanityCheckException(
                    "Exception occurred while adding pulishers in Pulishers Repository");
        }
    }

    /**
     * Loads each group in detail, hands its cert rules to the publisher manager, which adds
     * publishers not yet stored and returns their details, then commits per group. The returned
     * details are collected so that one entry per added publisher and a total are logged after all
     * groups are scanned.
     */
    private void saveMissingPublishersInDB() throws SQLException
    {
        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.saveMissingPublishersInDB.started");
        logger.info("Starting the task to find out Publishers present in Rule Groups but not in Publishers repository");
        List<PublisherInfoVO> publisherInfoVOs = new ArrayList<PublisherInfoVO>();
        List<RuleGroup> ruleGroups = getRuleGroupManager().getAllRuleGroups();
        logger.info(" Found " + ruleGroups.size() + " Rule Groups to scan");
        for (RuleGroup ruleGroup : ruleGroups)
        {
            logger.info(" Scanning " + ruleGroup.toString() + " for Publishers not present in Publisher repository");
            // getAllRuleGroups gives groups without their rules, so each one is reloaded by id to
            // get its rule map.
            RuleGroup group = getRuleGroupManager().getRuleGroupDetailed(ruleGroup.getId());
            Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = group.getRuleGroupRulesMapByType();
            // The map is null when the group has no cert rules; it is passed on to the manager as
            // is.
            Map<Integer, List<RuleGroupRule>> publisherRulesMap = grpRulesMap.get(PolicyConstants.Type.CERT.getValue());
            List<PublisherInfoVO> addPublisherInfoVOs = getPublisherManager().checkAddPublishersAndReturnPublisherDetail(
                    publisherRulesMap);
            // Committing per group keeps the publishers of groups already scanned stored even if a
            // later group fails.
            getConnection().commit();
            logger.info(" Completed the scanning and persisted " + addPublisherInfoVOs.size()
                    + " Publishers in Publisher repository for rule group " + ruleGroup.toString());
            publisherInfoVOs.addAll(addPublisherInfoVOs);
        }
        for (PublisherInfoVO publisherInfoVO : publisherInfoVOs)
        {
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.saveMissingPublishersInDB.pesisted.msg",
                    new Object[] { publisherInfoVO.getIssuedTo() });
        }
        logger.info("Completed the task to find out Publishers present in Rule Groups but not in Publishers repository");
        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.saveMissingPublishersInDB.completed",
                publisherInfoVOs.size());
    }

    /**
     * The publisher manager changes the detailed group's rules in place and reports whether any id
     * changed; only changed groups are saved, synced to policy, committed and logged.
     */
    private void correctPublisherIDInRuleGroup() throws SQLException
    {
        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.correctPublisherIDInRuleGroup.started");
        logger.info(" Starting the task to fix Publisher Ids in Rule Groups");
        List<RuleGroup> ruleGroups = getRuleGroupManager().getAllRuleGroups();
        for (RuleGroup ruleGroup : ruleGroups)
        {
            logger.info(" Scanning " + ruleGroup.toString() + " for any mismatched publisher id");
            // The loop variable is replaced by the detailed group, so the manager and the save
            // below work on the loaded rules.
            ruleGroup = getRuleGroupManager().getRuleGroupDetailed(ruleGroup.getId());
            boolean idsCorrected = getPublisherManager().correctMismatchedPubIDInRuleGroup(ruleGroup);
            logger.info(" Completed the scanning of" + ruleGroup.getGroupName());
            if (idsCorrected)
            {
                getRuleGroupManager().updateGroupAndSyncPolicy(ruleGroup.getId(), ruleGroup.getRulesAsList());
                getConnection().commit();
                logger.info(" Updated publisher id in Rule group table ");
                writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.correctPublisherIDInRuleGroup.changed",
                        new Object[] { ruleGroup.getGroupName() });
            }
        }
        logger.info(" Completed the task to fix Publisher Ids in Rule Groups");
        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.correctPublisherIDInRuleGroup.completed");
    }
    
    /**
     * Reduces each stored group to name, type and platform, the reference list that
     * checkSanityForThePolicy compares policy groups against with removeAll; readOnly is not set
     * on these values.
     */
    private List<PolicyGroupSanityTaskVO> getAllRuleGroupsInDb()
    {
        List<PolicyGroupSanityTaskVO> allRuleGroupsInDb = new ArrayList<PolicyGroupSanityTaskVO>();
        for (RuleGroup ruleGroup : ruleGroupManager.getAllRuleGroups())
        {
            PolicyGroupSanityTaskVO groupUniquenessVO = new PolicyGroupSanityTaskVO();
            groupUniquenessVO.setGroupName(ruleGroup.getGroupName());
            groupUniquenessVO.setType(ruleGroup.getType());
            groupUniquenessVO.setPlatform(ruleGroup.getPlatform());
            allRuleGroupsInDb.add(groupUniquenessVO);
        }
        
        return allRuleGroupsInDb;
    }
    
    /**
     * Report-only pass over the policies of the three listed features under the SOLIDCORE_META
     * product, skipping types whose category is .EPO_ENFORCE. A failure on one policy is logged
     * and the next policy is checked; only a failure while loading groups, types or policy lists
     * ends the pass.
     */
    public void checkPolicySanity() throws ScorSanityCheckException
    {
        try
        {
            // Built once and shared by every policy checked below.
            List<PolicyGroupSanityTaskVO> allRuleGroupsInDb = getAllRuleGroupsInDb();

            String[] features = {"SCOR_FIM", "SCOR_AWL", "SCOR_CC"};
            for (String feature : features)
            {
                List<PolicyType> policyTypesByProduct = getPolicyTypeService().getPolicyTypesByProductFeature(getConnection(), "SOLIDCORE_META", feature);
                for (PolicyType policyType : policyTypesByProduct)
                {
                    // The category comparison ignores case.
                    if (".EPO_ENFORCE".equalsIgnoreCase(policyType.getCategoryTextID()))
                    {
                        // skip the Enforce tree
                        continue;
                    }

                    List<PolicyObject> policyObjects = getPolicyObjectService().getPolicyObjectsByPolicyType(getConnection(), getUser(), policyType.getId());

                    for (PolicyObject policyObject : policyObjects)
                    {
                        // Catching per policy stops one broken policy from hiding the results for
                        // the rest.
                        try
                        {
                            checkSanityForThePolicy(policyObject, policyType, allRuleGroupsInDb);
                        }
                        catch (Exception e)
                        {
                            logger.error("Failed to perform the sanity check on policy Category:" + policyType.getCategoryTextID() + ", Name:" + policyObject.getName() + ", Description:" + policyObject.getPolicyDescription(), e);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception occurred while checking the policy sanity ", e);
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.policy.sanity.failed");
            throw new ScorSanityCheckException("Exception occurred while checking the policy sanity");
        }
    }

    /**
     * Reloads the policy by id, treats each setting with a section named scor_info, in any case,
     * as one rule group, and builds a name, type, platform and readOnly value for it. The My Rules
     * group is only checked for certificates; the others are matched against the stored groups,
     * and each one left over gets a task-log entry as a group the database lacks.
     */
    private void checkSanityForThePolicy(PolicyObject policyObj, PolicyType policyType, List<PolicyGroupSanityTaskVO> allRuleGroupsInDb) throws Exception
    {
        PolicyObject policyObject = getPolicyObjectService().getPolicyObjectById(getConnection(), getUser(), policyObj.getId(), true);
        
        Collection<PolicySettings> policySettings = policyObject.getPolicySettingsList();
        List<PolicyGroupSanityTaskVO> ruleGroupsInPolicy = new ArrayList<PolicyGroupSanityTaskVO>();
        
        // Start and end entries bracket the messages for this policy in the task log.
        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.checkingPolicyForRuleGroups", new Object[] {policyType.getCategoryTextID(), policyObject.getName(), policyObject.getPolicyDescription()});
        
        for (PolicySettings policySetting : policySettings)
        {
            Set<String> sectionNames = policySetting.getSectionNameSet();
            // One scor_info section is enough to mark the setting, so the scan stops at the first
            // match.
            boolean settingContainsScorInfo = false;
            for (String section : sectionNames)
            {
                if (section.equalsIgnoreCase("scor_info"))
                {
                    settingContainsScorInfo = true;
                    break;
                }
            }
            
            if (settingContainsScorInfo)
            {
                // get the rule group from a section in a policy
                PolicyGroupVO groupVO = PolicyHelper.getPolicyGroup(policySetting);

                PolicyGroupSanityTaskVO policyGroupSanityTaskVO = new PolicyGroupSanityTaskVO();

                policyGroupSanityTaskVO.setGroupName(groupVO.getGroupName());
                policyGroupSanityTaskVO.setType(groupVO.getType());
                policyGroupSanityTaskVO.setPlatform(groupVO.getPlatform());
                policyGroupSanityTaskVO.setReadOnly(groupVO.getReadOnly());

                // Don't check the "Policy My Rules" Rule Group.
                if (policyGroupSanityTaskVO.isPolicyMyRulesRuleGroup())
                {
                    // lets just print out some warnings.
                    printWarningsForCertInMyRules(policySetting);
                }
                else
                {
                    // Only these groups take part in the database comparison below.
                    ruleGroupsInPolicy.add(policyGroupSanityTaskVO);
                }
            }
        }

        // removeAll drops every policy group equal to any stored group by the equals of
        // PolicyGroupSanityTaskVO; duplicates that match are all dropped, and duplicates that do
        // not match are each reported.
        ruleGroupsInPolicy.removeAll(allRuleGroupsInDb);

        for (PolicyGroupSanityTaskVO policyGroupSanityTaskVO : ruleGroupsInPolicy)
        {
            writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.policyContainsExtraRuleGroup", new Object[] {policyGroupSanityTaskVO.getGroupName(), policyGroupSanityTaskVO.getType(), policyGroupSanityTaskVO.getPlatform()});
        }
        
        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.checkingPolicyForRuleGroupsCompleted", new Object[] {policyType.getCategoryTextID(), policyObject.getName(), policyObject.getPolicyDescription()});
    }

    /**
     * Reads the type setting of every section, lowercases it and maps it to a rule type; each
     * section of type CERT writes one warning, so two cert sections give two warnings.
     */
    private void printWarningsForCertInMyRules(PolicySettings policySetting)
    {
        Set<String> sectionNames = policySetting.getSectionNameSet();
        for (String section : sectionNames)
        {
            String typeString = policySetting.getSetting(section, "type");
            
            // Sections with no type setting or an empty one are skipped.
            if (!CommonUtilities.isNullOrEmpty(typeString))
            {
                typeString = typeString.toLowerCase();
                PolicyConstants.Type policyFeature = null;
                try
                {
                    policyFeature = PolicyConstants.Type.getRuleTypeFrom(typeString);
                    if (PolicyConstants.Type.CERT == policyFeature)
                    {
                        writeToServerTaskLog("scor.serverTask.ruleGroupCorrection.myRulesContainsCerts");
                    }
                }
                catch (IllegalArgumentException ex)
                {
                    logger.error("Unknown policy feature found: " + typeString, ex);
                }
            }
        }
    }
    
    public String getDescription()
    {
        return getLocalizedMessage("scor.serverTask.ruleGroupCorrection.description");
    }

    @Override
    public String getDisplayName()
    {
        return getLocalizedMessage("scor.serverTask.ruleGroupCorrection.name");
    }

    public String getConfigURI()
    {
        return "/ruleGroupSanityConfig.do";
    }

    public String getSummaryURI()
    {
        return "/ruleGroupSanitySummary.do";
    }

    /**
     * Read by callers to show progress; it moves in steps of 0.1 up to 0.6, then to 1.0 at the end
     * of a run.
     */
    public double getPercentComplete()
    {
        return percentComplete;
    }

    public String getDetailLogName()
    {
        return getLocalizedMessage("scor.serverTask.ruleGroupCorrection.detailLogName");
    }

    public int getPriority()
    {
        return 1;
    }

    /**
     * All seven managers and services set through these setters are used during invokeTask, so
     * each must be set before the task runs.
     */
    public void setRuleGroupManager(RuleGroupManager ruleGroupManager)
    {
        this.ruleGroupManager = ruleGroupManager;
    }

    public RuleGroupManager getRuleGroupManager()
    {
        return ruleGroupManager;
    }

    public void setPublisherManager(PublisherManager publisherManager)
    {
        this.publisherManager = publisherManager;
    }

    public PublisherManager getPublisherManager()
    {
        return publisherManager;
    }

    public void setInstallerManager(InstallerManager installerManager)
    {
        this.installerManager = installerManager;
    }

    public InstallerManager getInstallerManager()
    {
        return installerManager;
    }

    public ActiveDirectoryManager getAdManager()
    {
        return adManager;
    }

    public void setAdManager(ActiveDirectoryManager adManager)
    {
        this.adManager = adManager;
    }

    public void setPolicyObjectService(PolicyObjectService policyObjectService)
    {
        this.policyObjectService = policyObjectService;
    }
    
    public PolicyObjectService getPolicyObjectService()
    {
        return policyObjectService;
    }
    
    public PolicyTypeService getPolicyTypeService()
    {
        return policyTypeService;
    }
    
    public void setPolicyTypeService(PolicyTypeService policyTypeService)
    {
        this.policyTypeService = policyTypeService;
    }

    public ConfigLoader getConfigLoader()
    {
        return configLoader;
    }

    public void setConfigLoader(ConfigLoader configLoader)
    {
        this.configLoader = configLoader;
    }

}
