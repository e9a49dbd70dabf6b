package com.zenrivio.orion.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the host's Base64 helper.
 */
public final class Base64Util {

    private Base64Util() {
    }

    /** The Base64 encoding of {@code data} (ASCII bytes, in lines of 64 characters). */
    public static byte[] encode(byte[] data) {
        return Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encode(data);
    }
}
