/*
 * Finds applications for CPE values a page at a time, optionally filtered by agent GUID,
 * exact-match flag and found method. invokeTask first runs input validation and the permission
 * check, both of which record failures into the shared commandResult instead of throwing, and
 * stops only if that result no longer reports success. It then asks the CpeManager for the page
 * given by startIndex and batchSize. A non-empty list is returned as is, while an empty or failed
 * query returns commandResult with a localized not-found message whenever a GUID or found method
 * was given.
 */
package com.zenrivio.scor.cpe.command;

import com.zenrivio.orion.core.cmd.CommandSpec;
import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorVisibleCommand;
import com.zenrivio.scor.common.command.ScorVisibleCommandResult;
import com.zenrivio.scor.cpe.db.model.CpeApplicationRest;
import com.zenrivio.scor.cpe.db.model.CpeFoundMethodEnum;
import com.zenrivio.scor.cpe.manager.CpeManager;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class FindCPECommand extends ScorVisibleCommand {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Defaults to true, so the GUID format check in validateInput applies unless a caller turns
     * exact matching off.
     */
    private boolean exactMatch = true;
    private String agentGuid;
    private int startIndex;
    private int batchSize;
    private String foundMethod;

    /**
     * Shared by every validation step and by the not-found path; each validation failure
     * overwrites its success flag, error code and message, so the message returned is the one from
     * the last failing check.
     */
    private ScorVisibleCommandResult<String> commandResult = new ScorVisibleCommandResult<String>();
    private CpeManager cpeManager;

    /**
     * Any user allowed to edit inventory may find CPE values; validatePermission calls this and
     * turns a false or thrown result into a validation failure.
     */
    @Override
    public boolean authorizeUser() throws URISyntaxException {
        return ScorPermissionValidationHelper.isUserAllowedToEditInventory(user);
    }

    @Override
    public Object invokeTask() throws Exception {

        // validate inputs
        validateInput();

        // validate permissions
        validatePermission();

        // Neither check returns early, so both input and permission validation run before this
        // single test decides whether to stop.
        if (!commandResult.isSuccess()) {
            logger.error("Invalid inputs for finding cpe-views.");
            return (commandResult);
        }

        List<CpeApplicationRest> cpeApplications = findCPEValues();

        // findCPEValues returns null both for an empty list and for a query error, so this branch
        // covers both.
        if (CommonUtilities.isNullOrEmpty(cpeApplications)) {
            commandResult.setResult(null);
            commandResult.setSuccess(false);
            // A present GUID takes precedence, and its message also names the found method when
            // that filter is non-empty.
            if (CommonUtilities.isNotNull(getAgentGuid())) {

                if (CommonUtilities.isNotEmpty(getFoundMethod())) {
                    commandResult.setMessage(getResource().formatString("scor.cpe.find.with.guid.notFound.and.foundMethod.notFound",
                            getLocale(), new Object[] { getAgentGuid(), getFoundMethod() }));
                } else {
                    commandResult.setMessage(getResource().formatString("scor.cpe.find.with.guid.notFound", getLocale(), new Object[] { getAgentGuid() }));
                }
                return commandResult;
            }

            if (CommonUtilities.isNotNull(getAgentGuid())) {
                commandResult.setMessage(getResource().formatString("scor.cpe.find.with.guid.notFound", getLocale(), new Object[] { getAgentGuid() }));
                return commandResult;
            }

            // Reached only when no GUID was given; the message names the found method alone.
            if (CommonUtilities.isNotNull(getFoundMethod())) {
                commandResult.setMessage(getResource().formatString("scor.cpe.find.with.foundMethod.notFound", getLocale(),
                        new Object[] { getFoundMethod() }));
                return commandResult;
            }
        }
        // When nothing was found and neither filter was given, this returns the null from
        // findCPEValues rather than commandResult.
        return (cpeApplications);
    }

    /**
     * Passes the paging and filter fields straight to the CPE manager; a SexpException is logged
     * and turned into null, and an empty list is also normalized to null.
     */
    private List<CpeApplicationRest> findCPEValues() {
        List<CpeApplicationRest> cpeApplications;

        try {
            cpeApplications = cpeManager.getApplicationsForCPEValues(getStartIndex(), getBatchSize(), getAgentGuid(), isExactMatch(), getFoundMethod());
        } catch (SexpException e) {
            logger.error(e.getMessage());
            return null;
        }

        if (CommonUtilities.isNullOrEmpty(cpeApplications)) {
            return null;
        }
        return (cpeApplications);
    }

    /**
     * GUID format is checked only for exact matches, so a partial GUID can be sent when exactMatch
     * is false; the found method is checked whenever it is non-empty. Either failure marks
     * commandResult but lets later checks still run.
     */
    private void validateInput() {

        if (CommonUtilities.isNotEmpty(getAgentGuid()) && CommonUtilities.isTrue(isExactMatch())) {
            validateAgentGuidFormat();
        }

        if (CommonUtilities.isNotEmpty(getFoundMethod())) {
            validateFoundMethod(getFoundMethod());
        }

    }

    /**
     * Any value that CpeFoundMethodEnum.fromString maps to OTHER fails validation, with the given
     * value named in the message.
     */
    private void validateFoundMethod(String foundMethod) {

        if (CpeFoundMethodEnum.fromString(foundMethod).equals(CpeFoundMethodEnum.OTHER)) {
            String messageDescription = getResource().formatString("scor.cpe.foundMethod.is.not.valid", getLocale(), new Object[] { getFoundMethod() });
            logger.error(messageDescription);
            setValidationFailureResult(messageDescription);
        }

    }

    /**
     * Checks only the lengths of the dash-separated groups, 8-4-4-4-12, not their characters.
     * String.split drops trailing empty strings, so a value such as four groups of the right
     * lengths followed by a trailing dash yields four parts and fails the first check.
     */
    private void validateAgentGuidFormat() {

        String[] agentGuidSplited = getAgentGuid().split("-");

        // Fewer than five groups would make the index reads below go out of bounds, so this check
        // must come first.
        if (agentGuidSplited.length < 5) {
            String messageDescription = getResource().formatString("scor.cpe.agentGuid.is.bad.format", getLocale(), new Object[] {});
            logger.error(messageDescription);
            setValidationFailureResult(messageDescription);
            return;
        }

        if (agentGuidSplited[0].length() != 8) {
            String messageDescription = getResource().formatString("scor.cpe.agentGuid.is.bad.format", getLocale(), new Object[] {});
            logger.error(messageDescription);
            setValidationFailureResult(messageDescription);
            return;
        }
        if (agentGuidSplited[1].length() != 4) {
            String messageDescription = getResource().formatString("scor.cpe.agentGuid.is.bad.format", getLocale(), new Object[] {});
            logger.error(messageDescription);
            setValidationFailureResult(messageDescription);
            return;
        }
        if (agentGuidSplited[2].length() != 4) {
            String messageDescription = getResource().formatString("scor.cpe.agentGuid.is.bad.format", getLocale(), new Object[] {});
            logger.error(messageDescription);
            setValidationFailureResult(messageDescription);
            return;
        }
        if (agentGuidSplited[3].length() != 4) {
            String messageDescription = getResource().formatString("scor.cpe.agentGuid.is.bad.format", getLocale(), new Object[] {});
            logger.error(messageDescription);
            setValidationFailureResult(messageDescription);
            return;
        }

        if (agentGuidSplited[4].length() != 12) {
            String messageDescription = getResource().formatString("scor.cpe.agentGuid.is.bad.format", getLocale(), new Object[] {});
            logger.error(messageDescription);
            setValidationFailureResult(messageDescription);
            return;
        }

    }

    /**
     * The last ArgSpec argument fixes each argument's position, 0 through 4, in the order
     * agentGuid, exactMatch, foundMethod, startIndex, batchSize.
     */
    @Override
    protected CommandSpec createSpec() {
        CommandSpec spec = new CommandSpec("scor.cpe.find");
        spec.setName("scor.cpe.find");
        spec.setResource(getResource());
        spec.setArgSpecs(Arrays.asList(
                new ArgSpec("agentGuid", "scor.cpe.find.by.guid", true, 0),
                new ArgSpec("exactMatch", "scor.cpe.find.by.guid.exact.match", true, 1),
                new ArgSpec("foundMethod", "scor.cpe.find.by.foundMethod", true, 2),
                new ArgSpec("startIndex", "scor.cpe.find.by.starIndex", true, 3),
                new ArgSpec("batchSize", "scor.cpe.find.by.batchSize", true, 4)));
        return spec;
    }

    @Override
    public String getStatusMessage() {
        return null;
    }

    /**
     * A thrown authorization error is reported with the internal-error message, but still under
     * the validation-failure code that setValidationFailureResult sets.
     */
    private void validatePermission(){
        try {
            if(!authorizeUser())
            {
                String messageDescription = getResource().formatString("scor.cpe.view.notEnoughPermission", getLocale(), new Object[] {});
                logger.error(messageDescription);
                setValidationFailureResult(messageDescription);
            }
        }  catch (Exception e) {
            logger.error("Error authorizing find cpe command.", e);
            setValidationFailureResult(getResource().getString(ScorReturnCodes.INTERNAL_ERROR.getDisplayKey(), getLocale()));
            return;
        }
    }

    /**
     * Does not stop execution; callers return or continue, and invokeTask later reads the success
     * flag.
     */
    private void setValidationFailureResult(String errorMessage) {
        commandResult.setSuccess(false);
        commandResult.setErrorCode(ScorReturnCodes.VALIDATION_FAILURE.getCode());
        commandResult.setMessage(errorMessage);
    }

    // GETTERS & SETTERS
    public String getAgentGuid() {
        return agentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    public boolean isExactMatch() {
        return exactMatch;
    }

    public void setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setCpeManager(CpeManager cpeManager) {
        this.cpeManager = cpeManager;
    }

    public String getFoundMethod() {
        return foundMethod;
    }

    public void setFoundMethod(String foundMethod) {
        this.foundMethod = foundMethod;
    }
}
