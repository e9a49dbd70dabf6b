package com.zenrivio.epo.computermgmt.auth.util;

import com.zenrivio.orion.core.auth.OrionRole;
import com.zenrivio.orion.core.auth.OrionUser;

import java.util.Set;
import java.util.TreeSet;

/** Stand-in for the host's authorization helpers. */
public final class AuthUtil {

    private AuthUtil() {
    }

    /**
     * The ids of the user's permission groups (the groups of the user's roles) as a
     * comma-separated list of numbers, ready to be put inside {@code IN (...)}; "-1", which
     * matches no group, when the user has none.
     */
    public static String getCSVGroupIDs(OrionUser user) {
        Set<Integer> ids = new TreeSet<>();
        if (user != null && user.getRoles() != null) {
            for (OrionRole role : user.getRoles()) {
                if (role.getGroupId() != null) {
                    ids.add(role.getGroupId());
                }
            }
        }
        if (ids.isEmpty()) {
            return "-1";
        }
        StringBuilder csv = new StringBuilder();
        for (Integer id : ids) {
            if (csv.length() > 0) {
                csv.append(',');
            }
            csv.append(id);
        }
        return csv.toString();
    }
}
