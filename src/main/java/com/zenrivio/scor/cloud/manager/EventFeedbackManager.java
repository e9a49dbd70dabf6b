package com.zenrivio.scor.cloud.manager;

/**
 * EventFeedbackManager Interface
 * 
 */
public interface EventFeedbackManager extends CloudFeedbackManager
{
    
	/**
	 *  It should get Max EventId for Event Table in SOC Database
	 * @return Max EventId
	 */
	public int getMaxEventId();
	
}
