package com.zenrivio.scor.cloud.manager;

import com.zenrivio.scor.event.db.dao.EventDAO;

/**
 * Event Feedback Manager Impl
 * 
 */
public class EventFeedbackManagerIml extends CloudFeedbackManagerImpl
        implements EventFeedbackManager
{

	/** Reference to {@link EventDAO} */
	private EventDAO eventDAO;

	/**
	 * Returns zero on every call, and the injected EventDAO is not used here.
	 */
	public int getMaxEventId()
	{
		// The event table is not read; the maximum is always zero.
		return 0;
	}

	/**
	 * This method returns the @{link Event DAO}
	 * 
	 * @return returns the object eventDAO
	 */
	public EventDAO getEventDAO()
	{
		return eventDAO;
	}

	/**
	 * This method sets the @{link Event DAO}
	 * 
	 * @param eventDAO
	 *            DAO to read or write from @{link EventDAO}
	 */
	public void setEventDAO(EventDAO eventDAO)
	{
		this.eventDAO = eventDAO;
	}

	

}
