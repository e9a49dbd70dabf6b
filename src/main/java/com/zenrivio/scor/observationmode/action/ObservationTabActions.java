/*
 * Shows the observations tab strip. executeShowTabs reads the tab info and checks the user through
 * the injected access validation service. For root-level users it sets a flag to show the
 * disabled-generation message when generation is off. For all other users it forces
 * "ObservationsTab" as the current tab and sets the flag to false. noUpdate just moves to the next
 * tab.
 */
package com.zenrivio.scor.observationmode.action;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.TabStripAction;
import com.zenrivio.orion.core.ui.TabStripInfo;
import com.zenrivio.scor.common.services.AccessValidationService;
import com.zenrivio.scor.config.ScorConfig;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ObservationTabActions extends TabStripAction {

	/**
	 * Injected through the setter; executeShowTabs dereferences it, so it must be set first.
	 */
	private AccessValidationService accessValidationService;
	/**
	 * @return the accessValidationService
	 */
	public AccessValidationService getAccessValidationService() {
		return accessValidationService;
	}

	/**
	 * @param accessValidationService
	 *            the accessValidationService to set
	 */
	public void setAccessValidationService(AccessValidationService accessValidationService) {
		this.accessValidationService = accessValidationService;
	}
	public Response executeShowTabs(HttpServletRequest req,
			HttpServletResponse res) throws SQLException, EpoValidateException {
		TabStripInfo tabStripInfo = getTabInfo(req);
		OrionUser user = UserUtil.getOrionUser(req);
		if (getAccessValidationService().isRootLevelAccess(user)) {
			// The config value is unboxed by the negation below; a missing setting gives its
			// default, so it is never null.
			Boolean isObservationGenerationEnabled = ScorConfig.isObservationGenerationEnabled
					.get();
			// The attribute is true only when observation generation is disabled, which tells the
			// JSP to show the disabled message.
			req.setAttribute("scorShowObservationDisabledMsg",
					!isObservationGenerationEnabled);
		} else {
			// Non-root users are always pinned to the observations tab and never see the disabled
			// message.
			setCurrentTabId(req, "ObservationsTab");
			req.setAttribute("scorShowObservationDisabledMsg",
					false);
		}
		req.setAttribute("tabInfo", tabStripInfo);
		return new Forward("SOLIDCORE_META",
				"/tabstrips/ObservationsTabStrip.jsp");
	}

	public Response noUpdate(HttpServletRequest req, HttpServletResponse res) {

		return getNextTab(req);
	}

	/**
	 * Bean-style setter that forwards to the inherited setTabInfo.
	 */
	public void setTabStripInfo(TabStripInfo tabStripInfo) {
		setTabInfo(tabStripInfo);
	}
}
