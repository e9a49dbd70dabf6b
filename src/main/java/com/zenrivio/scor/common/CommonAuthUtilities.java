package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.exception.ScorException;

import java.net.URISyntaxException;

/**
 * Permission helpers shared by the actions and ScorAuthorization.
 */
public class CommonAuthUtilities {
    public static final String PERMISSION_EPO_ADMIN = "perm:scor.epo.admin";

    /**
     * Checks whether the user has the epoAdmin permission.
     *
     * @param user OrionUser to be checked for permissions
     * @return true if user is allowed for epoAdmin permission else false
     */
    public static boolean isEpoAdmin(OrionUser user) {

        // The checked URISyntaxException is wrapped in the unchecked ScorException, so callers
        // need no throws clause.
        try {
            return user.isAllowed(PERMISSION_EPO_ADMIN);
        } catch (URISyntaxException e) {
            throw new ScorException(e);
        }
    }
}
