/*
 * A Tab whose authorization check writes a debug line and then returns exactly what the inherited
 * Tab check returns, adding no condition of its own.
 */
package com.zenrivio.scor.ui.common;

import com.zenrivio.orion.core.ui.Tab;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ScorTab extends Tab {
    private static final Logger logger = Logger.getLogger(ScorTab.class);

    @Override
    public boolean isAuthorized(HttpServletRequest req) {
        logger.debug("Inside SCOR TAB isAuthorized");
        boolean result = false;

        if (super.isAuthorized(req)) {
            result = true;
        }
        return result;
    }
}
