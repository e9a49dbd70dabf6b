package com.zenrivio.epo.core.util;

import java.util.Locale;

/** Stand-in for the host's locale helpers: maps a Java locale to its Windows locale id (LCID). */
public final class EPOLocale {

    private EPOLocale() {
    }

    /**
     * The LCID of the locale: an exact language and country match first, then the first supported
     * locale of the same language, else US English (1033).
     */
    public static int getLocaleIDIntForLocale(Locale locale) {
        if (locale == null) {
            return LocaleIdentifier.ENGLISH_UNITED_STATES.getLcid();
        }
        for (LocaleIdentifier id : LocaleIdentifier.values()) {
            if (id.getLocale().getLanguage().equals(locale.getLanguage())
                    && id.getLocale().getCountry().equals(locale.getCountry())) {
                return id.getLcid();
            }
        }
        for (LocaleIdentifier id : LocaleIdentifier.values()) {
            if (id.getLocale().getLanguage().equals(locale.getLanguage())) {
                return id.getLcid();
            }
        }
        return LocaleIdentifier.ENGLISH_UNITED_STATES.getLcid();
    }
}
