/*
 * Renames a rule group given four command arguments: OS, type, current name and new name.
 * invokeTask first runs validateCommandsInput. That method checks, in order, for empty arguments,
 * the allowed OS and type values, type-level edit permission, the reserved name, that the old
 * group exists and is editable, and that the new name is free. Each failure is recorded in the
 * shared commandResult. Only while commandResult still reports success does renameRuleGroup load
 * the group and hand it to RuleGroupService, after which an audit entry is written and a localized
 * message is returned. The manager, service and license manager come from setters and are used
 * without null checks.
 */
package com.zenrivio.scor.rulegroup.command;

import com.zenrivio.orion.core.audit.AuditLogWriterData;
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
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds per-invocation state: the argument fields are filled before invokeTask runs, and
 * commandResult carries validation outcomes between methods, so one instance serves one rename.
 */
public class RenameRuleGroupCommand extends ScorVisibleCommand {

    private static final Logger logger = SCLogger.getLogger();
    private String oldRuleGroupName;
    private String ruleGroupOS;
    private String ruleGroupType;
    private String newRuleGroupName;
    private LicenseManager licenseManager;
    /**
     * Internal form of ruleGroupType, computed lazily by getInternalRuleGroupType and reused by
     * every check and lookup.
     */
    private String internalRuleGroupType;
    /**
     * Written by setValidationFailureResult and by the rename-failure branch; invokeTask reads it
     * to decide whether to rename and what text to return.
     */
    private ScorVisibleCommandResult<String> commandResult = new ScorVisibleCommandResult<String>();
    private RuleGroupManager ruleGroupManager;
    private RuleGroupService ruleGroupService;


    @Override
    public Object invokeTask() throws Exception {
        //Check if commands input parameters are valid or not
        validateCommandsInput();
        // Every failing validation path calls setValidationFailureResult, which sets success to
        // false, so reaching the rename depends only on no check having failed.
        if(commandResult.isSuccess()){
            if(!renameRuleGroup()){
                logger.error("Rename of rule group failed: " + getOldRuleGroupName());
                // The audit message arguments are always type, old name, new name in that order,
                // on both the failure and the success path.
                addAuditLog(false, "scor.policy.groups.rename.audit",getRuleGroupType(),getOldRuleGroupName(),getNewRuleGroupName());
                commandResult.setSuccess(false);
                // A rename that passes validation but fails in the service is reported as an
                // internal error, not a validation failure, and returns the localized message
                // instead of throwing.
                commandResult.setMessage(getResource().getString(ScorReturnCodes.INTERNAL_ERROR.getDisplayKey(), getLocale()));
                commandResult.setErrorCode(ScorReturnCodes.INTERNAL_ERROR.getCode());
                return commandResult.getMessage();
            }
            addAuditLog(true, "scor.policy.groups.rename.audit",getRuleGroupType(),getOldRuleGroupName(),getNewRuleGroupName());
            // The success text is filled with the user-facing type, the OS and the new name, not
            // the internal type.
            return getResource().formatString("scor.rulegroup.rename.ruleGroupUpdated",
                    getLocale(), new Object[]{getRuleGroupType(),getRuleGroupOS(),getNewRuleGroupName()});
        }else{ // as all the validation failures set the results to errors
            // we can safely assume here that there has been a validation failure
            logger.error("Invalid inputs for renaming rule-groups.");
            return commandResult.getMessage();
        }
    }

    /**
     * Builds audit data for the rename action and the current user, then writes it with the given
     * outcome and message key; msgArgs is forwarded unchanged as the message's arguments.
     */
    private void addAuditLog(boolean isSuccess, String msgKey, Object... msgArgs) {
        AuditLogWriterData auditData = initAuditLogWriterData("scor.rulegroup.rename.renameCommand.displayName",
                getUser(),
                "scor.rulegroup.rename.renameCommand.action.audit");
        writeAuditLogWriterData(auditData, isSuccess, 2, msgKey, (Object[]) msgArgs);
    }

    private boolean renameRuleGroup(){
        RuleGroup ruleGroup = null;
        // The lookup uses the internal type together with the OS and old name, the same key the
        // existence check in validateCommandsInput used.
        ruleGroup = getRuleGroupManager().getRuleGroup(getOldRuleGroupName(),getInternalRuleGroupType(),getRuleGroupOS());
        //rename the rule-group
        return  getRuleGroupService().renameRuleGroup(getUser(), ruleGroup, getNewRuleGroupName(), true);
    }

    private void validateCommandsInput(){
        // All four arguments must be present before anything else is checked; one empty value
        // stops validation with the generic empty-parameters message.
        if(CommonUtilities.isNullOrEmpty(getRuleGroupOS()) || CommonUtilities.isNullOrEmpty(getRuleGroupType()) ||
                CommonUtilities.isNullOrEmpty(getOldRuleGroupName()) || CommonUtilities.isNullOrEmpty(getNewRuleGroupName())){
            //invalid input
            logger.error("Empty values for some of input parameters. ruleGroupOS: " + getRuleGroupOS()
                    + ", ruleGroupType: " + getRuleGroupType()+", oldRuleGroupName :" +getOldRuleGroupName() +", newRuleGroupname :" +getNewRuleGroupName());
            setValidationFailureResult(getResource().getString("scor.rulegroup.find.emptyparams", getLocale()));
            return;
        }
        // 1 - validate the allowed values for ruleGroupOS and ruleGroupType
        if(!RuleGroupConstants.RULE_GROUP_OS.WIN.getValue().equalsIgnoreCase(getRuleGroupOS()) && !RuleGroupConstants.RULE_GROUP_OS.UNIX.getValue().equalsIgnoreCase(getRuleGroupOS())){
            logger.error("Incorrect value specified for ruleGroupOS: " + getRuleGroupOS() + ". ruleGroupOS should be WIN or UNIX");
            setValidationFailureResult(getResource().getString("scor.rulegroup.export.validation.RuleGroupOS", getLocale()));
            return;
        }

        // The type check runs on the internal type derived from the user's input, so the raw
        // ruleGroupType is accepted only if it maps to one of these three internal values.
        if(!RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equalsIgnoreCase(getInternalRuleGroupType())
                && !RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getValue().equalsIgnoreCase(getInternalRuleGroupType())
                && !RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue().equalsIgnoreCase(getInternalRuleGroupType())){
            logger.error("Incorrect value specified for ruleGroupType " + getInternalRuleGroupType()
                    + ". ruleGroupType should be APPLICATION_CONTROL, CHANGE_CONTROL or INTEGRITY_MONITOR");
            setValidationFailureResult(getResource().getString("scor.rulegroup.export.validation.RuleGroupType", getLocale()));
            return;
        }

        // check if the current logged in user has permission to view/edit "Rule-Group" of "ruleGroupType"
        try {
            // authorizeUser only requires permission to view rule groups; this is where edit
            // permission for the specific type is enforced, checked against the license manager.
            boolean permission = ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(getUser(), RuleGroupConstants.RULE_GROUP_TYPES.getByValue(getInternalRuleGroupType()), getLicenseManager());
            if (!permission) {
                // Among the validation failures, this permission refusal is the only one that
                // writes a failed audit entry.
                logger.error("User does not have permission to view/edit Rule-Group of type: " +getInternalRuleGroupType());
                // Among the validation failures, a failed audit entry is written only for a
                // permission refusal, not for malformed input.
                addAuditLog(false, "scor.policy.groups.rename.audit",getRuleGroupType(),getOldRuleGroupName(),getNewRuleGroupName());
                setValidationFailureResult(getResource().formatString("scor.rulegroup.export.notEnoughPermission", getLocale(), new Object[]{getRuleGroupType()}));
                return;
            }
        } catch (Exception e) {
            logger.error("Error authorizing renaming rule group command.", e);
            // An exception from the permission check gets the internal-error text but still goes
            // through setValidationFailureResult, so its error code is the validation-failure
            // code.
            setValidationFailureResult(getResource().getString(ScorReturnCodes.INTERNAL_ERROR.getDisplayKey(), getLocale()));
            return;
        }
        //Check if oldRuleGroupname and new rule-group names are valid, non-empty
        if(!CommonUtilities.isNotEmpty(getOldRuleGroupName()) || !CommonUtilities.isNotEmpty(getNewRuleGroupName())
                || "My Rules".equalsIgnoreCase(getNewRuleGroupName().trim())){
            // "My Rules" cannot be renamed as it's already reserved name
            if("My Rules".equalsIgnoreCase(getNewRuleGroupName().trim())){
                logger.error("My Rules group name is reserved");
                setValidationFailureResult(getResource().getString("scor.rulegroup.rename.validation.myRuleGroup", getLocale()));
                return;
            }

        }else{
            //check if the rule-groups specified exist or not
            boolean isOldRuleGroupFound = getRuleGroupManager().isRuleGroupExists(getOldRuleGroupName(),getInternalRuleGroupType(), getRuleGroupOS());
            if(!isOldRuleGroupFound){
                setValidationFailureResult(getResource().formatString("scor.rulegroup.find.noMatchingRuleGroupFound", getLocale(), new Object[]{getRuleGroupType(),getRuleGroupOS(),getOldRuleGroupName()}));
                return;
            }else{
                // Check if the current logged in user has permission to rename the old-rule-group specified
                boolean isRuleGroupEditable = false;
                // Beyond type-level permission, the specific old group must also be editable by
                // this user.
                isRuleGroupEditable = getRuleGroupService().isRuleGroupEditable(getUser(),getOldRuleGroupName(), getInternalRuleGroupType(),getRuleGroupOS());
                if(!isRuleGroupEditable){
                    setValidationFailureResult(getResource().formatString("scor.rulegroup.rename.ruleGroupExist.notPermission", getLocale(), new Object[]{getRuleGroupType(),getRuleGroupOS(),getOldRuleGroupName()}));
                    return;
                }else{
                    //check if new rule-group already exists
                    boolean isNewRuleGroupFound = getRuleGroupManager().isRuleGroupExists(getNewRuleGroupName(),getInternalRuleGroupType(), getRuleGroupOS());
                    // A name clash within the same internal type and OS fails validation; this is
                    // the last check, so reaching the end of the method without a failure leaves
                    // commandResult as it was.
                    if(isNewRuleGroupFound){
                        setValidationFailureResult(getResource().formatString("scor.rulegroup.rename.alreadyRuleGroupNameExist", getLocale(),new Object[]{getNewRuleGroupName()}));
                    }                    
                }
            }
        }
    }
    /**
     * Marks the shared result as failed with the given message and the validation-failure code;
     * callers return right after so later checks do not overwrite it.
     */
    private void setValidationFailureResult(String errorMessage) {
        commandResult.setSuccess(false);
        commandResult.setMessage(errorMessage);
        commandResult.setErrorCode(ScorReturnCodes.VALIDATION_FAILURE.getCode());
    }

    //Aurthorize the user to run commands based on permissions
    @Override
    public boolean authorizeUser() throws URISyntaxException {
        // This gate covers view permission only; edit rights are checked per type in
        // validateCommandsInput.
        return ScorPermissionValidationHelper.isUserAllowedToViewRuleGroups(user);
    }

    protected CommandSpec createSpec() {
        CommandSpec spec = new CommandSpec("scor.rulegroup.rename");
        spec.setName("scor.rulegroup.rename");
        spec.setResource(getResource());
        // The four positional arguments are indexed 0 to 3 in the order OS, type, old name, new
        // name, and both name arguments share one description key.
        List<ArgSpec> argSpecs = Arrays.asList(
                new ArgSpec("ruleGroupOS","scor.rulegroup.find.param.os.desc", false, 0),
                new ArgSpec("ruleGroupType","scor.rulegroup.find.param.type.desc", false, 1),
                new ArgSpec("oldRuleGroupName","scor.rulegroup.find.param.name.desc", false, 2),
                new ArgSpec("newRuleGroupName","scor.rulegroup.find.param.name.desc", false, 3)
        );
        spec.setArgSpecs(argSpecs);
        return spec;
    }

    /**
     * Always null; the command reports its outcome through the value returned by invokeTask.
     */
    public String getStatusMessage() {
        return null;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public String getOldRuleGroupName() {
        return oldRuleGroupName;
    }

    public void setOldRuleGroupName(String oldRuleGroupName) {
        this.oldRuleGroupName = oldRuleGroupName;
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

    public String getNewRuleGroupName() {
        return newRuleGroupName;
    }

    public void setNewRuleGroupName(String newRuleGroupName) {
        this.newRuleGroupName = newRuleGroupName;
    }
    
    /**
     * Derives the internal type from ruleGroupType on first use and caches it. While the cached
     * value is empty, it is recomputed on each call, so changing ruleGroupType later has no effect
     * once a non-empty value is stored.
     */
    private String getInternalRuleGroupType() {
        if(CommonUtilities.isNullOrEmpty(internalRuleGroupType)){
            internalRuleGroupType = RuleGroupUtil.getInternalRuleGroupType(getRuleGroupType());
        }
        return internalRuleGroupType;
    }

    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    public RuleGroupService getRuleGroupService() {
        return ruleGroupService;
    }

    public void setRuleGroupService(RuleGroupService ruleGroupService) {
        this.ruleGroupService = ruleGroupService;
    }
}
