package com.zenrivio.epo.core.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's IP address helpers. Addresses are kept as 16 bytes; an IPv4 address
 * a.b.c.d is kept as the IPv4-mapped IPv6 address ::ffff:a.b.c.d.
 */
public final class EPOIPUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6_CHARS = Pattern.compile("[0-9A-Fa-f:.]+");

    private EPOIPUtil() {
    }

    /** Whether the text is an IPv4 address (dotted quad) or an IPv6 address (no host names). */
    public static boolean isValidIPAddress(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        if (IPV4.matcher(s).matches()) {
            return true;
        }
        if (s.indexOf(':') < 0 || !IPV6_CHARS.matcher(s).matches()) {
            return false;
        }
        try {
            return InetAddress.getByName(s) instanceof Inet6Address;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /** The 16-byte form of the address (IPv4 mapped into IPv6). */
    public static byte[] createIPv6AddressFromInetAddress(InetAddress address) {
        byte[] raw = address.getAddress();
        if (address instanceof Inet4Address || raw.length == 4) {
            byte[] mapped = new byte[16];
            mapped[10] = (byte) 0xff;
            mapped[11] = (byte) 0xff;
            System.arraycopy(raw, 0, mapped, 12, 4);
            return mapped;
        }
        return raw.clone();
    }

    /**
     * The text form of a 4- or 16-byte address: dotted quad for IPv4 and IPv4-mapped addresses,
     * else eight colon-separated hexadecimal groups with the longest zero run shortened to "::".
     *
     * @throws IllegalArgumentException for any other length
     */
    public static String getIPString(byte[] address) {
        if (address == null) {
            return null;
        }
        if (address.length == 4) {
            return dotted(address, 0);
        }
        if (address.length != 16) {
            throw new IllegalArgumentException("An IP address has 4 or 16 bytes, not " + address.length);
        }
        boolean mapped = (address[10] & 0xff) == 0xff && (address[11] & 0xff) == 0xff;
        for (int i = 0; i < 10 && mapped; i++) {
            mapped = address[i] == 0;
        }
        if (mapped) {
            return dotted(address, 12);
        }
        int[] groups = new int[8];
        for (int i = 0; i < 8; i++) {
            groups[i] = ((address[2 * i] & 0xff) << 8) | (address[2 * i + 1] & 0xff);
        }
        int bestStart = -1;
        int bestLength = 0;
        for (int i = 0; i < 8;) {
            if (groups[i] != 0) {
                i++;
                continue;
            }
            int j = i;
            while (j < 8 && groups[j] == 0) {
                j++;
            }
            if (j - i > bestLength && j - i > 1) {
                bestStart = i;
                bestLength = j - i;
            }
            i = j;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == bestStart) {
                sb.append("::");
                i += bestLength - 1;
                continue;
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':') {
                sb.append(':');
            }
            sb.append(Integer.toHexString(groups[i]));
        }
        return sb.toString();
    }

    private static String dotted(byte[] address, int offset) {
        return (address[offset] & 0xff) + "." + (address[offset + 1] & 0xff) + "."
                + (address[offset + 2] & 0xff) + "." + (address[offset + 3] & 0xff);
    }
}
