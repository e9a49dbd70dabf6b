/*
 * Prepares free text for use as a well-formed-name value string in two separate passes:
 * removeNonPrintableChars filters characters out, and characterConvert rewrites each character it
 * gets through convert. The class has no state and cannot be instantiated. characterConvert leaves
 * characters outside printable ASCII unchanged, so text that must end up ASCII-only needs
 * removeNonPrintableChars first.
 */
package com.zenrivio.scor.cpe.model.cpeinfo.common;

/**
 * Turns free text (an application's name, vendor or version, a user's "other" value) into a
 * well-formed-name value string.
 */
public class Utilities {

    /**
     * The private constructor keeps the class to its static methods.
     */
    private Utilities() {
    }

    /**
     * Drops every character outside printable ASCII (tabs, line breaks, accented letters ...).
     */
    public static String removeNonPrintableChars(String text) {
        // Null passes through as null, and an empty string gives an empty string.
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Keeps only the range from space (0x20) to tilde (0x7e), so a space stays while a
            // tab, a line break or an accented letter such as 'é' is dropped.
            if (c >= 0x20 && c <= 0x7e) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Quotes the text the way WellFormedNameConstants gives: a space becomes "_", the listed
     * punctuation gets a backslash, * and ? stay wildcards; any other punctuation also gets a
     * backslash.
     */
    public static String characterConvert(String text) {
        if (text == null) {
            return null;
        }
        // The capacity is twice the length because the default branch of convert turns one
        // character into at most two.
        StringBuilder out = new StringBuilder(text.length() * 2);
        for (char c : text.toCharArray()) {
            out.append(convert(c));
        }
        return out.toString();
    }

    private static String convert(char c) {
        // The case labels must be compile-time char constants of WellFormedNameConstants, and each
        // listed character maps to its paired _REPLACE string.
        switch (c) {
            case WellFormedNameConstants.SPACE:
                return WellFormedNameConstants.SPACE_REPLACE;
            case WellFormedNameConstants.HYPHEN:
                return WellFormedNameConstants.HYPHEN_REPLACE;
            case WellFormedNameConstants.EXCLAMATIONS:
                return WellFormedNameConstants.EXCLAMATION_REPLACE;
            case WellFormedNameConstants.PLUS:
                return WellFormedNameConstants.PLUS_REPLACE;
            case WellFormedNameConstants.PERIOD:
                return WellFormedNameConstants.PERIOD_REPLACE;
            case WellFormedNameConstants.DOLLAR:
                return WellFormedNameConstants.DOLLAR_REPLACE;
            case WellFormedNameConstants.COLON:
                return WellFormedNameConstants.COLON_REPLACE;
            case WellFormedNameConstants.BACKSLASH:
                return WellFormedNameConstants.BACKSLASH_REPLACE;
            case WellFormedNameConstants.TILDE:
                return WellFormedNameConstants.TILDE_REPLACE;
            case WellFormedNameConstants.QUESTION:
                return WellFormedNameConstants.QUESTION_REPLACE;
            case WellFormedNameConstants.ASTERISK:
                return WellFormedNameConstants.ASTERISK_REPLACE;
            case WellFormedNameConstants.AMPERSAND:
                return WellFormedNameConstants.AMPERSAND_REPLACE;
            case WellFormedNameConstants.COMMA:
                return WellFormedNameConstants.COMMA_REPLACE;
            case WellFormedNameConstants.UNDERSCORE:
                return WellFormedNameConstants.UNDERSCORE_REPLACE;
            case WellFormedNameConstants.MAYOR:
                return WellFormedNameConstants.MAYOR_REPLACE;
            case WellFormedNameConstants.MINOR:
                return WellFormedNameConstants.MINOR_REPLACE;
            default:
                // Letters and digits come back unchanged, as does anything below 0x21 or above
                // 0x7e; for example, 'é' stays 'é'.
                if (Character.isLetterOrDigit(c) || c < 0x21 || c > 0x7e) {
                    return String.valueOf(c);
                }
                // Any other printable punctuation gets a leading backslash.
                return "\\" + c;
        }
    }
}
