/*
 * Drives the syslog step of a registered-server wizard. displaySyslogConfiguration fills the form
 * from the wizard state's URI parameters. updateSyslogConfiguration writes the submitted form back
 * into those parameters and moves to the next page. testReachable answers a probe of an address
 * with a single plain-text word. Display and update share the wizard state's URI and its keys
 * addr, addrType, port and facility, which SyslogServerServiceImpl later parses to build the
 * server. The license manager must be injected before the display runs.
 */
package com.zenrivio.scor.syslog.ui.actions;

import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.CommonWizardAction;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.syslog.SyslogConstants;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SyslogConfigAction extends CommonWizardAction {

    private static final Logger logger = Logger.getLogger(SyslogConfigAction.class);

    private LicenseManager licenseManager;

    /**
     * Displays the syslog configuration page.
     *
     * @param request The HTTP request.
     * @param response The HTTP response.
     *
     * @return The response.
     *
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response displaySyslogConfiguration(HttpServletRequest request, HttpServletResponse response)
        throws Exception {

        // Without a license for the syslog server feature, the page is replaced by an error page
        // and the wizard state is never read.
        if (!getLicenseManager().isSupported("scor.general.rs.syslogserver")) {
            return new Forward("SOLIDCORE_META", "/exceptions/ErrorPageRegServerFeatureNotSupportedException.jsp");
        }

        Map<String, String> params = getRegisteredServerWizardState().getURI().getParams();

        request.setAttribute("serverNameOption", getServerAddressTypeSelect());
        request.setAttribute("facilityOptions", getFacilitySelector());

        String port = "";
        String facility = "";
        // A new server has no params yet, so addr and addrType stay unset, and port and facility
        // fall through to the defaults below.
        if (params != null && !params.isEmpty()) {
            final String addr = params.get("addr");
            final String addrType = params.get("addrType");
            request.setAttribute("addrType", addrType);
            request.setAttribute("addr", addr);
            port = params.get("port");
            facility = params.get("facility");
        }

        // Empty as well as missing values get the default; for example, a stored port of "" is
        // shown as 514.
        if (CommonUtilities.isNullOrEmpty(port)) {
            // default syslog port
            port = "514";
        }
        request.setAttribute("port", port);

        // port change supported.
        request.setAttribute("portChangeSupported", "true");

        if (CommonUtilities.isNullOrEmpty(facility)) {
            // default facility
            facility = "8";
        }
        request.setAttribute("facility", facility);

        return new Forward("SOLIDCORE_META", "/syslog/syslogConfig.jsp");
    }

    /**
     * Gets the options for the facility dropdown.
     *
     * @return the facility selector.
     */
    private SingleSelect getFacilitySelector() {
        SingleSelect facilitySelector = new SingleSelect();

        // Option values are the SYSLOG_FACILITIES keys as strings, the same form in which facility
        // is stored and later parsed with Integer.parseInt.
        for (Map.Entry<Integer, String> facilityEntry : SyslogConstants.SYSLOG_FACILITIES.entrySet()) {
            facilitySelector.addOptionItem(new Option(facilityEntry.getKey() + "", ScorUtilities.getMsg(getResource(),
                getLocale(), facilityEntry.getValue())));
        }
        return facilitySelector;
    }

    /**
     * Gets the options for the server address types.
     *
     * @return The options for the server address types.
     */
    private SingleSelect getServerAddressTypeSelect() {
        SingleSelect addrSelection = new SingleSelect();
        // The option values hostName, ipv4addr and ipv6addr become the stored addrType string;
        // only the labels are localized.
        addrSelection.addOptionItem(new Option("hostName", ScorUtilities.getMsg(getResource(), getLocale(),
            "syslogSrvr.IpAddr.dnsname")));
        addrSelection.addOptionItem(new Option("ipv4addr", ScorUtilities.getMsg(getResource(), getLocale(),
            "syslogSrvr.IpAddr.ipv4")));
        addrSelection.addOptionItem(new Option("ipv6addr", ScorUtilities.getMsg(getResource(), getLocale(),
            "syslogSrvr.IpAddr.ipv6")));
        return addrSelection;
    }

    /**
     * Updates the syslogconfiguration parameters.
     *
     * @param request The HTTP request.
     * @param response The HTTP response.
     *
     * @return The response.
     */
    @ScorActionResponse(responseType = Redirect.class)
    public Response  updateSyslogConfiguration(HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        OrionURI uri = getRegisteredServerWizardState().getURI();
        Map<String, String> params = uri.getParams();
        // A null map is replaced so that the first submit for a new server still records its
        // settings; setParams below attaches the map in either case.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Overwrites all four keys from the form on each submit, while other keys already in the
        // map are kept.
        params.put("addr", request.getParameter("addr"));
        params.put("addrType", request.getParameter("addrType"));
        params.put("port", request.getParameter("port"));
        params.put("facility", request.getParameter("facility"));
        uri.setParams(params);

        return nextDisplayPage(request);
    }

    /**
     * To check if the given ip address is reachable or not.
     * @param request The HTTP request.
     * @param response The HTTP response.
     * @return no response; "reachable", "unreachable" or "unknown" is written to the HTTP response.
     * @throws Exception If an error occurs.
     */
    @ScorActionResponse(responseType = NoResponse.class)
    public Response testReachable(HttpServletRequest request, HttpServletResponse response) throws Exception {
        final String addr = request.getParameter("addr");
        boolean isReachable = true;
        boolean unknown = false;
        String results = "reachable";
        try {
            InetAddress address = null;
            address = InetAddress.getByName(addr);
            // Waits at most 3000 ms; a timeout returns false and ends as "unreachable".
            isReachable = address.isReachable(3000);
        }
        catch (UnknownHostException e) {
            logger.debug("Error in communication with server", e);
            unknown = true;
            isReachable = false;
        }
        catch (IOException e) {
            logger.debug("Error in communication with server", e);
            isReachable = false;
        }
        // Reachability takes priority over the unknown flag. A resolved address that answers in
        // time gives "reachable", a resolved silent one gives "unreachable", and an unresolvable
        // name gives "unknown".
        if (isReachable) {
            results = "reachable";
        }
        else if (unknown) {
            results = "unknown";
        }
        else {
            results = "unreachable";
        }

        // The word is written directly to the servlet response and flushed, so the action returns
        // no further response.
        response.getWriter().write(results);
        response.getWriter().flush();
        return ActionResponse.none();
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }
}
