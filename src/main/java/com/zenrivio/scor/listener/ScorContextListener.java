/*
 * Stores the action map from ScorMVCActionConfig in the servlet context under ACTIONS_ATTR at
 * startup and removes it at shutdown.
 */
package com.zenrivio.scor.listener;

import com.zenrivio.scor.common.action.ScorMVCActionConfig;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Publishes the SCOR MVC action map in the servlet context.
 *
 */
public class ScorContextListener implements ServletContextListener {

	private ServletContext servletContext;
	
	/**
	 * Relies on contextInitialized having set servletContext first.
	 */
	public void contextDestroyed(ServletContextEvent event) {
		servletContext.removeAttribute(ScorMVCActionConfig.ACTIONS_ATTR);
	}

	public void contextInitialized(ServletContextEvent event) {
		servletContext = event.getServletContext();
		servletContext.setAttribute(ScorMVCActionConfig.ACTIONS_ATTR,
				ScorMVCActionConfig.getActionMap());
	}

}
