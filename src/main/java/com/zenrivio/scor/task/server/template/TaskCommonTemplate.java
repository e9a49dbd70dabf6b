package com.zenrivio.scor.task.server.template;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.Database;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

/**
 * Common base holding the database, user, resource and locale of a server task template.
 */
public class TaskCommonTemplate {

    private Database database;
    private OrionUser user;
    protected Resource resource;
    protected Locale locale;

	/**
     * @param loc The locale to set.
     */
    public void setLocale(Locale loc) {
        this.locale = loc;
    }
    /**
     * @return Returns the locale.
     */
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * @param resource The resource to set.
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * @return Returns the resource.
     */
    public Resource getResource() {
        return this.resource;
    }

    /**
     * @return the terminate
     */
    public boolean terminate() {
        return false;
    }

    public Database getDatabase() {
		return database;
	}

	public OrionUser getUser() {
		return user;
	}

	public void setUser(OrionUser user) {
		this.user = user;
	}
	public void setDatabase(Database database) {
		this.database = database;
	}

	/**
	 * Fixed context path returned for every template.
	 */
	public String getContext() {
		return "/SOLIDCORE_META";
	}
}
