package com.zenrivio.scor.common.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.security.ScorSecurityManager;
import com.zenrivio.scor.common.services.ServiceLocator;

import java.sql.Connection;
import java.util.Locale;

/**
 * Base for managers that are wired through setters; every field is injected, so each helper here
 * fails with NullPointerException until the matching setter has run.
 */
public class CommonBaseManager { 
    /**
     * Locale service for obtaining server default locale and user-specific locale.
     */
    private LocaleService localeService = null;

    /**
     * @return Locale service for assigned instance.
     */
    public LocaleService getLocaleService() {
        return localeService;
    }

    /**
     * @param localeService Locale service for assigning to this instance.
     */
    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }

    /**
     * Obtains the server's default locale from LocaleService instance.
     * @return Server's default locale instance.
     */
    protected Locale getServerLocale() {
        // Resolves the server default locale; requires setLocaleService to have been called first.
        return getLocaleService().resolveLocale();
    }

    /**
     * Obtains the specified user's locale from LocaleService instance.
     * @param user User whose locale is to be obtained.
     * @return Locale for specified user.
     */
	protected Locale getUserLocale(OrionUser user) {
	    // Resolves the locale for the given user through the same injected service.
	    return getLocaleService().resolveLocale(user);
    }
	
    private ServiceLocator serviceLocator;

    public ServiceLocator getServiceLocator() {
        return serviceLocator;
    }

    public void setServiceLocator(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    protected CommonBaseManager() {
    }

    public Connection getConnection() {
        // Returns the connection the factory considers current, not a new one, so the caller does
        // not own it and should not close it.
        return getScorConnectionFactory().getCurrentConnection();
    }

    public OrionUser getUser() {
        // May return null when no security context is bound, which ScorSecurityManagerImpl does.
        return getScorSecurityManager().getLoggedInUser();
    }

    private ScorSecurityManager scorSecurityManager;
    private ScorConnectionFactory scorConnectionFactory;

    public void setScorSecurityManager(ScorSecurityManager scorSecurityManager) {
        this.scorSecurityManager = scorSecurityManager;
    }

    public ScorSecurityManager getScorSecurityManager() {
        return scorSecurityManager;
    }

    public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {
        this.scorConnectionFactory = scorConnectionFactory;
    }

    public ScorConnectionFactory getScorConnectionFactory() {
        return scorConnectionFactory;
    }

    /**
     * Looks the manager up by type through the injected ServiceLocator; requires setServiceLocator
     * first.
     */
    public <T> T getManager(Class<T> type) {
        return getServiceLocator().getBean(type);
    }

}
