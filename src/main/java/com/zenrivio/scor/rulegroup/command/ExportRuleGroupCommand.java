/*
 * Exports rule groups of one OS and type, either every editable group or one named group, through
 * RuleGroupManager.exportRuleGroups. invokeTask runs validateInput first, which checks the
 * arguments and permissions and fills ruleGroupList; the export happens only if commandResult is
 * still successful. With an export file name, the data is written to that file and commandResult
 * is returned. Without one, it is buffered in memory and the UTF-8 decoded text is returned
 * instead. Outcomes and error messages pass between the steps through the shared commandResult
 * field, which they read and write.
 */
package com.zenrivio.scor.rulegroup.command;

import com.zenrivio.orion.core.cmd.CommandSpec;
import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ReturnCode;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorVisibleCommand;
import com.zenrivio.scor.common.command.ScorVisibleCommandResult;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportRuleGroupCommand extends ScorVisibleCommand
{
    private final static Logger logger = Logger.getLogger(ExportRuleGroupCommand.class);
    
    private String ruleGroupName;
    private String ruleGroupOS;
    private String ruleGroupType;
    private String exportFileName;
    /**
     * Holds the type name that getInternalRuleGroupType derives from ruleGroupType; validation and
     * the lookups use it rather than the raw type.
     */
    private String internalRuleGroupType;

    /**
     * Carries the success flag, error code, message and result across validateInput, the export
     * methods and invokeTask; a failure set in any step is what invokeTask returns.
     */
    private ScorVisibleCommandResult<String> commandResult = new ScorVisibleCommandResult<String>();

    private RuleGroupManager ruleGroupManager;
    private LicenseManager licenseManager;
    /**
     * Groups to export, filled by the last step of validateInput, so exportRuleGroups relies on
     * validation having passed.
     */
    private List<RuleGroup> ruleGroupList;

    /**
     * Validation must run first because it builds ruleGroupList. The return type depends on the
     * path: commandResult on failure or on file export, and the exported text itself on an
     * in-memory success.
     */
    @Override
    public Object invokeTask() throws Exception
    {
        validateInput();
        if (!commandResult.isSuccess()) {
            logger.error("Error while exporting rule group. " + commandResult.getMessage());
            return commandResult;
        }

        if (CommonUtilities.isNotEmpty(getExportFileName())) {
            exportRuleGroup(getExportFileName());
            return commandResult;
        }

        // No file name was given, so the export is buffered. exportRuleGroups closes this stream,
        // but closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        // written bytes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        exportRuleGroups(bos);
        if (commandResult.isSuccess()) {
            // The decoded text is returned in place of commandResult, so callers receive the
            // exported content directly.
            String ruleGroupXML = CommonUtilities.decodeUTF8(bos.toByteArray());
            logger.trace("RuleGroup xml: " + ruleGroupXML);
            return ruleGroupXML;
        } else {
            return commandResult;
        }
    }

    /**
     * Creates any missing parent folders, then streams the export into the file. mkdirs returns
     * false when the folders already exist, so a logged false is not by itself an error. A file
     * that cannot be opened becomes an INTERNAL_ERROR failure on commandResult.
     */
    private void exportRuleGroup(String exportFileName)
    {
        FileOutputStream fos = null;
        try {
            File file = new File(exportFileName);
            File parent = file.getParentFile();
            if (parent != null) {
                boolean dirCreated = parent.mkdirs();
                logger.info("Created folder " + parent.getAbsolutePath() + " for exporting ruleGroup: " + dirCreated);
            }
            fos = new FileOutputStream(exportFileName);
            exportRuleGroups(fos);
        } catch (FileNotFoundException e) {
            logger.error("Could not create fileOutputStream for file " + getExportFileName(), e);
            setFailure(ScorReturnCodes.INTERNAL_ERROR);
        } finally {
            // Runs on every path, including when the FileOutputStream constructor threw and fos is
            // still null; exportRuleGroups also closes the same stream.
            CommonUtilities.closeStream(fos);
        }
    }

    /**
     * Passes ruleGroupList to the manager and turns its Result into commandResult. On success the
     * result is exportFileName, which is null on the in-memory path, and the message depends on
     * whether a single name was requested. On failure the manager's message and return code are
     * copied. The stream is closed in the finally block, so callers must not write to it
     * afterwards.
     */
    private void exportRuleGroups(OutputStream outputStream)
    {
        try {
            Result<String> exportResult = getRuleGroupManager().exportRuleGroups(ruleGroupList, outputStream);
            if (exportResult.isSuccess()) {
                commandResult.setResult(exportFileName);
                if (CommonUtilities.isNullOrEmpty(getRuleGroupName())) {
                    commandResult.setMessage(getResource().formatString("scor.rulegroup.export.successForTypeAndOS",
                                                                        getLocale(),
                                                                        new Object[]{getRuleGroupType(),
                                                                                     getRuleGroupOS(),
                                                                                     getExportFileName()}));
                } else {
                    commandResult.setMessage(getResource().formatString("scor.rulegroup.export.successMessage",
                                                                        getLocale(),
                                                                        new Object[]{ruleGroupName, exportFileName}));
                }
            } else {
                commandResult.setMessage(exportResult.getMsg());
                commandResult.setErrorCode(exportResult.getReturnCode().getCode());
                commandResult.setSuccess(false);
            }
        } finally {
            CommonUtilities.closeStream(outputStream);
        }
    }

    /**
     * Marks commandResult as failed with the given code and its display text. Unlike validation
     * failures, this uses the user's locale from getUserLocale rather than getLocale.
     */
    private void setFailure(ReturnCode returnCode)
    {
        commandResult.setSuccess(false);
        commandResult.setErrorCode(returnCode.getCode());
        commandResult.setMessage(getResource().getString(returnCode.getDisplayKey(), getUserLocale(getUser())));
    }

    /**
     * Checks run in order and stop at the first failure, each recording VALIDATION_FAILURE on
     * commandResult: OS and type present, OS allowed, internal type allowed, edit permission for
     * that type, export path shape, then loading the groups. ruleGroupList is assigned only when
     * every earlier check has passed.
     */
    private void validateInput()
    {
        if (CommonUtilities.isNullOrEmpty(getRuleGroupOS()) ||
            CommonUtilities.isNullOrEmpty(getRuleGroupType())) {
            logger.error("Empty values for some of mandatory input parameters. ruleGroupOS: " + getRuleGroupOS() + ", ruleGroupType: " + getRuleGroupType());
            setValidationFailureResult(getResource().getString("scor.rulegroup.export.emptyparams", getLocale()));
            return;
        }

        // The OS is compared ignoring case, so win and WIN both pass; the raw input, not a
        // normalised value, is still what is passed to the lookups below.
        if (!RuleGroupConstants.RULE_GROUP_OS.WIN.getValue().equalsIgnoreCase(getRuleGroupOS()) &&
            !RuleGroupConstants.RULE_GROUP_OS.UNIX.getValue().equalsIgnoreCase(getRuleGroupOS())) {
            logger.error("Incorrect value specified for ruleGroupOS: " + getRuleGroupOS() + ". ruleGroupOS should be WIN or UNIX");
            setValidationFailureResult(getResource().getString("scor.rulegroup.export.validation.RuleGroupOS", getLocale()));
            return;
        }

        // The raw type is first mapped by getInternalRuleGroupType, so the check is made against
        // the internal value, while the log and the message show the raw one.
        if (!RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equalsIgnoreCase(getInternalRuleGroupType()) &&
            !RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getValue().equalsIgnoreCase(getInternalRuleGroupType()) &&
            !RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue().equalsIgnoreCase(getInternalRuleGroupType())) {
             logger.error("Incorrect value specified for ruleGroupType " + getRuleGroupType() + ". ruleGroupType should be APPLICATION_CONTROL, CHANGE_CONTROL or INTEGRITY_MONITOR");
             setValidationFailureResult(getResource().getString("scor.rulegroup.export.validation.RuleGroupType", getLocale()));
             return;
        }

        // This check is stricter than authorizeUser, which needs only view rights. An exception
        // from the check is reported with the internal-error text but under the validation failure
        // code.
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

        // Path checks run only when a file name is supplied. Any ../ or ..\ sequence is refused,
        // and the path must be absolute, so rules.xml fails while /tmp/rules.xml passes on Unix.
        if (CommonUtilities.isNotEmpty(getExportFileName())) {
            if (getExportFileName().contains("..\\") ||
                getExportFileName().contains("../")) {
                logger.error("Invalid export file path: " + getExportFileName());
                setValidationFailureResult(getResource().formatString("scor.rulegroup.export.validaiton.exportFileName",
                                                                      getLocale(),
                                                                      new Object[]{getExportFileName()}));
                return;
            }
            File file = new File(getExportFileName());
            if (!file.isAbsolute()) {
                logger.error("The export file path should be an absolute path: " + getExportFileName());
                setValidationFailureResult(getResource().formatString("scor.rulegroup.export.validaiton.exportFileNameShouldBeAbsolute",
                                                                      getLocale(),
                                                                      new Object[]{getExportFileName()}));
                return;
            }
        }

        // Without a name, every editable group of this type and OS is exported. An empty or null
        // list is treated as a validation failure, not as an empty export.
        if (CommonUtilities.isNullOrEmpty(getRuleGroupName())) {
            ruleGroupList = getRuleGroupManager().getEditableRuleGroups(RuleGroupConstants.RULE_GROUP_TYPES.getByValue(getInternalRuleGroupType()),
                                                                     RuleGroupConstants.RULE_GROUP_OS.getByValue(getRuleGroupOS()),
                                                                     true);
            if (CommonUtilities.isNullOrEmpty(ruleGroupList)) {
                logger.info("No user defined rule group found with rule group OS: " + getRuleGroupOS() +
                            " rule group type: " + getInternalRuleGroupType());
                setValidationFailureResult(getResource().formatString("scor.rulegroup.export.validation.noEditableRuleGroupsInDB",
                                                                      getLocale(),
                                                                      new Object[]{getRuleGroupOS(),
                                                                                   getRuleGroupType()}));
                return;
            }
        } else {
            // With a name, a single group is looked up and wrapped in a one-element list, so the
            // export call is the same as for many groups.
            RuleGroup ruleGroup = getRuleGroupManager().getRuleGroupDetailed(getRuleGroupName(),
                                                                             getInternalRuleGroupType(),
                                                                             getRuleGroupOS());
            if (ruleGroup == null) {
                logger.error("No rule group found with rule group name: " + getRuleGroupName() +
                             " rule group OS: " + getRuleGroupOS() +
                             " rule group type: " + getInternalRuleGroupType());
                setValidationFailureResult(getResource().formatString("scor.rulegroup.export.validation.noRuleGroupInDBForName",
                                                                      getLocale(),
                                                                      new Object[]{getRuleGroupName(),
                                                                                   getRuleGroupOS(),
                                                                                   getRuleGroupType()}));
                return;
            }
            ruleGroupList = new ArrayList<RuleGroup>();
            ruleGroupList.add(ruleGroup);
        }
    }

    private void setValidationFailureResult(String errorMessage)
    {
        commandResult.setSuccess(false);
        commandResult.setErrorCode(ScorReturnCodes.VALIDATION_FAILURE.getCode());
        commandResult.setMessage(errorMessage);
    }

    /**
     * A command-level gate that needs only view permission; validateInput later requires edit
     * permission for the specific type.
     */
    @Override
    public boolean authorizeUser() throws URISyntaxException
    {
        return ScorPermissionValidationHelper.isUserAllowedToViewRuleGroups(this.user);
    }

    /**
     * Declares four positional arguments: OS at 0, type at 1, name at 2 and file name at 3. The
     * boolean is false for the two that validateInput requires and true for the two it allows to
     * be empty.
     */
    protected CommandSpec createSpec()
    {
        CommandSpec spec = new CommandSpec("scor.rulegroup.export");
        spec.setName("scor.rulegroup.export");
        spec.setResource(this.getResource());
        spec.setArgSpecs(Arrays.asList(new ArgSpec("ruleGroupOS", "scor.rulegroup.export.param.os.desc",
                                                   false, 0),
                                       new ArgSpec("ruleGroupType", "scor.rulegroup.export.param.type.desc",
                                                    false, 1),
                                       new ArgSpec("ruleGroupName", "scor.rulegroup.export.param.name.desc",
                                                    true, 2),
                                       new ArgSpec("exportFileName", "scor.rulegroup.export.param.filename.desc",
                                                    true, 3)));
        return spec;
    }

    public String getStatusMessage() {
        return null;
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

    public String getExportFileName() {
        return exportFileName;
    }

    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }

    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public List<RuleGroup> getRuleGroupList() {
        return ruleGroupList;
    }

    /**
     * A list set here is replaced when validateInput reaches its final step.
     */
    public void setRuleGroupList(List<RuleGroup> ruleGroupList) {
        this.ruleGroupList = ruleGroupList;
    }

    /**
     * Maps ruleGroupType once and caches the result; if the mapping gives null or empty, it is
     * retried on each call. After a successful first call, later changes to ruleGroupType are not
     * picked up.
     */
    private String getInternalRuleGroupType()
    {
        if (CommonUtilities.isNullOrEmpty(internalRuleGroupType)) {
            internalRuleGroupType = RuleGroupUtil.getInternalRuleGroupType(getRuleGroupType());
        }

        return internalRuleGroupType;
    }
}
