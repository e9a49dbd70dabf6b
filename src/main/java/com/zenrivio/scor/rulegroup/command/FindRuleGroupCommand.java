/*
 * Lists the names of rule groups of one OS and type, optionally narrowed by a name passed to
 * RuleGroupImportExportManager.findRuleGroupsForNameLike. invokeTask first runs validateInput,
 * which applies the same OS, type and edit-permission checks as the export command and records
 * failures on the shared commandResult. If validation passes, findRuleGroups fetches the names and
 * joins them into one newline-terminated string, which is returned directly. When nothing matches,
 * a failed commandResult with a not-found message is returned instead.
 */
package com.zenrivio.scor.rulegroup.command;

import com.zenrivio.orion.core.cmd.CommandSpec;
import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorVisibleCommand;
import com.zenrivio.scor.common.command.ScorVisibleCommandResult;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.manager.RuleGroupImportExportManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class FindRuleGroupCommand extends ScorVisibleCommand
{
    private final static Logger logger = SCLogger.getLogger();

    private String ruleGroupName;
    private String ruleGroupOS;
    private String ruleGroupType;
    /**
     * Filled by getInternalRuleGroupType; the checks and the manager queries use it rather than
     * the raw ruleGroupType.
     */
    private String internalRuleGroupType;

    private RuleGroupImportExportManager ruleGroupImportExportManager;
    private LicenseManager licenseManager;
    /**
     * Shared between validateInput and invokeTask, and returned only on failure, since a success
     * returns the name string itself.
     */
    private ScorVisibleCommandResult<String> commandResult = new ScorVisibleCommandResult<String>();

    /**
     * No matches counts as a failure: the result is cleared and success set to false, but no error
     * code is set here, unlike validation failures. The message includes the name only when one
     * was given.
     */
    @Override
    public Object invokeTask() throws Exception
    {
        validateInput();
        if (!commandResult.isSuccess()) {
            logger.error("Invalid inputs for finding rule-groups.");
            return commandResult;
        }

        String ruleGroupNames = findRuleGroups();
        if (CommonUtilities.isNullOrEmpty(ruleGroupNames)) {
            commandResult.setResult(null);
            commandResult.setSuccess(false);
            if (CommonUtilities.isNullOrEmpty(getRuleGroupName())) {
                commandResult.setMessage(getResource().formatString("scor.rulegroup.find.noRuleGroupFound",
                                                                    getLocale(),
                                                                    new Object[] {getRuleGroupType(),
                                                                                  getRuleGroupOS()}));
            } else {
                commandResult.setMessage(getResource().formatString("scor.rulegroup.find.noMatchingRuleGroupFound",
                                                                    getLocale(),
                                                                    new Object[] {getRuleGroupType(),
                                                                                  getRuleGroupOS(),
                                                                                  getRuleGroupName()}));
            }

            return commandResult;
        }

        return ruleGroupNames;
    }

    /**
     * Chooses the lookup by whether a name was given; the OS is passed as typed, not normalised.
     * Returns null for no matches, otherwise each name followed by a newline, so a and b become
     * a\nb\n with a trailing newline.
     */
    private String findRuleGroups()
    {
        List<String> ruleGroupNames = null;
        if (CommonUtilities.isNullOrEmpty(getRuleGroupName())) {
            ruleGroupNames = getRuleGroupImportExportManager()
                 .findRuleGroups(getInternalRuleGroupType(), getRuleGroupOS());
        } else {
            ruleGroupNames = getRuleGroupImportExportManager()
                .findRuleGroupsForNameLike(getInternalRuleGroupType(), getRuleGroupOS(), getRuleGroupName());
        }

        if (CommonUtilities.isNullOrEmpty(ruleGroupNames)) {
            return null;
        }

        StringBuilder ruleGroupNamesBuilder = new StringBuilder();
        for (String ruleGroupName : ruleGroupNames) {
           ruleGroupNamesBuilder.append(ruleGroupName).append('\n');
        }
        return ruleGroupNamesBuilder.toString();
    }

    /**
     * Only view rights are needed here, but validateInput still requires edit rights for the
     * requested type before any lookup.
     */
    @Override
    public boolean authorizeUser() throws URISyntaxException
    {
        return ScorPermissionValidationHelper.isUserAllowedToViewRuleGroups(this.user);
    }

    /**
     * Declares three positional arguments: OS at 0, type at 1 and name at 2. The boolean is true
     * only for the name, the one argument validateInput allows to be empty.
     */
    protected CommandSpec createSpec()
    {
        CommandSpec spec = new CommandSpec("scor.rulegroup.find");
        spec.setName("scor.rulegroup.find");
        spec.setResource(this.getResource());
        spec.setArgSpecs(Arrays.asList(new ArgSpec("ruleGroupOS", "scor.rulegroup.find.param.os.desc",
                                                   false, 0),
                                       new ArgSpec("ruleGroupType", "scor.rulegroup.find.param.type.desc",
                                                    false, 1),
                                       new ArgSpec("ruleGroupName", "scor.rulegroup.find.param.name.desc",
                                                    true, 2)));
        return spec;
    }

    public String getStatusMessage() {
        return null;
    }

    /**
     * Stops at the first failed check, each recorded as VALIDATION_FAILURE: OS and type present,
     * OS WIN or UNIX ignoring case, internal type among the three allowed, then edit permission.
     * The OS, type and permission messages reuse the export command's resource keys.
     */
    private void validateInput()
    {
        if (CommonUtilities.isNullOrEmpty(getRuleGroupOS()) ||
            CommonUtilities.isNullOrEmpty(getRuleGroupType())) {
            logger.error("Empty values for some of input parameters. ruleGroupOS: " + getRuleGroupOS() + ", ruleGroupType: " + getRuleGroupType());
            setValidationFailureResult(getResource().getString("scor.rulegroup.find.emptyparams", getLocale()));
            return;
        }

        if (!RuleGroupConstants.RULE_GROUP_OS.WIN.getValue().equalsIgnoreCase(getRuleGroupOS()) &&
            !RuleGroupConstants.RULE_GROUP_OS.UNIX.getValue().equalsIgnoreCase(getRuleGroupOS())) {
            logger.error("Incorrect value specified for ruleGroupOS: " + getRuleGroupOS() + ". ruleGroupOS should be WIN or UNIX");
            setValidationFailureResult(getResource().getString("scor.rulegroup.export.validation.RuleGroupOS", getLocale()));
            return;
        }

        if (!RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equalsIgnoreCase(getInternalRuleGroupType()) &&
            !RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getValue().equalsIgnoreCase(getInternalRuleGroupType()) &&
            !RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue().equalsIgnoreCase(getInternalRuleGroupType())) {
             logger.error("Incorrect value specified for ruleGroupType " + getInternalRuleGroupType() + ". ruleGroupType should be APPLICATION_CONTROL, CHANGE_CONTROL or INTEGRITY_MONITOR");
             setValidationFailureResult(getResource().getString("scor.rulegroup.export.validation.RuleGroupType", getLocale()));
             return;
        }

        // An exception from the permission check becomes the internal-error text under the
        // validation failure code.
        try {
            if (!ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(getUser(),
                                                                                  RuleGroupConstants.RULE_GROUP_TYPES.getByValue(getInternalRuleGroupType()),
                                                                                  getLicenseManager())) {
               logger.error("User does not have permission to view/edit Rule-Group of type: " + getInternalRuleGroupType());
               setValidationFailureResult(getResource().formatString("scor.rulegroup.export.notEnoughPermission",
                                                                        getLocale(),
                                                                        new Object[] { getRuleGroupType() }));
               return;
            }
        } catch (Exception e) {
            logger.error("Error authorizing export rule group command.", e);
            setValidationFailureResult(getResource().getString(ScorReturnCodes.INTERNAL_ERROR.getDisplayKey(), getLocale()));
            return;
        }
    }

    private void setValidationFailureResult(String errorMessage)
    {
        commandResult.setSuccess(false);
        commandResult.setErrorCode(ScorReturnCodes.VALIDATION_FAILURE.getCode());
        commandResult.setMessage(errorMessage);
    }

    public String getRuleGroupName() {
        return ruleGroupName;
    }

    public void setRuleGroupName(String ruleGroupName) {
        this.ruleGroupName = ruleGroupName;
    }

    public String getRuleGroupOS() {
        return ruleGroupOS;
    }

    public void setRuleGroupOS(String ruleGroupOS) {
        this.ruleGroupOS = ruleGroupOS;
    }

    public String getRuleGroupType() {
        return ruleGroupType;
    }

    public void setRuleGroupType(String ruleGroupType) {
        this.ruleGroupType = ruleGroupType;
    }

    public RuleGroupImportExportManager getRuleGroupImportExportManager() {
        return ruleGroupImportExportManager;
    }

    public void setRuleGroupImportExportManager(RuleGroupImportExportManager ruleGroupImportExportManager) {
        this.ruleGroupImportExportManager = ruleGroupImportExportManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * Maps ruleGroupType and caches the result; a null or empty mapping is retried on every call,
     * and a type changed after a successful mapping is not picked up.
     */
    private String getInternalRuleGroupType()
    {
        if (CommonUtilities.isNullOrEmpty(internalRuleGroupType)) {
            internalRuleGroupType = RuleGroupUtil.getInternalRuleGroupType(getRuleGroupType());
        }

        return internalRuleGroupType;
    }
}
