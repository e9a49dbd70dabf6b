/*
 * Servlet actions for stored command responses. One action shows a single response's output as
 * HTML. Another shows the list page with the user's current filters. A third deletes the selected
 * responses, or all of them, and writes an audit entry. The manager, datasource and cell renderer
 * arrive through setters, and the getDS/getCR overrides hand the injected datasource and renderer
 * back to the base class whatever key is asked for.
 */
package com.zenrivio.scor.cmdresponse.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.scor.cmdresponse.CommandResponseConstants;
import com.zenrivio.scor.cmdresponse.datasource.CommandResponseDS;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.cmdresponse.manager.CommandResponseManager;
import com.zenrivio.scor.cmdresponse.ui.cr.CommandResponseCR;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class CommandResponseActions extends ScorAction {

    private static final Logger logger = Logger
            .getLogger(CommandResponseActions.class);

    /**
     * Separates the ids in the comma-joined UIDs request parameter.
     */
    private static final String ID_SEPERATOR = ",";

    private DisplayAdapter cmdResponseDa;

    private CommandResponseDS commandResponseDatasource;

    private CommandResponseManager commandResponseManager;
    
    private CommandResponseCR commandResponseCR;

    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = Forward.class)
    public Response showCommandResponseOutput(HttpServletRequest req,
            HttpServletResponse res) {

        // The uid must parse as an int; a missing or non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        String uid = (String) ServletUtil.find("uid", req);
        CommandResponse commandResponseParam = getCommandResponseManager()
                .getCommandResponse(Integer.parseInt(uid));
        // The output is escaped before newlines are replaced. That way, markup inside the stored
        // output shows as text, while the <br/> tags added next still act as line breaks.
        String commandOutput = StringEscapeUtils.escapeHtml(commandResponseParam
                .getCumulativeResult());
        commandOutput = commandOutput.replace("\n", "<br/>");
        req.setAttribute("commandOutput", commandOutput);

        return new Forward("SOLIDCORE_META",
                "/cmd/CommandResponseDetailSubPage.jsp");
    }

    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = Forward.class)
    public Response showCommandResponse(HttpServletRequest req,
            HttpServletResponse res) {
        OrionUser user = UserUtil.getOrionUser(req);
        // Set the Command Response Datasource in the user...
        setDSAndCR(CommandResponseConstants.SCOR_COMMAND_RESPONSE_DATASOURCE_ATTR,
                CommandResponseConstants.SCOR_COMMAND_RESPONSE_CELL_RENDERER_ATTR);
        // Reads back the datasource under the same key just passed to setDSAndCR. The lookup
        // expects an object of type CommandResponseDS to be stored there.
        CommandResponseDS datasource = (CommandResponseDS)user.
                getAttribute(CommandResponseConstants.SCOR_COMMAND_RESPONSE_DATASOURCE_ATTR);
        // Setting the filter attributes.
        req.setAttribute("scorCmdRespSysNameAttr", datasource.getSystemNameFilter());
        req.setAttribute("scorCmdRespTaskNameAttr", datasource.getTaskNameFilter());
        req.setAttribute("scorCmdRespTimeAttr", datasource.getTimeFilter());
        req.setAttribute("scorCmdRespTaskStatusAttr", datasource.getTaskStatusFilter());
        req.setAttribute("scorCmdRespCmdStatusAttr", datasource.getCommandStatusFilter());
        return new Forward("SOLIDCORE_META", "/cmd/CommandResponse.jsp");
    }

    @ConnectionScope()
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @AuditLogable
    public Response executeDismissCommandResponse(HttpServletRequest req,
            HttpServletResponse res) {
        String uids = req.getParameter("UIDs");
        int numberOfRecordsDeleted = 0;
        // A missing or empty UIDs parameter is not a no-op: the else branch deletes every command
        // response.
        if (uids != null && !uids.equalsIgnoreCase("")) {
            // For example, "12,40" becomes [12, 40], and only those two records are deleted.
            List<Long> ids = getIds(uids);
            numberOfRecordsDeleted = this.getCommandResponseManager()
                    .deleteCommandResponsesForUID(ids);
        } else {
            numberOfRecordsDeleted = this.getCommandResponseManager()
                    .deleteAllCommandResponses();
            logger.debug("Delete All command responses called.");
        }
        // The audit entry is written on both paths. The count returned by the manager is its only
        // message argument.
        writeToAuditLog(true, 2, 
        					CommandResponseConstants.AUDIT_MESSAGE_DELETE_CMD_RESPONSE, 
                			new Object[] {numberOfRecordsDeleted});
        // The same success message is returned whether selected rows or all rows were removed, and
        // whatever the deleted count is.
        return new AsyncUIActionMessageResponse(getResource().formatString(
                "scor.commandResponse.msg.delete.success", this.getLocale(), new Object[0]),
                ResultCategory.DELETE_OCCURRED);
    }

    /**
     * Splits on commas and parses each piece as a long. Trailing empty pieces are dropped by
     * String.split, so "5,7," gives [5, 7]. An inner or leading empty piece, as in "5,,7", or any
     * whitespace around an id makes Long.parseLong throw NumberFormatException.
     */
    private List<Long> getIds(String uids) {
        String[] idStrings = uids.split(ID_SEPERATOR);
        List<Long> ids = new ArrayList<Long>();
        for (String idString : idStrings) {
            Long id = Long.parseLong(idString);
            ids.add(id);
        }
        return ids;
    }

    public DisplayAdapter getCmdResponseDa() {
        return cmdResponseDa;
    }

    public void setCmdResponseDa(DisplayAdapter cmdResponseDa) {
        this.cmdResponseDa = cmdResponseDa;
    }

    public void setCommandResponseDatasource(
            CommandResponseDS commandResponseDatasource) {
        this.commandResponseDatasource = commandResponseDatasource;
    }

    public CommandResponseDS getCommandResponseDatasource() {
        return commandResponseDatasource;
    }

    public CommandResponseManager getCommandResponseManager() {
        return commandResponseManager;
    }

    public void setCommandResponseManager(
            CommandResponseManager commandResponseManager) {
        this.commandResponseManager = commandResponseManager;
    }

	@Override
	protected CommonDS<CommandResponse> getDS(String dsAttr) {
		return this.getCommandResponseDatasource();
	}

	/**
	 * Ignores crAttr and always returns the injected cell renderer.
	 */
	protected TableCellRenderer getCR(String crAttr) {
		return this.getCommandResponseCR();
	}

	public void setCommandResponseCR(CommandResponseCR commandResponseCR) {
		this.commandResponseCR = commandResponseCR;
	}

	public CommandResponseCR getCommandResponseCR() {
		return commandResponseCR;
	}

}
