/*
 * Dashboard element that shows one data channel congestion status. The constructor builds the
 * element's URI from the status id. renderHTML puts the width, height and status object on the
 * request, then includes that URI. The object is stored under the "conjestionStatus" key that
 * DataChannelCongestionStatusDashboardAction reads.
 */
package com.zenrivio.scor.datachannel.queries;

import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.ui.dashboard.AdvancedDashboardOptionElement;
import com.zenrivio.orion.core.ui.dashboard.DashboardElementException;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.scor.customdashboard.element.ScorDashboardElement;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataChannelCongestionStatusDashboardElement extends ScorDashboardElement
        implements AdvancedDashboardOptionElement {


    private DataChannelCongestionStatus dataChannelCongestionStatus = null;

    public DataChannelCongestionStatusDashboardElement(DataChannelCongestionStatus dataChannelCongestionStatus) {
        this.dataChannelCongestionStatus = dataChannelCongestionStatus;

        // The status id becomes part of the URI, so each status type gets its own address; no
        // extra parameters are passed.
        setURI(new OrionURI("scor.datachannel.congestionStatus",
                dataChannelCongestionStatus.getId(), new String[0]));
    }

    public void renderHTML(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException, DashboardElementException {
        request.setAttribute("width", getWidth());
        request.setAttribute("height", getHeight());
        // The attribute name must match the one DataChannelCongestionStatusDashboardAction reads,
        // or that action gets null.
        request.setAttribute("conjestionStatus", dataChannelCongestionStatus);

        ServletUtil.include(request, response, getContext(), getUri());

    }

    public String getFactoryId() {
        return null;
    }

}
