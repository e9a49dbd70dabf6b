/*
 * Prepares the page that configures a send-to-syslog response, then forwards to its JSP. It copies
 * instanceId from the request, and severity and ruleName from the action's fields, into request
 * attributes. It builds a severity dropdown from SyslogConstants.SEVERITIES with localized labels,
 * and a server dropdown from the service's registered syslog servers. Each server option's value
 * is the registered server id as a string, the same id that SyslogServerService.sendToSyslogServer
 * looks up.
 */
package com.zenrivio.scor.syslog.ui.actions;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.Select;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.orion.core.util.ioc.ContextInjectible;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.syslog.SyslogConstants;
import com.zenrivio.scor.syslog.service.SyslogServerService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SendToSyslogResponseConfigAction extends ScorAction implements ContextInjectible {

    private static final Logger logger = Logger.getLogger(SendToSyslogResponseConfigAction.class);

    private String server;
    private String serverId;
    private String severity;
    private String ruleName;
    private SyslogServerService syslogServerService;

    @ConnectionScope
    @ScorActionResponse(responseType = Forward.class)
    public Response sendToSyslogResponseAction(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // instanceId comes straight from the request parameter, unlike severity and ruleName,
        // which come from the action's fields.
        req.setAttribute("instanceId", req.getParameter("instanceId"));

        req.setAttribute("severityOptions", getSeveritySelector());
        req.setAttribute("severity", getSeverity());
        req.setAttribute("ruleName", getRuleName());
        // Throws ScorException if the registry query fails; an empty registry gives an empty
        // dropdown.
        List<RegisteredServer> syslogServers = getSyslogServerService().getSyslogRegisteredServers();
        logger.debug("server list has " + syslogServers.size() + " entries.");
        req.setAttribute("syslogServersItems", getSyslogServersItems(syslogServers));

        return new Forward("SOLIDCORE_META", "/syslog/sendToSyslog.jsp");
    }

    /**
     * Each option shows the server name and carries its id as text. The option whose name equals
     * the server field is preselected, so none is selected when that field is null or matches no
     * name.
     */
    private Select getSyslogServersItems(List<RegisteredServer> syslogServers) {
        Select syslogServersItems = new Select();
        for (RegisteredServer registeredServer : syslogServers) {
            Option option = new Option();
            option.setText(registeredServer.getName());
            option.setValue(registeredServer.getId() + "");
            if (registeredServer.getName().equals(getServer())) {
                option.setSelected(true);
            }
            syslogServersItems.addOptionItem(option);
        }
        return syslogServersItems;
    }

    private SingleSelect getSeveritySelector() {
        SingleSelect ss = new SingleSelect();

        // Option values are the SEVERITIES keys as strings, and labels are the mapped message keys
        // resolved for the current locale. The options follow that map's iteration order.
        for (Map.Entry<Integer, String> severityEntry : SyslogConstants.SEVERITIES.entrySet()) {
            ss.addOptionItem(new Option(severityEntry.getKey() + "", ScorUtilities.getMsg(getResource(), getLocale(),
                severityEntry.getValue())));
        }
        return ss;
    }

    public void setSyslogServerService(SyslogServerService syslogServerService) {
        this.syslogServerService = syslogServerService;
    }

    public SyslogServerService getSyslogServerService() {
        return syslogServerService;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getSeverity() {
        return severity;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }
}
