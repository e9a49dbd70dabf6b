package com.zenrivio.orion.core.util.resource;

import java.util.Locale;

/**
 * Stand-in for the host's locale-aware marker: the host sets the request's locale on such an
 * object before it runs.
 */
public interface LocaleAware {

    void setLocale(Locale locale);
}
