/*
 * Declares a single lookup that returns the user logged in for the current call.
 */
package com.zenrivio.scor.common.security;

import com.zenrivio.orion.core.auth.OrionUser;

public interface ScorSecurityManager {
    public OrionUser getLoggedInUser();
}
