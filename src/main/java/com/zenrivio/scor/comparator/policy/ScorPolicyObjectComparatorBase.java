/*
 * Serves as the base for policy comparators. comparePolicies rejects a null side, then runs the
 * subclass's executeComparison as work on the injected ScorCommonExecutor, passing the stored user
 * and getTransactionIsolationLevel, and turns any failure into a PolicyComparisonException. The
 * executor, user and platform are set through setters before a comparison, and subclasses read the
 * platform when building their context. Each protected add*Setting helper localizes a row header
 * by resource key, makes both values HTML-safe display text, decides whether the sides match and
 * appends one row to a Section.
 */
package com.zenrivio.scor.comparator.policy;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.comparison.PolicyObjectComparatorBase;
import com.zenrivio.epo.policy.comparison.exception.PolicyComparisonException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.policy.PolicyConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public abstract class ScorPolicyObjectComparatorBase extends
        PolicyObjectComparatorBase implements UserAware {

    private static final Logger logger = SCLogger.getLogger();
    /**
     * The connection util, connection factory and security context holder are only stored and
     * returned here. The executor and user are read by comparePolicies.
     */
    private ScorConnectionUtil connectionUtil;
    private ScorConnectionFactory scorConnectionFactory;
    private SecurityContextHolder securityContextHolder;
    private PolicyConstants.POLICY_OS platform;
    private OrionUser user;
    private ScorCommonExecutor scorCommonExecutor;

    public ScorCommonExecutor getScorCommonExecutor() {
        return this.scorCommonExecutor;
    }

    public void setScorCommonExecutor(ScorCommonExecutor executor) {
        this.scorCommonExecutor = executor;
    }

    public OrionUser getUser() {
        return this.user;
    }

    /**
     * Implements UserAware; the stored user is the one passed to the executor for each comparison.
     */
    @Override
    public void setUser(OrionUser user) {
        this.user = user;
    }

    public PolicyConstants.POLICY_OS getPlatform() {
        return this.platform;
    }

    public void setPlatform(PolicyConstants.POLICY_OS platform) {
        this.platform = platform;
    }

    public ScorConnectionFactory getScorConnectionFactory() {
        return this.scorConnectionFactory;
    }

    public void setScorConnectionFactory(
            ScorConnectionFactory scorConnectionFactory) {
        this.scorConnectionFactory = scorConnectionFactory;
    }

    public com.zenrivio.scor.common.security.SecurityContextHolder getSecurityContextHolder() {
        return this.securityContextHolder;
    }

    public void setSecurityContextHolder(
            SecurityContextHolder securityContextHolder) {
        this.securityContextHolder = securityContextHolder;
    }

    public ScorConnectionUtil getConnectionUtil() {
        return this.connectionUtil;
    }

    public void setConnectionUtil(ScorConnectionUtil connectionUtil) {
        this.connectionUtil = connectionUtil;
    }

    @Override
    public ComparisonResult comparePolicies(final PolicyObject leftSide,
            final PolicyObject rightSide) throws PolicyComparisonException {

        ComparisonResult result = null;

        // Checked before the debug message, because that message reads both names.
        if (leftSide == null || rightSide == null) {
            logger.error("null left or right policy object found while comparing two policy objects");
            throw new PolicyComparisonException(
                    "null left or right policy object");
        }
        logger.debug("begining comparison of policy objects : "
                + leftSide.getName() + " and " + rightSide.getName());

        // The catch takes every Exception, so it also wraps two other failures in a new
        // PolicyComparisonException and logs them a second time: a PolicyComparisonException
        // rethrown from doWork, and a NullPointerException raised when no executor has been set.
        try {
            // we wrap our call to executeComparison just in case the
            // subclass throws something other than PolicyComparisonException.
            result = (ComparisonResult) this.getScorCommonExecutor().execute(
                    new ScorCommonExecutorWork() {
                        @Override
                        public Object doWork() throws Exception {
                            try {
                                // leftSide and rightSide are final so this anonymous work object
                                // can capture them.
                                return executeComparison(leftSide, rightSide);
                            } catch (PolicyComparisonException e) {
                                logger.error(
                                        "Error in comparison of policies", e);
                                throw e;
                            }
                        }
                    }, this.getUser(), getTransactionIsolationLevel());
        } catch (Exception e) {
            logger.error("Error in comparison of policies", e);
            throw new PolicyComparisonException(e);
        }

        return result;
    }

    /**
     * Passed to the executor with each comparison; the base returns -1 and subclasses may override
     * it to supply another level.
     */
    protected int getTransactionIsolationLevel() {
        return -1;

    }

    /**
     * Boolean.TRUE is unboxed to the primitive true for the boolean return.
     */
    public boolean fromPool() {
        return Boolean.TRUE;
    }

    /**
     * Adds a row to a section of a comparison result.
     * 
     * @param resultSection
     *            the section to add the setting to
     * @param SettingHeaderResourceKey
     *            the key to use to get the localized name of the setting
     * @param leftValueString
     *            the left value of the setting
     * @param rightValueString
     *            the right value of the setting
     * @param order
     *            the order of the setting within the section.
     * @throws EpoValidateException
     */
    protected void addBooleanValueSetting(Section resultSection,
            String SettingHeaderResourceKey, String leftValueString,
            String rightValueString, int order) throws EpoValidateException {

        // Both strings are converted through BOOLEAN_VALUES.getValue, and the match is decided on
        // the resulting constants rather than on the raw text.
        CommonConstants.BOOLEAN_VALUES leftValue = CommonConstants.BOOLEAN_VALUES.getValue(leftValueString);
        CommonConstants.BOOLEAN_VALUES rightValue = CommonConstants.BOOLEAN_VALUES.getValue(rightValueString);

        boolean match = leftValue.equals(rightValue);
        String settingHeader = this.getResource().getString(
                SettingHeaderResourceKey, this.getLocale());

        // Each constant is mapped to a resource key through BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP and
        // rendered with getHtmlString in the comparator's locale.
        String leftBooleanString = getHTMLEscapedLocalizedBooleanValue(leftValue);
        String rightBooleanString = getHTMLEscapedLocalizedBooleanValue(rightValue);

        resultSection.addSetting(settingHeader, order, leftBooleanString,
                rightBooleanString, match);

    }

    protected void addBooleanToEnabledDisabledSetting(Section resultSection,
            String SettingHeaderResourceKey, String leftValueString,
            String rightValueString, int order) throws EpoValidateException {

        // Both values must be integer strings; Integer.parseInt throws NumberFormatException for
        // null or non-numeric input, and that exception propagates unchecked to the caller.
        CommonConstants.BOOLEAN_VALUES leftValue = CommonConstants.BOOLEAN_VALUES.getValue(Integer
                .parseInt(leftValueString));
        CommonConstants.BOOLEAN_VALUES rightValue = CommonConstants.BOOLEAN_VALUES.getValue(Integer
                .parseInt(rightValueString));

        boolean match = leftValue.equals(rightValue);
        String settingHeader = this.getResource().getString(
                SettingHeaderResourceKey, this.getLocale());

        // This follows the same steps as addBooleanValueSetting, but the display text comes from
        // the enabled/disabled key map instead of the boolean key map.
        String leftBooleanString = getHTMLEscapedLocalizedEnabledDisabledValue(leftValue);
        String rightBooleanString = getHTMLEscapedLocalizedEnabledDisabledValue(rightValue);

        resultSection.addSetting(settingHeader, order, leftBooleanString,
                rightBooleanString, match);

    }

    protected void addStringValueSetting(Section resultSection,
            String SettingHeaderResourceKey, String leftValueString,
            String rightValueString, int order) throws EpoValidateException {

        // The match is computed on the raw strings before escaping, so escaping cannot change the
        // outcome.
        boolean match = CommonUtilities.stringsEqual(leftValueString,
                rightValueString);
        // escapeHtml returns null for null input, so a null value reaches the section as null.
        String escapedLeftString = StringEscapeUtils.escapeHtml(leftValueString);
        String escapedRightString = StringEscapeUtils
                .escapeHtml(rightValueString);
        resultSection.addSetting(this.getResource().getString(
                SettingHeaderResourceKey, this.getLocale()), order,
                escapedLeftString, escapedRightString, match);
    }

    protected String getHTMLEscapedLocalizedEnabledDisabledValue(
            CommonConstants.BOOLEAN_VALUES value) {
        return this.getResource().getHtmlString(
                CommonConstants.BOOLEAN_ENUM_TO_ENABLED_DISABLED_KEY_MAP.get(value),
                this.getLocale());
    }

    protected String getHTMLEscapedLocalizedBooleanValue(CommonConstants.BOOLEAN_VALUES value) {
        return this.getResource().getHtmlString(
                CommonConstants.BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP.get(value), this.getLocale());
    }

    /**
     * 
     * @param resultSection
     *            the section to add the setting to
     * @param SettingHeaderResourceKey
     *            the name of the setting
     * @param leftMap
     *            the Map of key-value pair on the left
     * @param rightMap
     *            the Map of key-value pair on the right
     * @param order
     *            the order of the setting within the section.
     * @throws EpoValidateException
     */
    protected <K, V> void addMapValueSetting(Section resultSection,
            String SettingHeaderResourceKey, Map<K, V> leftMap,
            Map<K, V> rightMap, int order) throws EpoValidateException {
        Map<K, V> tempLeftMap = leftMap;
        Map<K, V> tempRightMap = rightMap;
        // A null map is treated as empty, so null against an empty map counts as a match and both
        // sides display as "---".
        if (leftMap == null) {
            tempLeftMap = new HashMap<K, V>();
        }
        if (rightMap == null) {
            tempRightMap = new HashMap<K, V>();
        }

        // Map.equals compares entries only, so maps of different implementations or insertion
        // orders match when their contents agree.
        boolean match = tempLeftMap.equals(tempRightMap);
        String leftMapDisplayString = mapToHTMLEscapedDisplayString(tempLeftMap);
        String rightMapDisplayString = mapToHTMLEscapedDisplayString(tempRightMap);
        resultSection.addSetting(this.getResource().getString(
                SettingHeaderResourceKey, this.getLocale()), order,
                leftMapDisplayString, rightMapDisplayString, match);

    }

    private <K, V> String mapToHTMLEscapedDisplayString(Map<K, V> map) {
        if (map == null || map.isEmpty()) {
            // An empty map is shown as three dashes instead of an empty cell.
            return StringEscapeUtils.escapeHtml("---");
        }

        String separator = "<br>";
        StringBuilder result = new StringBuilder();

        // Each entry is rendered with its own toString and escaped separately, then an unescaped
        // <br> is appended, so the text ends with a break. For example, a HashMap holding a=1 and
        // b=2, iterated in that order, yields a=1<br>b=2<br>.
        for (Iterator<Map.Entry<K, V>> it = map.entrySet().iterator(); it.hasNext();) {
            result.append(StringEscapeUtils.escapeHtml(it.next().toString()));
            result.append(separator);
        }

        return result.toString();
    }

    /**
     * Subclasses should implement this function. Wrapper function
     * comparePolicies will run this within a try/catch, so if something is
     * thrown that isn't an PolicyComparisonException, the wrapper comparison
     * method will catch it.
     * 
     * @param leftSide
     *            the left policy object
     * @param rightSide
     *            the right policy object
     * @return the comparison result
     * @throws PolicyComparisonException
     */
    public abstract ComparisonResult executeComparison(final PolicyObject leftSide,
            final PolicyObject rightSide) throws PolicyComparisonException;

}
