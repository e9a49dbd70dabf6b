/*
 * Compares two MonPolicyDetailedVO rule groups by handing each of six rule lists to a dedicated
 * comparator and merging the outputs into one ComparisonResult. compareRuleGroups stores the
 * comparator context on the instance first. It then processes paths, registry entries, extensions,
 * processes, users and advanced filters in that order. Each private helper skips its category when
 * notBothSideRulesEmpty returns false, and otherwise appends its comparator's result. The
 * comparators arrive through the setters, and each must be set before a comparison that has rules
 * in its category.
 */
package com.zenrivio.scor.comparator.policy.ruleGroupComparators;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.comparator.common.ComparatorContext;
import com.zenrivio.scor.comparator.common.ComparatorUtilities;
import com.zenrivio.scor.comparator.policy.ruleComparators.ExtensionRuleComparator;
import com.zenrivio.scor.comparator.policy.ruleComparators.FileRuleComparator;
import com.zenrivio.scor.comparator.policy.ruleComparators.FilterRuleComparator;
import com.zenrivio.scor.comparator.policy.ruleComparators.ProgramRuleComparator;
import com.zenrivio.scor.comparator.policy.ruleComparators.RegistryRuleComparator;
import com.zenrivio.scor.comparator.policy.ruleComparators.UserRuleComparator;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.policy.ui.vo.MonFilePolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.MonPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This binds the base class to MonPolicyDetailedVO; the stored context and the locale come from
 * RuleGroupComparatorBase.
 */
public class FimRuleRuleGroupComparator extends RuleGroupComparatorBase<MonPolicyDetailedVO>
{
    private static final Logger logger = SCLogger.getLogger();
    /**
     * All six comparators are concrete classes injected through the setters below. One left null
     * fails with a NullPointerException only once its category has rules to compare.
     */
    private FileRuleComparator fileRuleComparator;
    private RegistryRuleComparator registryRuleComparator;
    private ExtensionRuleComparator extensionRuleComparator;
    private ProgramRuleComparator programRuleComparator;
    private UserRuleComparator userRuleComparator;
    private FilterRuleComparator filterRuleComparator;

    /**
     * Each setter replaces the comparator used by every later compareRuleGroups call on this
     * instance.
     */
    public FilterRuleComparator getFilterRuleComparator()
    {
        return filterRuleComparator;
    }

    public void setFilterRuleComparator(FilterRuleComparator filterRuleComparator)
    {
        this.filterRuleComparator = filterRuleComparator;
    }

    public UserRuleComparator getUserRuleComparator()
    {
        return userRuleComparator;
    }

    public void setUserRuleComparator(UserRuleComparator userRuleComparator)
    {
        this.userRuleComparator = userRuleComparator;
    }

    public ProgramRuleComparator getProgramRuleComparator()
    {
        return programRuleComparator;
    }

    public void setProgramRuleComparator(ProgramRuleComparator programRuleComparator)
    {
        this.programRuleComparator = programRuleComparator;
    }

    public ExtensionRuleComparator getExtensionRuleComparator()
    {
        return extensionRuleComparator;
    }

    public void setExtensionRuleComparator(ExtensionRuleComparator extensionRuleComparator)
    {
        this.extensionRuleComparator = extensionRuleComparator;
    }

    public RegistryRuleComparator getRegistryRuleComparator()
    {
        return registryRuleComparator;
    }

    public void setRegistryRuleComparator(RegistryRuleComparator registryRuleComparator)
    {
        this.registryRuleComparator = registryRuleComparator;
    }

    public FileRuleComparator getFileRuleComparator()
    {
        return fileRuleComparator;
    }

    public void setFileRuleComparator(FileRuleComparator fileRuleComparator)
    {
        this.fileRuleComparator = fileRuleComparator;
    }

    /**
     * Both groups must be non-null. The left one is read for the log message, which is built even
     * when debug is disabled, and both are read for every category.
     */
    @Override
    public ComparisonResult compareRuleGroups(MonPolicyDetailedVO leftRuleGroup, MonPolicyDetailedVO rightRuleGroup, ComparatorContext comparatorContext) throws EpoValidateException
    {
        logger.debug("Starting processing of rule group comparison for rule group" + leftRuleGroup.getGroupName());
        // The context is set first because every helper reads it back through getComparatorContext
        // instead of receiving it as an argument.
        setComparatorContext(comparatorContext);
        // This result collects the output of every category. Any EpoValidateException stops the
        // remaining categories, and the result is then never returned.
        ComparisonResult result = new ComparisonResult(getLocale());

        // Getter and comparator names differ for three categories: getPath feeds the file
        // comparator, getProcess the program comparator and getAdvanced the filter comparator.
        logger.debug("adding file comparison result");

        //add files comparison result
        addFileComparison(leftRuleGroup.getPath(), rightRuleGroup.getPath(), result);

        logger.debug("adding registry comparison result");
        //add registry comparison result
        addRegistryComparison(leftRuleGroup.getRegistry(), rightRuleGroup.getRegistry(), result);

        logger.debug("adding extension comparison result");
        // add extension result
        addExtensionComparison(leftRuleGroup.getExtensions(), rightRuleGroup.getExtensions(), result);

        logger.debug("adding program result");
        // add program result
        addProgramComparison(leftRuleGroup.getProcess(), rightRuleGroup.getProcess(), result);

        logger.debug("adding users comparison result");
        //add users result
        addUserComparison(leftRuleGroup.getUsers(), rightRuleGroup.getUsers(), result);

        // Filters run last, so their differences are appended after those of all other categories.
        logger.debug("adding filter comparison result");
        // add filters
        addFilterGroupComparison(leftRuleGroup.getAdvanced(), rightRuleGroup.getAdvanced(), result);

        // Nothing has been appended here when notBothSideRulesEmpty returned false for all six
        // categories.
        return result;
    }

    /**
     * Advanced filters arrive as MonAefVO lists rather than PolicyUnitVO, so they go to a
     * comparator of their own.
     */
    private void addFilterGroupComparison(List<MonAefVO> leftFilters, List<MonAefVO> rightFilters, ComparisonResult result) throws EpoValidateException
    {
        // A false result skips the category entirely, so filterRuleComparator is not touched and
        // may be unset.
        if (ComparatorUtilities.notBothSideRulesEmpty(leftFilters, rightFilters))
        {
            // The context passed here is the one stored at the start of compareRuleGroups, so
            // every category is compared under the same context.
            ComparisonResult filterResult = filterRuleComparator.compareRules(leftFilters, rightFilters, getComparatorContext());
            // Merging into the shared result is why these helpers return nothing.
            ComparatorUtilities.appendComparisonResults(result, filterResult);
        }
    }

    /**
     * Users, processes, extensions and registry entries all arrive as PolicyUnitVO lists; only the
     * getter and the chosen comparator tell them apart.
     */
    private void addUserComparison(List<PolicyUnitVO> leftUsers, List<PolicyUnitVO> rightUsers, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftUsers, rightUsers))
        {
            ComparisonResult userResult = userRuleComparator.compareRules(leftUsers, rightUsers, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, userResult);
        }
    }

    private void addProgramComparison(List<PolicyUnitVO> leftProcess, List<PolicyUnitVO> rightProcess, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftProcess, rightProcess))
        {
            ComparisonResult programResult = programRuleComparator.compareRules(leftProcess, rightProcess, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, programResult);
        }
    }

    private void addExtensionComparison(List<PolicyUnitVO> leftExtensions, List<PolicyUnitVO> rightExtensions, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftExtensions, rightExtensions))
        {
            ComparisonResult extensionResult = extensionRuleComparator.compareRules(leftExtensions, rightExtensions, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, extensionResult);
        }
    }

    private void addRegistryComparison(List<PolicyUnitVO> leftRegistry, List<PolicyUnitVO> rightRegistry, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftRegistry, rightRegistry))
        {
            ComparisonResult registryResult = registryRuleComparator.compareRules(leftRegistry, rightRegistry, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, registryResult);
        }
    }

    /**
     * Paths are MonFilePolicyUnitVO lists. This helper runs first, so its differences are the
     * first appended to result.
     */
    private void addFileComparison(List<MonFilePolicyUnitVO> leftPath, List<MonFilePolicyUnitVO> rightPath, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftPath, rightPath))
        {
            ComparisonResult filesResult = fileRuleComparator.compareRules(leftPath, rightPath, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, filesResult);
        }
    }
}
