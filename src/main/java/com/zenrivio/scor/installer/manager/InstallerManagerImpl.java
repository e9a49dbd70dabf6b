/*
 * Keeps the catalogue of installer records, stored through the DAO, and turns installers into rule
 * group rules. Duplicate detection matches a candidate by its SHA-1 checksum first and falls back
 * to SHA-256, and both adding and bulk saving rely on it. Before an installer is deleted, the code
 * asks the rule group manager and then the policy manager whether its SHA-1 checksum is still
 * referenced. Those two managers are fetched lazily when they were not injected. Lists of ids or
 * checksums above 1000 are queried in slices of 1000, and each installer checksum becomes six
 * attribute rules that share one rule id.
 */
package com.zenrivio.scor.installer.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.installer.db.dao.InstallerDAO;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.ui.vo.InstallerDetails;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.installer.ui.vo.InstallersVO;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Manager implementation to handle Application management. It handles actual business logic associated with application.
 * 
 *
 */

public class InstallerManagerImpl extends CommonBaseManager implements InstallerManager {

    /**
     * Used only for warnings and errors about missing, unparsable or skipped installers; nothing
     * here is logged at debug level.
     */
    private static final Logger logger = Logger.getLogger(InstallerManagerImpl.class);

    /**
     * Injected through the setter and never looked up lazily, unlike the two managers below. Any
     * lookup, save or delete before injection fails with a NullPointerException.
     */
    private InstallerDAO installerDAO;

    /**
     * Resolved on first use through getRuleGroupManager when no instance was injected.
     */
    private RuleGroupManager ruleGroupManager;

    /**
     * Resolved on first use through getPolicyManager when no instance was injected.
     */
    private PolicyCommonManager policyManager;

    private Resource resource;

    /**
     * Must be injected before either locale method is called, because both dereference it
     * directly.
     */
    private LocaleService localeService;

    public LocaleService getLocaleService() {
        return localeService;
    }

    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }

    /**
     * Resolves the locale without a user, as opposed to the per-user variant below.
     */
    protected Locale getServerLocale() {
        return getLocaleService().resolveLocale();
    }

    @Override
    protected Locale getUserLocale(OrionUser user) {
        // Delegates the base class hook to the locale service so the user's own locale is used.
        return getLocaleService().resolveLocale(user);
    }

    /**
     * This method provides an instance of localized resource to retrieve the localized message based on language.
     */
    public Resource getResource() {
        return resource;
    }

    /**
     * Setter method to set localized resource instance.
     * 
     * @param resource
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Method to remove installer.
     * 
     * @param uniqueId
     *            Unique id of the installer to be removed
     * 
     */
    @Override
    public void removeInstaller(int uniqueId) {
        // Deletes by id with no usage check; findAndRemoveInstaller is the path that refuses
        // deletion while the installer is still referenced.
        getInstallerDAO().delete(uniqueId);
    }

    /**
     * Method to add installer.
     * 
     * @param installer
     * 
     * 
     */
    @Override
    public void addInstaller(Installer installer) {

        // Uses the checksum matching of findInstaller, so a candidate whose SHA-1 matches a stored
        // record that lacks a SHA-256 is not treated as a duplicate here.
        if (findInstaller(installer) != null) {
            throw new ScorException("Installer: " + installer.getAppName() + " is already existing.", ScorReturnCodes.APP_ERROR_DUPLICATE);
        }

        saveInstaller(installer);
    }

    /**
     * Method to save or update the installer control
     * 
     * @param installer
     *            Installer to be persisted.
     */
    @Override
    public void saveInstaller(Installer installer) {

        // No duplicate check happens at this level, so new installers should go through
        // addInstaller.
        getInstallerDAO().addOrUpdateByIdentity(installer);
    }

    /**
     * Method to return the installer.
     * 
     * @param uniqueId
     *            Unique installer id.
     * @return Returns the retrieved installer.
     */
    @Override
    public Installer findInstaller(int uniqueId) {
        // Returns whatever the DAO yields for the id, which may be null when nothing matches.
        return getInstallerDAO().getById(uniqueId);
    }

    /**
     * Method to return the installer.
     * 
     * @param installer
     * @return Returns the retrieved installer.
     */
    @Override
    public Installer findInstaller(Installer installer) {

        // Only the first DAO hit is ever inspected. Example: the candidate has SHA-1 A and SHA-256
        // B, and the record found for A has no SHA-256; the method returns null, so callers save
        // the candidate as new.
        List<String> checksumList = new ArrayList<String>();
        List<Installer> installersList = null;

        // Without a SHA-1 the list stays null and the SHA-256 branch below runs instead.
        if (CommonUtilities.isNotEmpty(installer.getChecksum())) {
            checksumList.add(installer.getChecksum());
            installersList = getInstallerDAO().getInstallersByCheckSum(checksumList);
        }

        if (CommonUtilities.isNotEmpty(installersList)) {
            if (CommonUtilities.isNotEmpty(installer.getChecksum256())) {
                // A SHA-1 match is rejected when the candidate carries a SHA-256 but the stored
                // match does not.
                if (CommonUtilities.isNullOrEmpty(installersList.get(0).getChecksum256())) {
                    return null;
                }
            }
            return installersList.get(0);
        }
        else {
            // The list is reused for the SHA-256 query, so the SHA-1 value must be removed first.
            checksumList.clear();
            if (CommonUtilities.isNotEmpty(installer.getChecksum256())) {
                checksumList.add(installer.getChecksum256());
                installersList = getInstallerDAO().getInstallersByCheckSum256(checksumList);
            }
            if (CommonUtilities.isNotEmpty(installersList)) {
                if (CommonUtilities.isNotEmpty(installer.getChecksum())) {
                    // Mirror rule: a SHA-256 match is rejected when the candidate has a SHA-1 that
                    // the stored match lacks.
                    if (CommonUtilities.isNullOrEmpty(installersList.get(0).getChecksum())) {
                        return null;
                    }
                }

                return installersList.get(0);
            }
        }

        // Reached when neither checksum is set or neither query found a record.
        return null;
    }

    /**
     * Method to check the usage status of installer
     * 
     * @param installerChecksum
     *            Checksum of the installer to be used.
     */
    @Override
    public boolean checkInstallerUsage(String installerChecksum) {

        // Rule groups are checked first; policies are queried only when no rule group references
        // the checksum. Both helpers return an empty list rather than null, so isEmpty is safe.
        List<String> ruleGrpNames = getRuleGroupUsage(installerChecksum);

        if (ruleGrpNames.isEmpty()) {
            List<String> policyNames = getPolicyUsage(installerChecksum);
            return !(policyNames.isEmpty());
        }
        return true;
    }

    /**
     * Method to retrieve installer list based on given installer id.
     * 
     * @param uniqueIds
     *            List of IDs to be used.
     */

    @Override
    public List<Installer> getInstallerList(List<Integer> uniqueIds) {

        // Splits large inputs into slices of 1000. Example: 2500 ids gives noOfQuery = (2499 /
        // 1000) + 1 = 3, with slices [0,1000), [1000,2000) and [2000,2500). Exactly 1000 ids needs
        // no slicing and uses one query.
        int totalInstallers = uniqueIds.size();
        if (totalInstallers > 1000) {
            int noOfQuery = (((totalInstallers - 1) / 1000) + 1);
            List<Installer> installerList = new ArrayList<Installer>();
            List<Integer> subList = null;
            for (int iter = 0; iter < noOfQuery; iter++) {
                int start = iter * 1000;
                int end = start + 1000;
                if (end > totalInstallers) {
                    end = totalInstallers;
                }
                // subList is a view of the caller's list, so that list must not be changed while
                // the loop runs.
                subList = uniqueIds.subList(start, end);
                installerList.addAll(getListByIds(subList));
            }
            return installerList;
        }
        return getListByIds(uniqueIds);
    }

    /**
     * Private method called by getInstaller list.
     * 
     * @param uniqueIds
     */
    private List<Installer> getListByIds(List<Integer> uniqueIds) {
        // Single DAO query with no size limit; callers with large lists go through
        // getInstallerList.
        return getInstallerDAO().getInstallers(uniqueIds);
    }

    /**
     * Method to retrieve the installers matching the given checksums
     * 
     * @param checksums
     *            CheckSums to be used.
     */
    @Override
    public List<Installer> getInstallerListByCheckSum(List<String> checksums) {

        // Same 1000-per-query slicing as getInstallerList, applied to SHA-1 checksums.
        int totalInstallers = checksums.size();
        if (totalInstallers > 1000) {
            int noOfQuery = (((totalInstallers - 1) / 1000) + 1);
            List<Installer> installerList = new ArrayList<Installer>();
            List<String> subList = null;
            for (int iter = 0; iter < noOfQuery; iter++) {
                int start = iter * 1000;
                int end = start + 1000;
                if (end > totalInstallers) {
                    end = totalInstallers;
                }
                subList = checksums.subList(start, end);
                installerList.addAll(getListByCheckSum(subList));
            }
            return installerList;
        }
        return getListByCheckSum(checksums);
    }

    private List<Installer> getListByCheckSum(List<String> checksums) {
        // Matches on SHA-1 only, because it calls the same DAO query that findInstaller uses for
        // SHA-1.
        return getInstallerDAO().getInstallersByCheckSum(checksums);
    }

    /**
     * Method to return policy names in which application is used.
     * 
     * @param installerChksum
     *            Checksum to be used for search.
     */
    @Override
    public List<String> getPolicyUsage(String installerChksum) {

        // Searches by the "cksum" attribute, the one the SHA-1 rules below carry, so SHA-256-only
        // references are not found. A null answer becomes an immutable empty list.
        List<String> policyNames = getPolicyManager().getPolicyAssignments("installer", "cksum", installerChksum);
        if (policyNames == null) {
            policyNames = Collections.emptyList();
        }
        return policyNames;
    }

    /**
     * Method to return rule group names in which application is used.
     * 
     * @param installerChksum
     *            Checksum to be used for search.
     */
    @Override
    public List<String> getRuleGroupUsage(String installerChksum) {

        // Same lookup and null handling as getPolicyUsage, applied to rule group assignments.
        List<String> ruleGroupNames = getRuleGroupManager().getRuleGroupAssignments("installer", "cksum", installerChksum);

        if (ruleGroupNames == null) {
            ruleGroupNames = Collections.emptyList();
        }
        return ruleGroupNames;
    }

    public InstallerDAO getInstallerDAO() {
        return installerDAO;
    }

    public void setInstallerDAO(InstallerDAO applicationDAO) {
        this.installerDAO = applicationDAO;
    }

    /**
     * Method to find and remove the application
     * 
     * @param applicationID
     *            Application ID to be removed.
     */
    @Override
    public Installer findAndRemoveInstaller(int applicationID) {

        // The installer is returned even after removal, so callers can report what was deleted. A
        // missing id only logs a warning and returns null.
        Installer installer = findInstaller(applicationID);

        if (installer == null) {
            logger.warn("No application found with id: " + applicationID);
        }
        else {

            // Usage is checked by SHA-1 checksum only, and a referenced installer raises the usage
            // error instead of being deleted.
            if (checkInstallerUsage(installer.getChecksum())) {
                throw new ScorException("Application is used in policy/rulegroup", ScorReturnCodes.APP_ERROR_USAGE);
            }

            removeInstaller(applicationID);
        }

        return installer;
    }

    /**
     * @param ruleGroupManager
     *            the ruleGroupManager to set
     */
    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    public RuleGroupManager getRuleGroupManager() {

        // Lazy lookup on first call; after that the cached or injected instance is reused.
        if (ruleGroupManager == null) {
            ruleGroupManager = getManager(RuleGroupManager.class);
        }
        return ruleGroupManager;
    }

    public PolicyCommonManager getPolicyManager() {

        // Same lazy lookup as getRuleGroupManager.
        if (policyManager == null) {
            policyManager = getManager(PolicyCommonManager.class);
        }
        return policyManager;
    }

    public void setPolicyManager(PolicyCommonManager policyManager) {
        this.policyManager = policyManager;
    }

    @Override
    public boolean addToRuleGroup(String groupName, List<String> installerIds) {
        RuleGroup ruleGroup = null;
        int groupId = -1;
        int ruleId;
        // Null or empty input is rejected before the rule group is looked up.
        if (installerIds == null || installerIds.isEmpty()) {
            throw new ScorException("Invalid installer ids.", ScorReturnCodes.APP_ERROR_INVALID_ID);
        }
        // Only a Windows application control group with this name qualifies; any other group
        // yields null and the error below.
        ruleGroup = getRuleGroupManager().getRuleGroup(groupName, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL,
                RuleGroupConstants.RULE_GROUP_OS.WIN);

        if (ruleGroup == null) {
            // Rule group got deleted meanwhile.
            throw new ScorException("Invalid Group : " + groupName + " It may have been deleted.", ScorReturnCodes.INVALID_RULE_GROUP);
        }
        else {
            groupId = ruleGroup.getId();
            // This list is extended in place and then passed back whole, so the update receives
            // existing and new rules together.
            List<RuleGroupRule> currentRules = getRuleGroupManager().getRules(groupId);
            // These checksum sets let the loop below skip any checksum that is already in the
            // group.
            Set<String> existingChecksums = InstallerUtil.getUsedInstallerChecksumsInRulegroup(currentRules);
            Set<String> existingChecksum256s = InstallerUtil.getUsedInstallerChecksum256sInRulegroup(currentRules);
            Set<Integer> currrentInstallerIds = new HashSet<Integer>();

            // Ids that cannot be parsed are logged and skipped, and duplicate ids collapse in the
            // set.
            for (String installerId : installerIds) {
                try {
                    currrentInstallerIds.add(Integer.parseInt(installerId));
                } catch (NumberFormatException e) {
                    logger.error("Invalid installer found with id: " + installerId, e);
                }
            }

            // The input list is non-empty here, so this branch is reached only when none of the
            // ids parsed; the group is left untouched.
            if (currrentInstallerIds.isEmpty()) {
                logger.warn("Rule group: " + groupName + " already contains selected installers.No change is required.");
                return false;
            }

            List<Installer> installersToBeAdded = getInstallerList(new ArrayList<Integer>(currrentInstallerIds));

            // Numbering starts from the count of existing rule rows, not from the number of rule
            // ids. A group holding two installers of six rows each starts at 12.
            ruleId = currentRules.size();

            if (installersToBeAdded != null && !installersToBeAdded.isEmpty()) {

                for (Installer installer : installersToBeAdded) {
                    // The SHA-1 and SHA-256 rules are added independently, and each consumes its
                    // own id. Example: at ruleId 12, an installer with new SHA-1 and SHA-256
                    // values gets ids 12 and 13, leaving 14 for the next one.
                    if (!existingChecksums.contains(installer.getChecksum())) {
                        currentRules.addAll(prepareInstallerRulesForSHA1(installer, groupId, ruleId));
                        ruleId++;
                    }
                    if (CommonUtilities.isNotEmpty(installer.getChecksum256()) && !existingChecksum256s.contains(installer.getChecksum256())) {
                        currentRules.addAll(prepareInstallerRulesForSHA256(installer, groupId, ruleId));
                        ruleId++;
                    }
                }
            }

            // Sends the full rule list; the boolean result comes from the rule group manager.
            return getRuleGroupManager().updateGroupAndSyncPolicy(groupId, currentRules);
        }

    }

    /**
     * Retrieves the paginated List of Installers using given criteria.
     * 
     * @param criteria
     * @param startIndex
     * @param numRowsPerPage
     * @param sortColumn
     * @param sortOrder
     * @param args
     */
    @Override
    public List<Installer> getInstallers(String criteria, int startIndex, int numRowsPerPage, String sortColumn, int sortOrder, Object... args) {
        // Passes the paging, sorting and criteria arguments straight to the DAO.
        return getInstallerDAO().getInstallersPaginated(criteria, startIndex, numRowsPerPage, sortColumn, sortOrder, args);
    }

    /**
     * retrieves size of stored Installer rows using given criteria
     * 
     * @param criteria
     */
    @Override
    public int getInstallerSize(String criteria, Object... args) {

        // Returns the DAO row count for the same criteria and arguments used for paging.
        return getInstallerDAO().getInstallerSize(criteria, args);
    }

    @Override
    public InstallersVO getSelectedInstallers(List<Integer> appIds, String tagValue) {
        // Each installer can yield up to two unit entries, one per checksum present. The SHA-256
        // entry's tag gets the "_sha-256" suffix that the SHA-256 rules also use. Null is returned
        // only when the DAO list is null.
        List<Installer> installers = getInstallerList(appIds);
        if (installers != null) {
            List<InstallerUnitVO> installerUnits = new ArrayList<InstallerUnitVO>();
            for (Installer app : installers) {
                if (CommonUtilities.isNotEmpty(app.getChecksum())) {
                    InstallerUnitVO installerUnitVO = InstallerUtil.createInstallerUnitVO(app, tagValue);
                    if (installerUnitVO != null) {
                        installerUnits.add(installerUnitVO);
                    }
                }
                if (CommonUtilities.isNotEmpty(app.getChecksum256())) {
                    InstallerUnitVO installerUnitVO256 = InstallerUtil.createInstallerUnitVOforSHA256(app, tagValue + "_sha-256");
                    if (installerUnitVO256 != null) {
                        installerUnits.add(installerUnitVO256);
                    }
                }
            }

            return new InstallersVO(installerUnits);
        }
        return null;
    }

    @Override
    public List<InstallerDetails> saveInstallersAndGetDetails(List<Installer> installers) {
        // Duplicates appear in the result with the flag set. New installers without a SHA-1 are
        // skipped and left out of the result. The returned list is unmodifiable.
        List<InstallerDetails> installerDetails = new ArrayList<InstallerDetails>(installers.size());
        for (Installer installer : installers) {
            boolean duplicate = false;
            if (findInstaller(installer) == null) {
                // Checked only for new installers, so a known duplicate is still reported even
                // when its SHA-1 is null.
                if (installer.getChecksum() == null) {
                    logger.warn("The SHA-1 for the installer " + installer.getAppName() + " is null. This installer will not be added to Solidcore Rules Installers.");
                    continue;
                }
                saveInstaller(installer);
            }
            else {
                duplicate = true;
            }

            InstallerDetails installerDetail = new InstallerDetails(installer.getAppName());
            installerDetail.setDuplicate(duplicate);
            installerDetails.add(installerDetail);
        }

        return Collections.unmodifiableList(installerDetails);
    }

    @Override
    public void checkAndAddInstallers(RuleGroup group) {
        // Rules are grouped by type and then by rule id, so each inner list holds the attribute
        // rows of one installer entry.
        Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = group.getRuleGroupRulesMapByType();

        Map<Integer, List<RuleGroupRule>> installerRulesMap = grpRulesMap.get(PolicyConstants.Type.INSTALLER.getValue());

        Map<String, Installer> installerResult = new HashMap<String, Installer>();
        // Groups with no installer rules add nothing.
        if (installerRulesMap != null) {
            getInstallerMap(installerRulesMap, installerResult);

            for (Installer installerToAdd : installerResult.values()) {
                // Merged installers are saved only when findInstaller reports no matching stored
                // record.
                if (findInstaller(installerToAdd) == null) {
                    saveInstaller(installerToAdd);
                }
            }

        }

    }

    /**
     * Builds installers from the rule groups of one group and merges the entries that share name,
     * version and vendor. Rule sets that do not form a unit entry are skipped.
     */
    private void getInstallerMap(Map<Integer, List<RuleGroupRule>> installerRulesMap, Map<String, Installer> result) {

        for (Map.Entry<Integer, List<RuleGroupRule>> entry : installerRulesMap.entrySet()) {
            List<RuleGroupRule> rules = entry.getValue();
            InstallerUnitVO installerUnitVO = InstallerUtil.getInstallerUnitVO(rules);
            if (ObjectUtils.equals(installerUnitVO, null)) {
                continue;
            }

            Installer installer = InstallerUtil.createInstaller(installerUnitVO);

            // The key is name-version-vendor, with "<NULL>" for an empty part. Example: app "X",
            // version "1", no vendor gives "X-1-<NULL>".
            String key = installer.getAppName();

            if (StringUtils.isNotEmpty(installer.getVersion())) {
                key += "-" + installer.getVersion();
            }
            else {
                key += "-<NULL>";
            }

            if (StringUtils.isNotEmpty(installer.getVendor())) {
                key += "-" + installer.getVendor();
            }
            else {
                key += "-<NULL>";
            }

            if (result.isEmpty()) {
                result.put(key, installer);
                continue;
            }

            // startsWith catches both the bare key and the suffixed variants made below, such as
            // "X-1-<NULL>_1".
            List<String> keysToCheck = new ArrayList<String>();
            for (String keyToAdd : result.keySet()) {
                if (keyToAdd.startsWith(key)) {
                    keysToCheck.add(keyToAdd);
                }
            }

            if (keysToCheck.isEmpty()) {
                result.put(key, installer);
                continue;
            }
            boolean wasAdded = false;

            // The first matching entry that can take a missing checksum absorbs this installer,
            // and no new entry is created.
            for (String keyToCHeck : keysToCheck) {
                if (wasAdded(result.get(keyToCHeck), installer)) {
                    wasAdded = true;
                    break;
                }
            }
            if (!wasAdded) {
                String KeyToAdd = key;
                // keysToCheck is non-empty here, so a suffix is always added. With "X-1-<NULL>"
                // and "X-1-<NULL>_1" present, the new key is "X-1-<NULL>_2".
                if (keysToCheck.size() >= 1) {
                    KeyToAdd += "_" + keysToCheck.size();
                }
                result.put(KeyToAdd, installer);
            }
        }
    }

    private boolean wasAdded(Installer installerResult, Installer installer) {

        // Mutates the stored installer. Only one field is filled per call, and SHA-1 takes
        // priority: if the stored entry lacks both checksums and the incoming one has both, only
        // the SHA-1 is copied.
        if (StringUtils.isNotEmpty(installer.getChecksum()) && (StringUtils.isEmpty(installerResult.getChecksum()))) {
            installerResult.setChecksum(installer.getChecksum());
            return true;
        }

        // Reached only when no SHA-1 was copied. It fills a missing SHA-256, for example when the
        // stored entry came from a SHA-1 rule and this one from a SHA-256 rule.
        if (StringUtils.isNotEmpty(installer.getChecksum256()) && (StringUtils.isEmpty(installerResult.getChecksum256()))) {
            installerResult.setChecksum256(installer.getChecksum256());
            return true;
        }
        return false;
    }

    @Override
    public Set<RuleGroupRule> getInstallerRules(Collection<Installer> installersToBeAdded, int groupId, int firstRuleId) {

        // Null or empty input returns an immutable empty set, so callers must not add to it.
        Set<RuleGroupRule> ruleGroupRules = Collections.emptySet();
        int ruleId = firstRuleId;
        if (installersToBeAdded != null && !installersToBeAdded.isEmpty()) {
            ruleGroupRules = new HashSet<RuleGroupRule>();
            for (Installer installer : installersToBeAdded) {
                // Unlike addToRuleGroup, SHA-1 rules are made for every installer without checking
                // existing checksums. Example: with firstRuleId 5, an installer with SHA-256 takes
                // ids 5 and 6, and a following one without SHA-256 takes 7.
                ruleGroupRules.addAll(prepareInstallerRulesForSHA1(installer, groupId, ruleId));
                ruleId++; // rule id for next installer.
                if (CommonUtilities.isNotEmpty(installer.getChecksum256())) {
                    ruleGroupRules.addAll(prepareInstallerRulesForSHA256(installer, groupId, ruleId));
                    ruleId++; // rule id for SHA256 rule.
                }
            }
        }

        return ruleGroupRules;
    }

    @Override
    public Set<RuleGroupRule> prepareInstallerRulesForSHA1(Installer installer, int groupId, int ruleId) {

        // A null installer produces no rules instead of failing, and the empty set returned is
        // immutable.
        if (installer == null) {
            logger.warn("Installer instance is null. No rules will be created");
            return Collections.emptySet();
        }

        Set<RuleGroupRule> installerRulesForSHA1 = new HashSet<RuleGroupRule>();
        // The version attribute comes from getFullVersion applied to the name and version
        // together.
        String version = InstallerUtil.getFullVersion(installer.getAppName(), installer.getVersion());
        String makeBy = "checksum";
        String defaultTag = "";

        // These six rows share one ruleId and together describe one installer entry. The "cksum"
        // row is the attribute that the usage lookups search on.
        installerRulesForSHA1.add(RuleGroupUtil.createRule(groupId, "version", version, ruleId));
        installerRulesForSHA1.add(RuleGroupUtil.createRule(groupId, "cksum", installer.getChecksum(), ruleId));
        installerRulesForSHA1.add(RuleGroupUtil.createRule(groupId, "ruletype", makeBy, ruleId));
        installerRulesForSHA1.add(RuleGroupUtil.createRule(groupId, "vendor", installer.getVendor(), ruleId));
        installerRulesForSHA1.add(RuleGroupUtil.createRule(groupId, "tag", defaultTag, ruleId));
        installerRulesForSHA1.add(RuleGroupUtil.createRule(groupId, "type", PolicyConstants.Type.INSTALLER.getValue(), ruleId));

        return installerRulesForSHA1;
    }

    @Override
    public Set<RuleGroupRule> prepareInstallerRulesForSHA256(Installer installer, int groupId, int ruleId) {

        // Same null handling as the SHA-1 variant.
        if (installer == null) {
            logger.warn("Installer instance is null. No rules will be created");
            return Collections.emptySet();
        }

        Set<RuleGroupRule> installerRulesForSHA256 = new HashSet<RuleGroupRule>();
        String version = InstallerUtil.getFullVersion(installer.getAppName(), installer.getVersion());
        String makeBy = "checksum256";
        // This tag is the same "_sha-256" suffix that getSelectedInstallers appends for SHA-256
        // unit entries.
        String defaultTag = "_sha-256";

        installerRulesForSHA256.add(RuleGroupUtil.createRule(groupId, "version", version, ruleId));
        // The SHA-256 value is stored under "cksum256", so usage lookups by "cksum" do not see
        // these rules.
        installerRulesForSHA256.add(RuleGroupUtil.createRule(groupId, "cksum256", installer.getChecksum256(), ruleId));
        installerRulesForSHA256.add(RuleGroupUtil.createRule(groupId, "ruletype", makeBy, ruleId));
        installerRulesForSHA256.add(RuleGroupUtil.createRule(groupId, "vendor", installer.getVendor(), ruleId));
        installerRulesForSHA256.add(RuleGroupUtil.createRule(groupId, "tag", defaultTag, ruleId));
        installerRulesForSHA256.add(RuleGroupUtil.createRule(groupId, "type", PolicyConstants.Type.INSTALLER.getValue(), ruleId));

        return installerRulesForSHA256;
    }
}
