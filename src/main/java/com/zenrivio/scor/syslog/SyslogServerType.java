/*
 * Bean describing the syslog server type: the name is always
 * SyslogConstants.SYSLOG_SERVER_TYPE_NAME, the display name is read from a Resource by a
 * configured key, and the remaining properties are only stored and returned. setResource must run
 * before either getDisplayName, which otherwise throws a NullPointerException on the null
 * resource, and the display name key is expected to be set by then too.
 */
package com.zenrivio.scor.syslog;

import com.zenrivio.orion.core.db.base.Database;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.rs.shared.Categorized;
import com.zenrivio.orion.rs.shared.ServerType;

import java.util.Locale;
import java.util.Map;

/**
 * SyslogServerType implements {@link Categorized}, {@link ServerType}.
 * It describes the syslog server type registered within SCOR.
 */
public class SyslogServerType implements ServerType, Categorized
{
	private Resource resource;
	private String displayNameKey;
	private String updateUri;
	private String displayUri;
	private String context;
	private String categoryName;

	@Override
	public String getDisplayName(String lang)
	{
		// lang is used as a language code, e.g. "fr" yields a French locale for the lookup.
		return resource.getString(displayNameKey, new Locale(lang));
	}

	@Override
	public String getDisplayName()
	{
		return resource.getString(displayNameKey, Locale.getDefault());
	}

	@Override
	public Database getDatabase(Map<String, String> params) throws Exception
	{
		// No database belongs to this server type, so every call fails whatever the params hold.
		throw new UnsupportedOperationException();
	}

	public Resource getResource()
	{
		return resource;
	}

	public void setResource(Resource resource)
	{
		this.resource = resource;
	}

	@Override
	public String getName()
	{
		return SyslogConstants.SYSLOG_SERVER_TYPE_NAME;
	}

	public String getDisplayNameKey()
	{
		return this.displayNameKey;
	}

	public void setDisplayNameKey(String displayNameKey)
	{
		this.displayNameKey = displayNameKey;
	}

	public String getDisplayUri()
	{
		return this.displayUri;
	}

	public void setDisplayUri(String displayUri)
	{
		this.displayUri = displayUri;
	}

	public String getUpdateUri()
	{
		return this.updateUri;
	}

	public void setUpdateUri(String updateUri)
	{
		this.updateUri = updateUri;
	}

	@Override
	public void setContext(String context)
	{
		this.context = context;
	}

	@Override
	public String getContext()
	{
		return this.context;
	}

	@Override
	public String getCategoryName()
	{
		return categoryName;
	}

	@Override
	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

}
