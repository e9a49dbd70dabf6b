package com.zenrivio.orion.core.config;

import com.zenrivio.orion.core.auth.OrionUser;

import java.util.Locale;

/**
 * Stand-in for the host's locale service (bean "core.locale.service"): the server's locale and
 * each user's locale.
 */
public class LocaleService {

    private Locale defaultLocale = Locale.getDefault();

    public LocaleService() {
    }

    /** The server's locale. */
    public Locale resolveLocale() {
        return defaultLocale;
    }

    /** The user's own locale; the server's when there is no user or the user has none. */
    public Locale resolveLocale(OrionUser user) {
        if (user != null && user.getLocale() != null) {
            return user.getLocale();
        }
        return resolveLocale();
    }

    /** Sets the server's locale (a launcher setting; the JVM's default locale otherwise). */
    public void setDefaultLocale(Locale locale) {
        this.defaultLocale = locale == null ? Locale.getDefault() : locale;
    }
}
