/*
 * Request handlers behind the autocomplete box. Both read a data source object stored as an
 * attribute on the request's user, under the name sent in "datasourceattr", so a page must store
 * it there first. setFilter forwards a filter string to that source. getData asks it for matches
 * to the typed "term" and returns them as a typed list response. A missing source is ignored by
 * both.
 */
package com.zenrivio.scor.ui.tags.autocomplete.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.CommonBeanResponse;
import com.zenrivio.scor.ui.tags.autocomplete.ds.AutoCompleteDataSource;
import com.zenrivio.scor.ui.tags.autocomplete.vo.AutoCompleteTagVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AutoCompleteTagActions implements UserAware {
	private static final Logger logger = Logger.getLogger(AutoCompleteTagActions.class);
	private OrionUser user;

	public Response setFilter(HttpServletRequest req, HttpServletResponse response) throws Exception {

		String filter = req.getParameter("scorAutoCompleteFilter");
		String datasource = req.getParameter("datasourceattr");

		AutoCompleteDataSource autoCompleteds = null;

		OrionUser user = UserUtil.getOrionUser(req);
		try {
			// A null user, an absent name, or an attribute of another type throws inside the try.
			// The error is logged at info level and the call does nothing.
			autoCompleteds = (AutoCompleteDataSource) user.getAttribute(datasource);
			if (autoCompleteds != null) {
				autoCompleteds.setFilter(filter);
			}
		} catch (Exception ex) {
			logger.info("error getting AutoCompleteDataSource from user session  ", ex);
		}

		// Returns an empty response; the caller only needs the side effect on the stored data
		// source.
		return ActionResponse.none();
	}

	public Response getData(HttpServletRequest req, HttpServletResponse response) throws Exception {
		List<AutoCompleteTagVO> list = new ArrayList<AutoCompleteTagVO>();
		String query = req.getParameter("term");
		String datasource = req.getParameter("datasourceattr");

		AutoCompleteDataSource autoCompleteds = null;

		OrionUser user = UserUtil.getOrionUser(req);
		try {
			// Lookup failures are swallowed here, and the result list stays empty.
			autoCompleteds = (AutoCompleteDataSource) user.getAttribute(datasource);
		} catch (Exception ex) {
			logger.info("error getting AutoCompleteDataSource from user session ", ex);
		}

		if (autoCompleteds != null) {
			// Exceptions from the data source itself are not caught, so they propagate out of
			// getData.
			list.addAll(autoCompleteds.getData(query));
		}
		
		// The anonymous TypeToken subclass captures the full generic list type, which erasure
		// would otherwise lose, for serialization of the response.
		Type listType = new TypeToken<List<AutoCompleteTagVO>>(){
		}.getType();
		return new CommonBeanResponse(list, listType);
	}

	public boolean authNoPermission(HttpServletRequest request) {
		// Returns true for every request.
		return true;
	}

	public OrionUser getUser() {
		return user;
	}

	@Override
	public void setUser(OrionUser user) {
		this.user = user;
	}

}
