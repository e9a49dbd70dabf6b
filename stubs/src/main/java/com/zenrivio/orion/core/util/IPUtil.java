package com.zenrivio.orion.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's IP-address helpers.
 */
public final class IPUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6_CHARS = Pattern.compile("[0-9A-Fa-f:.]+(%[\\w.]+)?");

    private IPUtil() {
    }

    /**
     * The address written in {@code address} (an IPv4 dotted quad or an IPv6 literal; no name is
     * looked up).
     *
     * @throws IPFormatException when the text is not an IP address
     */
    public static InetAddress convert(String address) throws IPFormatException {
        if (address == null) {
            throw new IPFormatException("No IP address given");
        }
        String a = address.trim();
        if (a.startsWith("[") && a.endsWith("]")) {
            a = a.substring(1, a.length() - 1);
        }
        boolean v4 = IPV4.matcher(a).matches();
        boolean v6 = !v4 && a.indexOf(':') >= 0 && IPV6_CHARS.matcher(a).matches();
        if (!v4 && !v6) {
            throw new IPFormatException("Not an IP address: " + address);
        }
        try {
            return InetAddress.getByName(a);
        } catch (UnknownHostException e) {
            throw new IPFormatException("Not an IP address: " + address);
        }
    }
}
