package com.zenrivio.scor.normalization;

/**
 * This class has constants for normalization framework.
 *
 *
 */
public class NormalizationConstants {

    /**
     * Regex form of the dot, for split; the plain form below is for appending.
     */
    public static final String VERSION_SEPERATOR_REGEX = "\\.";
    public static final String VERSION_SEPERATOR_FOR_APPEND = ".";
    public static final String WORD_SEPERATOR = " ";

}
