/*
 * Fifteen fixed locale-to-LCID pairs; EPOLocale scans them in declaration order, so a Chinese
 * locale of another country gets 2052.
 */
package com.zenrivio.epo.core.util;

import java.util.Locale;

/** Stand-in for the host's list of supported locales with their Windows locale ids (LCIDs). */
public enum LocaleIdentifier {

    ENGLISH_UNITED_STATES(1033, Locale.US),
    GERMAN_GERMANY(1031, Locale.GERMANY),
    FRENCH_FRANCE(1036, Locale.FRANCE),
    SPANISH_SPAIN(1034, new Locale("es", "ES")),
    ITALIAN_ITALY(1040, Locale.ITALY),
    JAPANESE_JAPAN(1041, Locale.JAPAN),
    KOREAN_KOREA(1042, Locale.KOREA),
    CHINESE_SIMPLIFIED(2052, Locale.SIMPLIFIED_CHINESE),
    CHINESE_TRADITIONAL(1028, Locale.TRADITIONAL_CHINESE),
    PORTUGUESE_BRAZIL(1046, new Locale("pt", "BR")),
    RUSSIAN_RUSSIA(1049, new Locale("ru", "RU")),
    POLISH_POLAND(1045, new Locale("pl", "PL")),
    DUTCH_NETHERLANDS(1043, new Locale("nl", "NL")),
    SWEDISH_SWEDEN(1053, new Locale("sv", "SE")),
    TURKISH_TURKEY(1055, new Locale("tr", "TR"));

    private final int lcid;
    private final Locale locale;

    LocaleIdentifier(int lcid, Locale locale) {
        this.lcid = lcid;
        this.locale = locale;
    }

    /** The Windows locale id. */
    public int getLcid() {
        return lcid;
    }

    public Locale getLocale() {
        return locale;
    }
}
