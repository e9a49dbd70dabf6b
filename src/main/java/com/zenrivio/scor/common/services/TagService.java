package com.zenrivio.scor.common.services;

import com.zenrivio.epo.core.model.EPOTag;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandInvoker;

import java.sql.Connection;
import java.util.List;

/**
 * This is a interface exposed as SCOR service API to create tags on ePO for the
 * SCOR product
 */
public interface TagService {

	/**
	 * 
	 * This method creates one EPOTag for SCOR.
	 * 
	 * @param connection
	 * @param orionUser
	 * @param tagName
	 * @param tagFamily
	 * @return the created or already existing tag
	 */
	public abstract EPOTag createTag(Connection connection,
			OrionUser orionUser, String tagName, String tagFamily);

	/**
	 * This method deletes one EPOTag on ePO for SCOR
	 * 
	 * @param livedataConnection
	 * @param orionUserSession
	 * @param tagObjectId
	 */
	public abstract void deleteTag(Connection livedataConnection,
			OrionUser orionUserSession, int tagObjectId);

	/**
	 * API for assigning tag to systems.
	 * 
	 * @param orionUser
	 * @param tag
	 * @param anySystemIdList
	 * @return whether the tag was assigned
	 */
	public boolean assignTagToSystems(OrionUser orionUser, EPOTag tag,
			List<Integer> anySystemIdList);

	/**
	 * Variant that takes an explicit connection, so the assignment can run on the caller's
	 * connection.
	 */
	public boolean assignTagToSystems(Connection conn,OrionUser orionUser, EPOTag tag,
			List<Integer> anySystemIdList);
	
	
	public void setCommandInvoker(CommandInvoker commandInvoker) ;

}
