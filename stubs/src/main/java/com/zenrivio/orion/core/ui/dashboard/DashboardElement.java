package com.zenrivio.orion.core.ui.dashboard;

import com.zenrivio.orion.core.util.OrionURI;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's dashboard element (a monitor on a dashboard).
 */
public interface DashboardElement {

    /** The element's name. */
    OrionURI getURI();

    String getDisplayName(Locale locale);

    /** Writes the element's HTML. */
    void renderHTML(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, DashboardElementException;
}
