package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Base for activity-specific description generators. Subclasses pick a resource key by mode and
 * call the check helpers; each helper returns null when its path pattern does not match, so
 * callers can try them in turn.
 */
public abstract class AbstractPolicyDiscoveryDescriptionGenerator implements PolicyDiscoveryDescriptionGenerator {

    private Resource resource;

    /*
     * (non-Javadoc)
     * 
     * @see com.zenrivio.scor.selfapproval.ui.PolicyDiscoveryDescriptionGenerator #
     * getDescription(com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest,
     * java.util.Locale)
     */
    @Override
    public abstract String getDescription(SelfApprovalRequest selfApprovalRequest, final Locale locale);

    /*
     * (non-Javadoc)
     * 
     * @see com.zenrivio.scor.selfapproval.ui.PolicyDiscoveryDescriptionGenerator#
     * getActivityKey()
     */
    @Override
    public abstract String getActivityKey();

    /**
     * Check and get description for same process name and distinct files changed.
     *
     * @param selfApprovalRequest the self approval request
     * @param descriptionKey the description key
     * @param locale the locale
     * @return the string
     */
    public String checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(SelfApprovalRequest selfApprovalRequest, String descriptionKey, final Locale locale) {
        // Matches when the binary is its own parent process but changed a different file. The
        // parent process name and files changed must be non-empty; the binary path must be
        // non-null, since equalsIgnoreCase is called on it. Comparison ignores case, so "C:\A.EXE"
        // equals "c:\a.exe".
        if (CommonUtilities.isNotEmpty(selfApprovalRequest.getParentProcessName())
                && CommonUtilities.isNotEmpty(selfApprovalRequest.getFilesChanged())
                && selfApprovalRequest.getBinaryPath().equalsIgnoreCase(selfApprovalRequest.getParentProcessName())
                && !selfApprovalRequest.getBinaryPath().equalsIgnoreCase(selfApprovalRequest.getFilesChanged())) {
            String fileChangedEscapedAndBold = getFilesChangedEscapedAndBold(selfApprovalRequest.getFilesChanged(), true);
            String binaryNameEscapedAndBold = getBinaryNameEscapedAndBold(selfApprovalRequest.getBinaryBaseName(), true);
            String modeEscapedAndItalicised = getModeEscapedAndItalicised(RuleDiscoveryConstants.MODE.getModeByValue(selfApprovalRequest.getMode()), true, locale);

            // Self-approval messages put the changed file first and the binary second; other modes
            // swap them. The resource text for each key must expect its arguments in this order.
            if (RuleDiscoveryConstants.MODE.SELF_APPROVAL.getValue() == selfApprovalRequest.getMode()) {
                return getResource().formatString(descriptionKey, locale, new Object[]{fileChangedEscapedAndBold, binaryNameEscapedAndBold, modeEscapedAndItalicised});
            } else {
                return getResource().formatString(descriptionKey, locale, new Object[]{binaryNameEscapedAndBold, fileChangedEscapedAndBold, modeEscapedAndItalicised});
            }
        }
        // Null rather than an empty string means "pattern not matched", so the caller moves on to
        // the next check.
        return null;
    }

    /**
     * Check and get description for distinct process name and same files changed.
     *
     * @param reqModel the req model
     * @param descriptionKey the description key
     * @param locale the locale
     * @return the string
     */
    public String checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(SelfApprovalRequest reqModel,
            String descriptionKey, final Locale locale) {

        // Matches when the binary changed itself but was started by a different parent process.
        // The binary path must be non-null.
        if (CommonUtilities.isNotEmpty(reqModel.getParentProcessName()) &&
                CommonUtilities.isNotEmpty(reqModel.getFilesChanged()) &&
                !reqModel.getBinaryPath().equalsIgnoreCase(reqModel.getParentProcessName()) &&
                reqModel.getBinaryPath().equalsIgnoreCase(reqModel.getFilesChanged())) {

            String fileChangedEscapedAndBold = getFilesChangedEscapedAndBold(reqModel.getFilesChanged(), true);
            String processNameEscapedAndBold = getProcessNameEscapedAndBold(reqModel.getParentProcessName(), true);
            String modeEscapedAndItalicised = getModeEscapedAndItalicised(
                    RuleDiscoveryConstants.MODE.getModeByValue(reqModel.getMode()), true, locale);
            return getResource().formatString(descriptionKey, locale, new Object[]{fileChangedEscapedAndBold, processNameEscapedAndBold, modeEscapedAndItalicised});
        }
        return null;
    }

    /**
     * Check and get description for same process name and files changed as binary.
     *
     * @param reqModel the req model
     * @param descriptionKey the description key
     * @param locale the locale
     * @return the string
     */
    public String checkAndGetDescriptionForSameProcessNameAndFilesChangedAsBinary(SelfApprovalRequest reqModel,
            String descriptionKey, final Locale locale) {

        // Matches when the binary path, the parent process and the changed file are all the same
        // path, ignoring case.
        if (CommonUtilities.isNotEmpty(reqModel.getParentProcessName()) &&
                CommonUtilities.isNotEmpty(reqModel.getFilesChanged()) &&
                reqModel.getBinaryPath().equalsIgnoreCase(reqModel.getFilesChanged()) &&
                reqModel.getBinaryPath().equalsIgnoreCase(reqModel.getParentProcessName())) {
            String fileChangedEscapedAndBold = getFilesChangedEscapedAndBold(reqModel.getFilesChanged(), true);
            String modeEscapedAndItalicised = getModeEscapedAndItalicised(
                    RuleDiscoveryConstants.MODE.getModeByValue(reqModel.getMode()), true, locale);

            // This key's text takes only two arguments: the changed file and the mode.
            return getResource().formatString(descriptionKey, locale, new Object[]{fileChangedEscapedAndBold, modeEscapedAndItalicised});
        }
        return null;
    }

    /**
     * Check and get distinct process name and null files changed.
     *
     * @param reqModel the req model
     * @param descriptionKey the description key
     * @param locale the locale
     * @return the string
     */
    public String checkAndGetDistinctProcessNameAndNullFilesChanged(SelfApprovalRequest reqModel,
            String descriptionKey, final Locale locale) {

        // Requires no changed file and a parent process that differs from the binary path. The
        // binary path must be non-null.
        if (CommonUtilities.isNotEmpty(reqModel.getParentProcessName()) &&
                CommonUtilities.isNullOrEmpty(reqModel.getFilesChanged()) &&
                !reqModel.getBinaryPath().equalsIgnoreCase(reqModel.getParentProcessName())) {

            String processNameEscapedAndBold = getProcessNameEscapedAndBold(reqModel.getParentProcessName(), true);
            String binaryNameEscapedAndBold = getBinaryNameEscapedAndBold(reqModel.getBinaryBaseName(), true);
            String modeEscapedAndItalicised = getModeEscapedAndItalicised(
                    RuleDiscoveryConstants.MODE.getModeByValue(reqModel.getMode()), true, locale);

            // As in the same-process check, self-approval swaps the order of the binary and
            // process arguments.
            if (RuleDiscoveryConstants.MODE.SELF_APPROVAL.getValue() == reqModel.getMode()) {
                return getResource().formatString(descriptionKey, locale, new Object[]{binaryNameEscapedAndBold, processNameEscapedAndBold, modeEscapedAndItalicised});
            } else {
                return getResource().formatString(descriptionKey, locale, new Object[]{processNameEscapedAndBold, binaryNameEscapedAndBold, modeEscapedAndItalicised});
            }
        }
        return null;
    }

    /**
     *  Checks and returns the description for same process name and null files changed.
     * 
     * @param reqModel SelfApprovalRequest
     * @param descriptionKey Description key
     * @param locale Locale
     * @return description
     */
    public String checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(SelfApprovalRequest reqModel,
            String descriptionKey, final Locale locale) {

        // The comparison is called on the parent process name, which is known to be non-empty, so
        // a null binary path here gives false rather than an exception.
        if (CommonUtilities.isNotEmpty(reqModel.getParentProcessName()) &&
                CommonUtilities.isNullOrEmpty(reqModel.getFilesChanged()) &&
                reqModel.getParentProcessName().equalsIgnoreCase(reqModel.getBinaryPath())) {
            String binaryNameEscapedAndBold = getBinaryNameEscapedAndBold(reqModel.getBinaryBaseName(), true);
            String modeEscapedAndItalicised = getModeEscapedAndItalicised(
                    RuleDiscoveryConstants.MODE.getModeByValue(reqModel.getMode()), true, locale);

            return getResource().formatString(descriptionKey, locale, new Object[]{binaryNameEscapedAndBold, modeEscapedAndItalicised});
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenrivio.scor.selfapproval.ui.PolicyDiscoveryDescriptionGenerator #
     * equalsActivityFor
     * (com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest)
     */
    @Override
    public boolean equalsActivityFor(final SelfApprovalRequest selfApprovalRequest) {
        // A null request never matches an activity.
        if (selfApprovalRequest == null) {
            return false;
        }
        // Matching uses the codes listed for this generator's activity key, so a request may match
        // through any of several codes.
        List<Integer> activityCodeList = SelfApprovalConstants.SA_ACTIVITY.getActivityCodeListFor(getActivityKey());
        if (activityCodeList.contains(selfApprovalRequest.getActivityCode())) {
            return true;
        }
        return false;
    }

    /**
     * Gets the binary name escaped and bold.
     * 
     * @param binaryBaseName the binary base name
     * @param isBold is bold
     */
    public String getBinaryNameEscapedAndBold(final String binaryBaseName, final boolean isBold) {
        if (isBold) {
            return "<b>" + StringEscapeUtils.escapeHtml(binaryBaseName) + "</b>";
        } else {
            return StringEscapeUtils.escapeHtml(binaryBaseName);
        }
    }

    /**
     * Gets the process name escaped and bold.
     * 
     * @param processPath the process path
     * @param isBold is bold
     */
    public String getProcessNameEscapedAndBold(final String processPath, final boolean isBold) {
        // Only the last path part is shown; the full path is reduced to its base name before
        // escaping.
        String processName = CommonUtilities.getBaseNameFromFullPath(processPath);
        if (isBold) {
            return "<b>" + StringEscapeUtils.escapeHtml(processName) + "</b>";
        } else {
            return StringEscapeUtils.escapeHtml(processName);
        }
    }

    /**
     * Gets the file changed escaped and bold.
     * 
     * @param filesChangedPath the file changed path
     * @param isBold is bold
     */
    public String getFilesChangedEscapedAndBold(final String filesChangedPath, final boolean isBold) {
        // As with the process name, only the base name of the changed file is shown.
        String filesChanged = CommonUtilities.getBaseNameFromFullPath(filesChangedPath);
        if (isBold) {
            return "<b>" + StringEscapeUtils.escapeHtml(filesChanged) + "</b>";
        } else {
            return StringEscapeUtils.escapeHtml(filesChanged);
        }
    }

    /**
     * Gets the localised mode, optionally italicised.
     *
     * @param mode mode
     * @param isItalicised is italicised
     * @param locale the locale
     * @return the mode escaped and italicised
     */
    public String getModeEscapedAndItalicised(final RuleDiscoveryConstants.MODE mode, final boolean isItalicised, final Locale locale) {
        // The localised mode text is wrapped without escaping, so it relies on the resource bundle
        // text being usable as HTML.
        String localisedMode = getResource().formatString(mode.getResourceKey(), locale, new Object[0]);
        if (isItalicised) {
            return "<i>" + localisedMode + "</i>";
        } else {
            return localisedMode;
        }
    }

    /**
     * Gets the resource.
     *
     * @return the resource
     */
    public Resource getResource() {
        return resource;
    }

    /**
     * Sets the resource.
     *
     * @param resource the resource to set
     */
    public void setResource(Resource resource) {
        // Must be set before any description method runs; every formatting call goes through it.
        this.resource = resource;
    }
}
