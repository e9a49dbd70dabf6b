/*
 * Pairs each character that needs special handling in a CPE well-formed name value with the string
 * that stands in for it, so code can look up a character's constant and write its matching
 * _REPLACE string.
 */
package com.zenrivio.scor.cpe.model.cpeinfo.common;

/**
 * This class holds the constants needed throughout the CPE
 * Well Formed Name parsing and matching.

 */
public class WellFormedNameConstants
{
    public static final char SPACE = ' ';
    /**
     * A space becomes an underscore rather than a quoted space.
     */
    public static final String SPACE_REPLACE = "_";
    public static final char HYPHEN = '-';
    /**
     * In Java source "\\-" is two characters, backslash then hyphen; most replacements below
     * follow this pattern.
     */
    public static final String HYPHEN_REPLACE = "\\-";
    public static final char EXCLAMATIONS = '!';
    public static final String EXCLAMATION_REPLACE = "\\!";
    public static final char PLUS = '+';
    public static final String PLUS_REPLACE = "\\+";
    public static final char PERIOD = '.';
    public static final String PERIOD_REPLACE = "\\.";
    public static final char DOLLAR = '$';
    public static final String DOLLAR_REPLACE = "\\$";
    public static final char COLON = ':';
    public static final String COLON_REPLACE = "\\:";
    public static final char BACKSLASH = '\\';
    /**
     * Holds two backslashes, so a literal backslash is quoted by another backslash.
     */
    public static final String BACKSLASH_REPLACE = "\\\\";
    public static final char TILDE = '~';
    public static final String TILDE_REPLACE = "\\~";
    public static final char QUESTION = '?';
    /**
     * The question mark and the asterisk map to themselves with no backslash, so these two stay
     * unquoted.
     */
    public static final String QUESTION_REPLACE = "?";
    public static final char ASTERISK = '*';
    public static final String ASTERISK_REPLACE = "*";
    public static final char AMPERSAND = '&';
    public static final String AMPERSAND_REPLACE = "\\&";
    public static final char COMMA = ',';
    public static final String COMMA_REPLACE = "\\,";
    public static final char UNDERSCORE = '_';
    public static final String UNDERSCORE_REPLACE = "\\_";
    /**
     * MAYOR is the greater-than sign and MINOR is the less-than sign, each quoted with a
     * backslash.
     */
    public static final char MAYOR = '>';
    public static final String MAYOR_REPLACE = "\\>";
    public static final char MINOR = '<';
    public static final String MINOR_REPLACE = "\\<";
}
