/*
 * Compares two CCPolicyDetailedVO rule groups category by category and gathers the differences
 * into one ComparisonResult. compareRuleGroups stores the comparator context on the instance, then
 * walks six rule lists in a fixed order: read-protected files, write-protected files,
 * write-protected registry entries, updaters, trusted users and trusted groups. Each private
 * helper hands a left/right pair of lists to the matching per-rule comparator and appends what
 * that comparator returns. The six comparators are supplied through the setters and must be set
 * before any comparison that has rules in their category, because the helpers call them without a
 * null check.
 */
package com.zenrivio.scor.comparator.policy.ruleGroupComparators;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.comparator.common.ComparatorContext;
import com.zenrivio.scor.comparator.common.ComparatorUtilities;
import com.zenrivio.scor.comparator.policy.ruleComparators.ReadProtectedFilesRuleComparator;
import com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparator;
import com.zenrivio.scor.comparator.policy.ruleComparators.WriteProtectedFilesRuleComparator;
import com.zenrivio.scor.comparator.policy.ruleComparators.WriteProtectedRegistryRuleComparator;
import com.zenrivio.scor.policy.ui.vo.CCPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The type argument ties compareRuleGroups to CCPolicyDetailedVO, while the stored context and the
 * locale come from RuleGroupComparatorBase through setComparatorContext, getComparatorContext and
 * getLocale.
 */
public class CcRuleGroupComparator extends RuleGroupComparatorBase<CCPolicyDetailedVO>
{
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Each comparator field stays null until its setter runs. A null one fails with a
     * NullPointerException only once notBothSideRulesEmpty returns true for its category.
     */
    private ReadProtectedFilesRuleComparator readProtectedFilesRuleComparator;
    private WriteProtectedFilesRuleComparator writeProtectedFilesRuleComparator;
    private WriteProtectedRegistryRuleComparator writeProtectedRegistryRuleComparator;
    /**
     * These three are declared through the generic RuleComparator interface, so any implementation
     * for the element type can be set; the three above require their specific concrete classes.
     */
    private RuleComparator<UpdaterUnitVO> updaterRuleComparator;
    private RuleComparator<TrustedUserVO> trustedUserRuleComparator;
    private RuleComparator<TrustedGroupVO> trustedGroupRuleComparator;

    /**
     * Each setter replaces the comparator used by every later compareRuleGroups call on this
     * instance.
     */
    public RuleComparator<TrustedUserVO> getTrustedUserRuleComparator()
    {
        return trustedUserRuleComparator;
    }

    public void setTrustedUserRuleComparator(RuleComparator<TrustedUserVO> trustedUserRuleComparator)
    {
        this.trustedUserRuleComparator = trustedUserRuleComparator;
    }

    public RuleComparator<TrustedGroupVO> getTrustedGroupRuleComparator()
    {
        return trustedGroupRuleComparator;
    }

    public void setTrustedGroupRuleComparator(RuleComparator<TrustedGroupVO> trustedGroupRuleComparator)
    {
        this.trustedGroupRuleComparator = trustedGroupRuleComparator;
    }

    public RuleComparator<UpdaterUnitVO> getUpdaterRuleComparator()
    {
        return updaterRuleComparator;
    }

    public void setUpdaterRuleComparator(RuleComparator<UpdaterUnitVO> updaterRuleComparator)
    {
        this.updaterRuleComparator = updaterRuleComparator;
    }

    public WriteProtectedRegistryRuleComparator getWriteProtectedRegistryRuleComparator()
    {
        return writeProtectedRegistryRuleComparator;
    }

    public void setWriteProtectedRegistryRuleComparator(WriteProtectedRegistryRuleComparator writeProtectedRegistryRuleComparator)
    {
        this.writeProtectedRegistryRuleComparator = writeProtectedRegistryRuleComparator;
    }

    public WriteProtectedFilesRuleComparator getWriteProtectedFilesRuleComparator()
    {
        return writeProtectedFilesRuleComparator;
    }

    public void setWriteProtectedFilesRuleComparator(WriteProtectedFilesRuleComparator writeProtectedFilesRuleComparator)
    {
        this.writeProtectedFilesRuleComparator = writeProtectedFilesRuleComparator;
    }

    public ReadProtectedFilesRuleComparator getReadProtectedFilesRuleComparator()
    {
        return readProtectedFilesRuleComparator;
    }

    public void setReadProtectedFilesRuleComparator(ReadProtectedFilesRuleComparator readProtectedFilesRuleComparator)
    {
        this.readProtectedFilesRuleComparator = readProtectedFilesRuleComparator;
    }

    /**
     * Both groups must be non-null. The left one is dereferenced for the log message, whose string
     * is built even when debug logging is off, and both are read for every category.
     */
    @Override
    public ComparisonResult compareRuleGroups(CCPolicyDetailedVO leftRuleGroup, CCPolicyDetailedVO rightRuleGroup, ComparatorContext comparatorContext) throws EpoValidateException
    {
        logger.debug("Starting processing of rule group comparison for rule group" + leftRuleGroup.getGroupName());
        // The context is set before the helpers run because each helper reads it back through
        // getComparatorContext instead of taking it as a parameter.
        setComparatorContext(comparatorContext);
        // This one result collects all six categories. It is returned only if every comparator
        // finishes, since an EpoValidateException from any helper propagates and the partly filled
        // result is dropped.
        ComparisonResult result = new ComparisonResult(getLocale());

        // The categories run in this fixed order, so their results are appended in the same
        // sequence. Reordering these calls changes the order in which results are appended.
        logger.debug("adding read protected files comparison result");
        // add read protected files rules
        addReadProtectFileComparison(leftRuleGroup.getRpFiles(), rightRuleGroup.getRpFiles(), result);

        logger.debug("adding write protected files comparison result");
        // add write protected files rules
        addWriteProtectFileComparison(leftRuleGroup.getWpFiles(), rightRuleGroup.getWpFiles(), result);

        logger.debug("adding write protected registries comparison result");
        // add write protected registries rules
        addWriteProtectRegistryComparison(leftRuleGroup.getWpRegs(), rightRuleGroup.getWpRegs(), result);

        logger.debug("adding updater comparison result");
        // add updater rules
        addUpdaterComparison(leftRuleGroup.getUpdaters(), rightRuleGroup.getUpdaters(), result);

        logger.debug("adding trusted users comparison result");
        // add trusted users rules
        addTrustedUserComparison(leftRuleGroup.getTrustedUsers(), rightRuleGroup.getTrustedUsers(), result);

        logger.debug("adding trusted groups comparison result");
        // add trusted groups rules
        addTrustedGroupComparison(leftRuleGroup.getTrustedGroups(), rightRuleGroup.getTrustedGroups(), result);

        // If every category was skipped, this is the freshly created result with nothing appended.
        return result;
    }

    /**
     * Like the five helpers below, this calls its comparator only when notBothSideRulesEmpty
     * returns true for the pair. Otherwise the comparator is never touched, so it may even be
     * unset.
     */
    private void addTrustedGroupComparison(List<TrustedGroupVO> leftTrustedGroups, List<TrustedGroupVO> rightTrustedGroups, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftTrustedGroups, rightTrustedGroups))
        {
            // The instance's stored context is passed through, so every category is compared under
            // the context set at the start of compareRuleGroups.
            ComparisonResult trustedGroupResult = trustedGroupRuleComparator.compareRules(leftTrustedGroups, rightTrustedGroups, getComparatorContext());
            // The category result is merged into the shared result rather than returned, which is
            // why the helpers are void.
            ComparatorUtilities.appendComparisonResults(result, trustedGroupResult);
        }
    }

    private void addTrustedUserComparison(List<TrustedUserVO> leftTrustedUsers, List<TrustedUserVO> rightTrustedUsers, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftTrustedUsers, rightTrustedUsers))
        {
            ComparisonResult trustedUserResult = trustedUserRuleComparator.compareRules(leftTrustedUsers, rightTrustedUsers, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, trustedUserResult);
        }
    }

    private void addUpdaterComparison(List<UpdaterUnitVO> leftUpdaters, List<UpdaterUnitVO> rightUpdaters, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftUpdaters, rightUpdaters))
        {
            ComparisonResult updaterResult = updaterRuleComparator.compareRules(leftUpdaters, rightUpdaters, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, updaterResult);
        }
    }

    /**
     * Registry rules share the PolicyUnitVO element type with both file categories. Only the
     * getter that supplied the lists and the comparator that receives them tell them apart.
     */
    private void addWriteProtectRegistryComparison(List<PolicyUnitVO> leftWpRegs, List<PolicyUnitVO> rightWpRegs, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftWpRegs, rightWpRegs))
        {
            ComparisonResult wpRegsResult = writeProtectedRegistryRuleComparator.compareRules(leftWpRegs, rightWpRegs, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, wpRegsResult);
        }
    }

    private void addWriteProtectFileComparison(List<PolicyUnitVO> leftWpFiles, List<PolicyUnitVO> rightWpFiles, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftWpFiles, rightWpFiles))
        {
            ComparisonResult wpFilesResult = writeProtectedFilesRuleComparator.compareRules(leftWpFiles, rightWpFiles, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, wpFilesResult);
        }
    }

    /**
     * This helper runs first in compareRuleGroups, so its differences are appended to the
     * still-empty result.
     */
    private void addReadProtectFileComparison(List<PolicyUnitVO> leftRpFiles, List<PolicyUnitVO> rightRpFiles, ComparisonResult result) throws EpoValidateException
    {
        if (ComparatorUtilities.notBothSideRulesEmpty(leftRpFiles, rightRpFiles))
        {
            ComparisonResult rpFilesResult = readProtectedFilesRuleComparator.compareRules(leftRpFiles, rightRpFiles, getComparatorContext());
            ComparatorUtilities.appendComparisonResults(result, rpFilesResult);
        }
    }
}
