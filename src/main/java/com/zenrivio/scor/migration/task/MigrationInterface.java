/*
 * Declares the setters a runner uses to pass its task logger, locale and user to a migration task
 * before running it.
 */
package com.zenrivio.scor.migration.task;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.SchedulableLogger;

import java.util.Locale;

public interface MigrationInterface {

	public void setTaskLogger(SchedulableLogger taskLogger);
	public void setLocale(Locale locale);
	public void setUser(OrionUser user);
}
