/*
 * Shows this tab only when the backward-compatible observation config flag is on and the inherited
 * ScorTab license and parent checks also pass.
 */
package com.zenrivio.scor.ui.tabs;

import com.zenrivio.scor.config.ScorConfig;

import javax.servlet.http.HttpServletRequest;

public class BackwardCompatibleObservationTab extends ScorTab {

    @Override
    public boolean isAuthorized(HttpServletRequest req) {
        boolean result = false;

        if (ScorConfig.isBackwardCompatibleObservationEnabled.get()) {
            if (super.isAuthorized(req)) {
                result = true;
            }
        }
        return result;
    }

}
