/*
 * Fills the request for one congestion status dashboard element, then forwards to the congestion
 * status JSP. It reads the status object stored on the request under "conjestionStatus" and looks
 * up its current status once. It then exposes the object's id, description, level label, numeric
 * value and data type label as request attributes. Texts are localized with the user's locale.
 */
package com.zenrivio.scor.datachannel.queries;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.datachannel.DataChannelConstants;

import java.util.Locale;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataChannelCongestionStatusDashboardAction extends ScorAction {


    private Resource resource;

    public Response displayDashboardElement(HttpServletRequest request, HttpServletResponse response) throws Exception {
        OrionUser user = UserUtil.getOrionUser(request);
        // Set by DataChannelCongestionStatusDashboardElement.renderHTML; if the attribute is
        // missing this is null, and the next call throws NullPointerException.
        DataChannelCongestionStatus dataChannelCongestionStatus = (DataChannelCongestionStatus)
                request.getAttribute("conjestionStatus");

        // Fetched once and reused for both the description and the value, so both attributes come
        // from the same lookup.
        DataChannelConstants.DATA_CHANNEL_CONGESTION_STATUS congestionStatus =
                dataChannelCongestionStatus.getDataChannelCongestionStatus();

        Locale locale = getUserLocale(user);

        // Only stored for the page; the action fills the other attributes whatever this result is.
        request.setAttribute("authorized", dataChannelCongestionStatus.isAllowed(user));
        request.setAttribute("congestionStatusID", dataChannelCongestionStatus.getId());
        request.setAttribute("description",
                dataChannelCongestionStatus.getDescription(congestionStatus.getStatusValue(), locale));
        request.setAttribute("statusValue", congestionStatus.getStatusValue());
        // Uses the action's own injected resource, not the status object's, to turn the status
        // display key into a label.
        request.setAttribute("statusLevel",
                getResource().formatString(congestionStatus.getDisplayKey(), locale) );
        request.setAttribute("dataType", dataChannelCongestionStatus.getDataType(locale));

        // generate an index for the element, used in the JSP
        request.setAttribute("elementIndex", UUID.randomUUID().toString());
        return ActionResponse.forward("SOLIDCORE_META", "/datachannel/dataChannelCongestionStatus.jsp");
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
