package com.zenrivio.orion.core.servlet.mvc;

/**
 * Stand-in for the host's MVC action factory: the values of the action map that the host keeps
 * in the servlet context attribute "orion.mvc.actions".
 */
public interface MvcActionFactory {
}
