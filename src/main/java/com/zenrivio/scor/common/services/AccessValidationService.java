/*
 * Declares one check of whether a given user has root level access.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.orion.core.auth.OrionUser;

public interface AccessValidationService {
	 public boolean isRootLevelAccess(OrionUser user);
}
