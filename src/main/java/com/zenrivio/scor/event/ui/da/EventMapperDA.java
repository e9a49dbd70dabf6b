/*
 * EventDA subclass that formats timestamps through EventUtil.formatTimeProperty. A ParseException
 * is logged and gives null instead of being thrown, so callers must accept a null time string.
 */
package com.zenrivio.scor.event.ui.da;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.event.util.EventUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Locale;

import org.apache.log4j.Logger;

public class EventMapperDA extends EventDA {

	private static final Logger logger = Logger.getLogger(EventMapperDA.class);

	public EventMapperDA(String name, Resource resource) {
		super(name, resource);
	}

	@Override
	public String formatTimeProperty(Timestamp dateSrc, Locale context) {
		try {
			return EventUtil.formatTimeProperty(dateSrc, context);
		} catch (ParseException e) {
			logger.error("Error While formatting time", e);
		}
		return null;
	}

}
