/*
 * Base for wizard actions that keeps per-request collaborators: the acting user, a resource, a
 * locale service and the registered server the wizard is working on. Because it is
 * ContextInjectible, UserAware and LocaleAware, ScorMvcActionRequestInjector populates its
 * properties from the request and then sets its user. Subclasses read this state back through the
 * accessors.
 */
package com.zenrivio.scor.common.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.ui.WizardAction;
import com.zenrivio.orion.core.util.ioc.ContextInjectible;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.rs.servers.RegisteredServer;

import java.util.Locale;

public abstract class CommonWizardAction extends WizardAction implements ContextInjectible, UserAware, LocaleAware {
  private RegisteredServer server = null;
  private OrionUser user = null;
  private Resource resource = null;
  private LocaleService localeService = null;

  public LocaleService getLocaleService() {
    return localeService;
  }

  public void setLocaleService(LocaleService localeService) {
    this.localeService = localeService;
  }

  /**
   * Resolves the locale for the user passed in, not the stored one. setLocaleService must have
   * been called first, because a null service fails here.
   */
  protected Locale getUserLocale(OrionUser user) {
    return getLocaleService().resolveLocale(user);
  }

  public void setRegisteredServerWizardState(RegisteredServer server) {
    this.server = server;
  }

  public RegisteredServer getRegisteredServerWizardState() {
    return this.server;
  }

  public OrionUser getUser() {
    return user;
  }

  public void setUser(OrionUser user) {
    this.user = user;

  }

  public Resource getResource() {
    return this.resource;
  }

  public void setResource(Resource resource) {
    this.resource = resource;
    
  }

}
