package com.zenrivio.scor.normalization;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class peforms String Normalization operation.
 *
 * It contains the utility functions for string normalization
 *
 *
 */
public class NormalizationUtil {

    private static final Logger logger = Logger.getLogger(NormalizationUtil.class);

    /**
     * Trims the given chars from both ends of every word and drops words
     * that become empty. Note: word is identified using space seperator.
     *
     * @param string
     *            - input string
     * @param charToBeRemoved
     *            - list of chars to be trimmed from the start and end of each word
     * @return - a string made of the trimmed, non-empty words
     *
     */
    public static String trimWordsInString(String string, char[] charToBeRemoved) {
        return trimWordsInString(string, charToBeRemoved, charToBeRemoved);
    }

    /**
     * Null or empty input is returned unchanged. Words are split on single spaces, so runs of
     * spaces give empty words that are dropped; e.g. "(Foo)  Bar." with '(' ')' '.' gives "Foo
     * Bar".
     */
    public static String trimWordsInString(String string, char[] charToBeRemovedFromStart, char[] charToBeRemovedFromEnd) {

        if (ScorUtilities.isNullOrEmpty(string)) {
            return string;
        }

        String[] words = string.split(NormalizationConstants.WORD_SEPERATOR);
        StringBuilder finalString = new StringBuilder();

        for (String word : words) {
            String trimmedWord = trimLeft(word, charToBeRemovedFromStart);
            trimmedWord = trimRight(trimmedWord, charToBeRemovedFromEnd);
            if (ScorUtilities.isNotEmpty(trimmedWord)) {
                // A separator is prepended to each kept word and the leading one is removed by the
                // final trim.
                finalString.append(NormalizationConstants.WORD_SEPERATOR).append(trimmedWord);
            }
        }

        return finalString.toString().trim();
    }

    /**
     * trims the char list provided from both ends of the string.
     *
     * @param string
     * @param charToBeRemoved
     * @return
     */
    public static String trim(String string, char[] charToBeRemoved) {
        String trimmedString = trimLeft(string, charToBeRemoved);
        trimmedString = trimRight(trimmedString, charToBeRemoved);
        return trimmedString;
    }

    /**
     * trims the char list provided from right side part of the
     * string.
     *
     * @param string
     * @param charToBeRemoved
     * @return
     */
    public static String trimRight(String string, char[] charToBeRemoved) {

        if (ScorUtilities.isNullOrEmpty(string)) {
            return string;
        }

        // end counts down past each trailing char found in the set; the scan stops at the first
        // char not in the set.
        int end = string.length();
        char[] charArray = string.toCharArray();
        for (int i = charArray.length - 1; i >= 0; i--) {
            boolean matched = false;
            for (char token : charToBeRemoved) {
                if (token == charArray[i]) {
                    end--;
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                break;
            }
        }

        // Every char was removed, so the result is the empty string.
        if (end == 0) {
            return "";
        }
        return string.substring(0, end);
    }

    /**
     * trims the char list provided from left side part of the
     * string.
     *
     * @param string
     * @param charToBeRemoved
     * @return
     */
    public static String trimLeft(String string, char[] charToBeRemoved) {

        if (ScorUtilities.isNullOrEmpty(string)) {
            return string;
        }

        // start counts up past each leading char in the set; e.g. "--ab" with '-' gives start 2
        // and "ab".
        int start = 0;
        char[] charArray = string.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            boolean matched = false;
            for (char token : charToBeRemoved) {
                if (token == charArray[i]) {
                    start++;
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                break;
            }
        }

        if (start == string.length()) {
            return "";
        }
        return string.substring(start, string.length());
    }

    /**
     * matches the input string against list of strings by comparing them
     * word by word, up to the shorter number of words.
     *
     * IT also matches each word, irrespective of case.
     *
     * @param stringToBeMatched
     *            - used for matching against strings in the set.
     * @param setOfStrings
     *            - Strings to be used for matching with the input string.
     * @return - list of strings from set which matched with the given input
     *         string.
     */
    public static Set<String> matchString(String stringToBeMatched, Set<String> setOfStrings) {

        Set<String> matchedStrings = new HashSet<String>();
        if (ScorUtilities.isNullOrEmpty(stringToBeMatched)) {
            return matchedStrings;
        }

        // Matching is by word prefix: "Foo" matches "foo bar" and "Foo Bar Baz" matches "foo bar",
        // since only the shorter count of words is compared.
        String[] wordsToBeMatched = stringToBeMatched.split(NormalizationConstants.WORD_SEPERATOR);

        // iterate over each string in the set and check
        for (String stringFromSet : setOfStrings) {
            // A set entry that is empty still matches after split, as it compares one word with
            // the first input word.
            boolean matched = true;
            String[] wordsInString = stringFromSet.split(NormalizationConstants.WORD_SEPERATOR);

            // compare only as many words as the shorter of the two strings has
            for (int i = 0; i < wordsToBeMatched.length && i < wordsInString.length; i++) {
                if (!wordsToBeMatched[i].equalsIgnoreCase(wordsInString[i])) {
                    matched = false;
                }
            }
            if (matched) {
                matchedStrings.add(stringFromSet);
            }
        }

        return matchedStrings;
    }

    /**
     * normalize the version strings to normalized version string.
     *
     * All version seperators are replaced with a dot, repeated dots are
     * collapsed and the leading numeric places are kept.
     *
     * {@code version} version string to be normalized
     *
     * {@code possibleVersionSeperators} characters which may act as version
     * seperator, placed inside a bracket'ed (square) regex.
     *
     * {@code versionPlaces} number of places to be considered in the digits
     * after the normalization is done on the version string.
     *
     * Returns an empty string when the version does not start with the
     * requested number of places.
     *
     */
    public static String normalizeApplicationVersion(String version, String possibleVersionSeperators, int versionPlaces) {

        String copyOfVersion = version;
        String updatedVersion = "";

        // Seperator chars are used raw inside a character class, so regex-special chars such as
        // ']' or '^' must be escaped by the caller.
        String replacemetRegEx = "[" + possibleVersionSeperators + "]";
        copyOfVersion = copyOfVersion.replaceAll(replacemetRegEx, NormalizationConstants.VERSION_SEPERATOR_FOR_APPEND);

        // correct if we have more than one dot together
        copyOfVersion = copyOfVersion.replaceAll("\\.+", "\\" + NormalizationConstants.VERSION_SEPERATOR_FOR_APPEND);

        String versionSelectorRegEx = getVersionSelectorRegEx(versionPlaces);
        Pattern pattern = Pattern.compile(versionSelectorRegEx);
        Matcher matcher = pattern.matcher(copyOfVersion);

        if (matcher.matches()) {
            updatedVersion = matcher.group(1);
        }
        return updatedVersion;
    }

    private static String getVersionSelectorRegEx(int versionPlaces) {
        String versionSelectorRegEx;
        StringBuilder selectionRegExBuilder = new StringBuilder();
        selectionRegExBuilder.append("^(\\d+");

        // versionPlaces of 0 or less still demands one number, as the first "\\d+" is always
        // present.
        for (int i = 0; i < versionPlaces - 1; i++) {
            selectionRegExBuilder.append("\\.\\d+");
        }
        selectionRegExBuilder.append(").*");

        versionSelectorRegEx = selectionRegExBuilder.toString();
        return versionSelectorRegEx;
    }

    public static String normalizeApplicationName(String appName, char[] charToBeRemovedFromStart, char[] charToBeRemovedFromEnd) {

        if (ScorUtilities.isNullOrEmpty(appName)) {
            return appName;
        }

        String copyAppName = appName;

        // Config regexes are applied before word trimming, so replacements that leave extra spaces
        // are cleaned up by the word pass.
        copyAppName = trimCommonRegex(copyAppName);
        copyAppName = trimWordsInString(copyAppName, charToBeRemovedFromStart, charToBeRemovedFromEnd);

        return copyAppName;
    }

    /**
     * Removes the configured common regexes from the text and replaces the
     * configured whitespace regexes with a space.
     *
     * @param _text
     * @return
     */
    private static String trimCommonRegex(String _text) {

        String text = _text;

        text = trimUsingRegex(text, ScorConfig.normalizationCommonRegexToTrim.get(),
                ScorConfig.normalizationCommonRegexSeperator.get(), "");

        text = trimUsingRegex(text, ScorConfig.normalizationCommonRegexToWhitespace.get(),
                ScorConfig.normalizationCommonRegexSeperator.get(), " ");

        return text;
    }

    /**
     * Returns the text unchanged when either the regex list or the seperator is null or empty.
     * Each regex replaces all matches, in list order.
     */
    private static String trimUsingRegex(String _text, String regexes, String regexSeparator, String replaceString) {

        String text = _text;

        if (CommonUtilities.isNullOrEmpty(regexes) || CommonUtilities.isNullOrEmpty(regexSeparator)) {
            return text;
        }

        String[] regexArr = regexes.split(regexSeparator);
        if ((regexArr == null) || (regexArr.length == 0)) {
            return text;
        }

        for (String regex : regexArr) {
            // replacing regex found with the replace string.
            text = text.replaceAll(regex, replaceString);
        }

        return text;
    }

    /**
     * normalize the given vendor.
     *
     * @param vendor
     *            - input of vendor
     * @param charToBeRemoved
     *            - chars to be trimmed from the start and end of each word
     * @param initialVendors
     *            - initial list of vendor data.
     * @return normalized string
     */
    public static String normalizeVendor(String vendor, char[] charToBeRemoved, Set<String> initialVendors) {

        // Unlike the other normalizers, null or empty input gives "" rather than the input.
        if (ScorUtilities.isNullOrEmpty(vendor)) {
            return "";
        }
        String copyVendor = vendor;

        // Apply the global replacements defined in the config
        copyVendor = trimCommonRegex(copyVendor);

        // Trim the given chars from each word and drop empty words
        copyVendor = trimWordsInString(copyVendor, charToBeRemoved);

        // Now remove the configured vendor specific regexes
        copyVendor = trimUsingRegex(copyVendor, ScorConfig.normalizationAppVendorRegexToTrim.get(),
                                    ScorConfig.normalizationCommonRegexSeperator.get(), "");

        // see if some match found.
        Set<String> matchedVendors = matchString(copyVendor, initialVendors);

        // Only a single match is trusted; no match or several matches fall back to the normalized
        // string.
        if (matchedVendors.size() == 1) {
            return matchedVendors.iterator().next();
        }

        if (matchedVendors.isEmpty()) {
            logger.debug("No match found for vendor:  " + vendor);
        }

        if (matchedVendors.size() > 1) {
            logger.debug("Multiple match for: " + vendor + " -- " + matchedVendors);
        }

        return copyVendor;
    }
}
