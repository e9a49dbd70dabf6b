package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.auth.OrionUser;

import java.util.Locale;

/**
 * Stand-in for the host's plain display context: a locale, a verbosity and optionally the user.
 */
public class BasicDisplayContext implements DisplayContext {

    private OrionUser user;
    private Locale locale;
    private Verbosity verbosity = Verbosity.SHORT;

    public BasicDisplayContext(Locale locale) {
        this.locale = locale;
    }

    public BasicDisplayContext(Locale locale, Verbosity verbosity) {
        this.locale = locale;
        this.verbosity = verbosity;
    }

    public BasicDisplayContext(OrionUser user) {
        this.user = user;
    }

    @Override
    public Locale getLocale() {
        return locale == null ? Locale.getDefault() : locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Verbosity getVerbosity() {
        return verbosity;
    }

    public void setVerbosity(Verbosity verbosity) {
        this.verbosity = verbosity;
    }

    public OrionUser getUser() {
        return user;
    }
}
