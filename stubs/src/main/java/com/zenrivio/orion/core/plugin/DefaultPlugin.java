package com.zenrivio.orion.core.plugin;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.plugin.depend.Dependency;

import javax.servlet.ServletContext;

/**
 * Stand-in for the host's base of plug-in objects: the plug-in's dependencies (asked for when
 * the host starts it), its web application's servlet context (set by the launcher) and the
 * system user.
 */
public class DefaultPlugin {

    /** The plug-in's dependencies on other plug-ins. */
    protected Dependency[] m_dependencies = new Dependency[0];

    private ServletContext context;

    public Dependency[] getDependencies() {
        return m_dependencies;
    }

    public void setDependencies(Dependency[] dependencies) {
        m_dependencies = dependencies == null ? new Dependency[0] : dependencies;
    }

    /** The servlet context of the plug-in's web application. */
    public ServletContext getContext() {
        return context;
    }

    public void setContext(ServletContext context) {
        this.context = context;
    }

    public OrionUser getSystemUser() {
        return OrionCore.getUserLoader().getSystemUser();
    }
}
