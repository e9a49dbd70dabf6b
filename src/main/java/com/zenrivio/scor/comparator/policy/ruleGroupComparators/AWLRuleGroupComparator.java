/*
 * Compares two application control policies category by category and merges the per-category
 * results into one ComparisonResult. The ten rule comparators are injected through setters.
 * compareRuleGroups stores the comparator context and then calls one add method per category in a
 * fixed order, from updaters through execution control. Each add method takes the matching lists
 * from both policies, passes them with the stored context to its rule comparator, and appends what
 * comes back to the shared result. A category for which notBothSideRulesEmpty returns false is
 * skipped without its comparator being called.
 */
package com.zenrivio.scor.comparator.policy.ruleGroupComparators;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.comparator.common.ComparatorContext;
import com.zenrivio.scor.comparator.common.ComparatorUtilities;
import com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparator;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The context passed to compareRuleGroups goes to the base class through setComparatorContext and
 * is read back by every add method, so an instance reused for several comparisons works with the
 * newest context each time.
 */
public class AWLRuleGroupComparator extends RuleGroupComparatorBase<ApplicationControlPolicyVO> {

    private static final Logger logger = SCLogger.getLogger();

    // rule comparators
    private RuleComparator<UpdaterUnitVO> updaterRuleComparator;
    /**
     * Each comparator field stays null until its setter runs, and its add method calls it as soon
     * as notBothSideRulesEmpty passes for that category, so every comparator must be set before
     * compareRuleGroups meets such lists.
     */
    private RuleComparator<AllowBanBinaryVO> binaryRuleComparator;
    private RuleComparator<TrustedUserVO> trustedUserRuleComparator;
    private RuleComparator<TrustedGroupVO> trustedGroupRuleComparator;
    private RuleComparator<PublisherUnitVO> publisherRuleComparator;
    private RuleComparator<AttributeUnitVO> exceptionRuleComparator;
    private RuleComparator<InstallerUnitVO> installerRuleComparator;
    private RuleComparator<TrustedDirectoriesVO> trustedDirectoryRuleComparator;
    private RuleComparator<MonAefVO> filterRuleComparator;
    private RuleComparator<ExecutionControlVO> executionControlRuleComparator;

    public RuleComparator<ExecutionControlVO> getExecutionControlRuleComparator() {
        return executionControlRuleComparator;
    }

    /**
     * Setters assign the given comparator directly, with no null check, and the next
     * compareRuleGroups call uses whatever was assigned last.
     */
    public void setExecutionControlRuleComparator(RuleComparator<ExecutionControlVO> executionControlRuleComparator) {
        this.executionControlRuleComparator = executionControlRuleComparator;
    }

    /**
     * This comparator receives the policy's getAdvanced list, the custom filter rules.
     */
    public RuleComparator<MonAefVO> getFilterRuleComparator() {
        return filterRuleComparator;
    }

    public void setFilterRuleComparator(RuleComparator<MonAefVO> filterRuleComparator) {
        this.filterRuleComparator = filterRuleComparator;
    }

    public RuleComparator<TrustedDirectoriesVO> getTrustedDirectoryRuleComparator() {
        return trustedDirectoryRuleComparator;
    }

    public void setTrustedDirectoryRuleComparator(RuleComparator<TrustedDirectoriesVO> trustedDirectoryRuleComparator) {
        this.trustedDirectoryRuleComparator = trustedDirectoryRuleComparator;
    }

    /**
     * This comparator is fed the policy's getAttributes list, which holds the exception rules as
     * AttributeUnitVO items.
     */
    public RuleComparator<AttributeUnitVO> getExceptionRuleComparator() {
        return exceptionRuleComparator;
    }

    public void setExceptionRuleComparator(RuleComparator<AttributeUnitVO> exceptionRuleComparator) {
        this.exceptionRuleComparator = exceptionRuleComparator;
    }

    /**
     * This comparator receives the policy's getApps list, which holds InstallerUnitVO items.
     */
    public RuleComparator<InstallerUnitVO> getInstallerRuleComparator() {
        return installerRuleComparator;
    }

    public void setInstallerRuleComparator(RuleComparator<InstallerUnitVO> installerRuleComparator) {
        this.installerRuleComparator = installerRuleComparator;
    }

    public RuleComparator<PublisherUnitVO> getPublisherRuleComparator() {
        return publisherRuleComparator;
    }

    public void setPublisherRuleComparator(RuleComparator<PublisherUnitVO> publisherRuleComparator) {
        this.publisherRuleComparator = publisherRuleComparator;
    }

    public RuleComparator<TrustedGroupVO> getTrustedGroupRuleComparator() {
        return trustedGroupRuleComparator;
    }

    public void setTrustedGroupRuleComparator(RuleComparator<TrustedGroupVO> trustedGroupRuleComparator) {
        this.trustedGroupRuleComparator = trustedGroupRuleComparator;
    }

    public RuleComparator<TrustedUserVO> getTrustedUserRuleComparator() {
        return trustedUserRuleComparator;
    }

    public void setTrustedUserRuleComparator(
            RuleComparator<TrustedUserVO> trustedUserRuleComparator) {
        this.trustedUserRuleComparator = trustedUserRuleComparator;
    }

    public RuleComparator<AllowBanBinaryVO> getBinaryRuleComparator() {
        return binaryRuleComparator;
    }

    public void setBinaryRuleComparator(RuleComparator<AllowBanBinaryVO> binaryRuleComparator) {
        this.binaryRuleComparator = binaryRuleComparator;
    }

    public RuleComparator<UpdaterUnitVO> getUpdaterRuleComparator() {
        return this.updaterRuleComparator;
    }

    public void setUpdaterRuleComparator(
            RuleComparator<UpdaterUnitVO> updaterRuleComparator) {
        this.updaterRuleComparator = updaterRuleComparator;
    }

    /**
     * Builds a new result on each call and returns it after all ten categories have run; the left
     * group's name is used only in the debug log.
     */
    @Override
    public ComparisonResult compareRuleGroups(ApplicationControlPolicyVO leftRuleGroup,
                                              ApplicationControlPolicyVO rightRuleGroup, ComparatorContext comparatorContext)
            throws EpoValidateException {


        logger.debug("Starting processing of rule group comparison for rule group" + leftRuleGroup.getGroupName());

        // This must come before the add methods, since each of them passes getComparatorContext()
        // to its rule comparator; setting it later would run the comparators with the previous
        // call's context, or with none on a first call.
        setComparatorContext(comparatorContext);

        // Every category appends into this one object, so later categories add to what the earlier
        // ones left.
        ComparisonResult result = new ComparisonResult(getLocale());

        // triggers comparison of the updaters vo list
        logger.debug("adding updater comparison result");
        // Categories run in this order, each appending to result; an EpoValidateException from any
        // rule comparator leaves the method at that point, the remaining categories are not
        // compared, and no result is returned.
        addUpdaterComparison(leftRuleGroup.getUpdaters(), rightRuleGroup.getUpdaters(), result);

        // triggers comparison of the allow ban binary vo list
        logger.debug("adding allow/ban file comparison result");
        addBinaryAllowBanComparison(leftRuleGroup.getBinaries(), rightRuleGroup.getBinaries(), result);

        // triggers the comparison of the trusted user rules
        logger.debug("adding trusted user comparison result");
        addTrustedUserComparison(leftRuleGroup.getTrustedUsers(), rightRuleGroup.getTrustedUsers(), result);

        // triggers the comparison of the trusted groups rules
        logger.debug("adding trusted group comparison result");
        addTrustedGroupComparison(leftRuleGroup.getTrustedGroups(), rightRuleGroup.getTrustedGroups(), result);

        // triggers the comparison of the trusted publisher
        logger.debug("adding publisher group comparison result");
        addPublisherGroupComparison(leftRuleGroup.getPublishers(), rightRuleGroup.getPublishers(), result);

        // triggers the comparison of the trusted app
        logger.debug("adding installer group comparison result");
        addInstallerGroupComparison(leftRuleGroup.getApps(), rightRuleGroup.getApps(), result);

        // triggers the comparison of the exceptions rules
        logger.debug("adding exception group comparison result");
        addExceptionGroupComparison(leftRuleGroup.getAttributes(), rightRuleGroup.getAttributes(), result);

        // trigger the comparison of the trusted directory
        logger.debug("adding trusted directory group comparison result");
        addTrustedDirectoryGroupComparison(leftRuleGroup.getTrustedDirectories(), rightRuleGroup.getTrustedDirectories(), result);

        // triggers the comparison of custom filter rules
        logger.debug("adding filter comparison result");
        addFilterGroupComparison(leftRuleGroup.getAdvanced(), rightRuleGroup.getAdvanced(), result);

        // trigger the comparison of the execution control
        logger.debug("adding execution control comparison result");
        addExecutionControlComparison(leftRuleGroup.getExecControlVOs(),rightRuleGroup.getExecControlVOs(),result);

        return result;
    }

    /**
     * When notBothSideRulesEmpty returns false, filterRuleComparator is not called and result is
     * left unchanged; otherwise the comparator's result, built with the stored context, is
     * appended to result. The nine other add methods follow this same guard, compare and append
     * pattern.
     */
    private void addFilterGroupComparison(List<MonAefVO> leftFilters,
                                          List<MonAefVO> rightFilters, ComparisonResult result) throws EpoValidateException {

        if (ComparatorUtilities.notBothSideRulesEmpty(leftFilters, rightFilters)) {
            ComparisonResult filterResult = filterRuleComparator.compareRules(leftFilters, rightFilters, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, filterResult);
        }
    }

    /**
     * Trusted directories follow the shared pattern, so trustedDirectoryRuleComparator must be set
     * whenever the guard passes for these lists.
     */
    private void addTrustedDirectoryGroupComparison(List<TrustedDirectoriesVO> leftTrustedDirectories, List<TrustedDirectoriesVO> rightTrustedDirectories, ComparisonResult result) throws EpoValidateException {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftTrustedDirectories, rightTrustedDirectories)) {
            ComparisonResult trustedDirectoryResult = trustedDirectoryRuleComparator.compareRules(leftTrustedDirectories, rightTrustedDirectories, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, trustedDirectoryResult);
        }
    }

    /**
     * Exception rules arrive as AttributeUnitVO lists taken from the policy's attributes, and they
     * are compared by exceptionRuleComparator.
     */
    private void addExceptionGroupComparison(
            List<AttributeUnitVO> leftExceptions, List<AttributeUnitVO> rightExceptions, ComparisonResult result) throws EpoValidateException {

        if (ComparatorUtilities.notBothSideRulesEmpty(leftExceptions, rightExceptions)) {
            ComparisonResult exceptionResult = exceptionRuleComparator.compareRules(leftExceptions, rightExceptions, getComparatorContext());

            ComparatorUtilities.appendComparisonResults(result, exceptionResult);
        }
    }

    /**
     * The installer lists come from the policy's getApps, so installerRuleComparator is what
     * compares trusted applications.
     */
    private void addInstallerGroupComparison(
            List<InstallerUnitVO> leftInstallers, List<InstallerUnitVO> rightInstallers, ComparisonResult result) throws EpoValidateException {

        if (ComparatorUtilities.notBothSideRulesEmpty(leftInstallers, rightInstallers)) {

            ComparisonResult installerResult = installerRuleComparator.compareRules(leftInstallers, rightInstallers, getComparatorContext());

            ComparatorUtilities.appendComparisonResults(result, installerResult);
        }
    }

    /**
     * Publisher rules use the same guard; an EpoValidateException from publisherRuleComparator
     * propagates to compareRuleGroups without being caught.
     */
    private void addPublisherGroupComparison(
            List<PublisherUnitVO> leftPublishers, List<PublisherUnitVO> rightPublishers, ComparisonResult result) throws EpoValidateException {

        if (ComparatorUtilities.notBothSideRulesEmpty(leftPublishers, rightPublishers)) {
            ComparisonResult publisherResult = publisherRuleComparator.compareRules(leftPublishers, rightPublishers, getComparatorContext());

            ComparatorUtilities.appendComparisonResults(result, publisherResult);
        }
    }

    /**
     * Trusted groups are compared apart from trusted users, each by its own comparator, and they
     * land in result after the trusted user entries.
     */
    private void addTrustedGroupComparison(
            List<TrustedGroupVO> leftTrustedGroups,
            List<TrustedGroupVO> rightTrustedGroups, ComparisonResult result) throws EpoValidateException {

        if (ComparatorUtilities.notBothSideRulesEmpty(leftTrustedGroups, rightTrustedGroups)) {
            ComparisonResult trustedGroupResult = trustedGroupRuleComparator.compareRules(leftTrustedGroups, rightTrustedGroups, getComparatorContext());

            ComparatorUtilities.appendComparisonResults(result, trustedGroupResult);
        }
    }

    /**
     * Trusted users follow the shared pattern and are appended after the allow/ban binaries and
     * before the trusted groups.
     */
    private void addTrustedUserComparison(
            List<TrustedUserVO> leftTrustedUsers,
            List<TrustedUserVO> rightTrustedUsers, ComparisonResult result) throws EpoValidateException {

        if (ComparatorUtilities.notBothSideRulesEmpty(leftTrustedUsers, rightTrustedUsers)) {
            ComparisonResult trustedUserResult = trustedUserRuleComparator.compareRules(leftTrustedUsers, rightTrustedUsers, getComparatorContext());

            ComparatorUtilities.appendComparisonResults(result, trustedUserResult);
        }
    }

    /**
     * Allow and ban binaries come second, so their entries follow the updater entries in the
     * merged result.
     */
    private void addBinaryAllowBanComparison(
            List<AllowBanBinaryVO> leftBinaries,
            List<AllowBanBinaryVO> rightBinaries, ComparisonResult result) throws EpoValidateException {

        if (ComparatorUtilities.notBothSideRulesEmpty(leftBinaries, rightBinaries)) {
            ComparisonResult binaryResult = binaryRuleComparator.compareRules(leftBinaries, rightBinaries, getComparatorContext());

            ComparatorUtilities.appendComparisonResults(result, binaryResult);
        }
    }

    /**
     * Updaters run first, so their entries open the merged result when the guard passes.
     */
    private void addUpdaterComparison(List<UpdaterUnitVO> leftUpdaters,
                                      List<UpdaterUnitVO> rightUpdaters, ComparisonResult result) throws EpoValidateException {

        if (ComparatorUtilities.notBothSideRulesEmpty(leftUpdaters, rightUpdaters)) {
            ComparisonResult updaterResult = updaterRuleComparator.compareRules(leftUpdaters, rightUpdaters, getComparatorContext());

            ComparatorUtilities.appendComparisonResults(result, updaterResult);
        }
    }

    /**
     * Execution control runs last, so its entries, when present, close the merged result.
     */
    private void addExecutionControlComparison(List<ExecutionControlVO> leftExecutionCntrls, List<ExecutionControlVO> rightExecutionCntrls, ComparisonResult result) throws EpoValidateException {

        if(ComparatorUtilities.notBothSideRulesEmpty(leftExecutionCntrls, rightExecutionCntrls)) {
            ComparisonResult exectionControlResult = executionControlRuleComparator.compareRules(leftExecutionCntrls, rightExecutionCntrls, getComparatorContext());

            ComparatorUtilities.appendComparisonResults(result, exectionControlResult);
        }
    }
}
