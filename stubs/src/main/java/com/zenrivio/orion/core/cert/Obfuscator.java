package com.zenrivio.orion.core.cert;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the host's obfuscator. It does not know the host's scheme and does not decode
 * strings obfuscated by it (such as the plug-in's built-in strings): {@link #unobfuscate} of such
 * a string fails. What this stand-in itself obfuscates it marks with a {@value #MARK} prefix
 * around the unchanged text, and only that it gives back.
 */
public class Obfuscator {

    /** The prefix this stand-in puts before a text it "obfuscates". */
    public static final String MARK = "{plain}";

    /** Returns the text unchanged behind the {@value #MARK} prefix (null stays null). */
    public String obfuscate(String text) throws Exception {
        return text == null ? null : MARK + text;
    }

    /**
     * Gives back a text this stand-in obfuscated; anything else (e.g. a string obfuscated by the
     * real host) fails with a {@link GeneralSecurityException}.
     */
    public String unobfuscate(String text) throws Exception {
        if (text == null) {
            return null;
        }
        if (!text.startsWith(MARK)) {
            throw new GeneralSecurityException("The host stand-in does not decode this obfuscated string");
        }
        return text.substring(MARK.length());
    }
}
