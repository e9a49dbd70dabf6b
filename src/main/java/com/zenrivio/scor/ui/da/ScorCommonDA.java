/*
 * Base class for display adapters. It adds one injectable group name formatter to the platform's
 * default adapter so subclasses can render group paths.
 */
package com.zenrivio.scor.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;

public abstract class ScorCommonDA extends DefaultDisplayAdapter {
	/**
	 * This is null until setGroupNameFormatter is called. Subclasses reading it earlier get null.
	 */
	private GroupNameFormatter groupNameFormatter;

	public ScorCommonDA(String name, Resource resource, String[] propertyNames) {
		super(name, resource, propertyNames);
	}

	public ScorCommonDA(String name, Resource resource) {
		super(name, resource);
	}

	public void setGroupNameFormatter(GroupNameFormatter groupNameFormatter) {
		this.groupNameFormatter = groupNameFormatter;
	}

	public GroupNameFormatter getGroupNameFormatter() {
		return groupNameFormatter;
	}
}
