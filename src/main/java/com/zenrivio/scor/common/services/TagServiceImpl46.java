/*
 * Implements TagService over ePO tag, tag assignment, computer and locale services and a command
 * invoker, all set through setters before use. createTag returns an existing tag of the same name,
 * or builds and saves a new one. deleteTag finds a tag by id and deletes it with the server
 * locale. One assignTagToSystems overload sends a comma-joined id string to the apply-tag command;
 * the other turns the ids into computer objects over a given connection and applies the tag
 * through the assignment service.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.epo.computermgmt.services.EPOTagAssignmentService;
import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.core.model.EPOTag;
import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.epo.core.services.EPOTagService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class TagServiceImpl46 implements TagService {
	private static final Logger logger = SCLogger.getLogger();

	private EPOTagService epoTagService =null;
	private EPOTagAssignmentService epoTagAssignmentService = null;
	private EPOComputerService epoComputerService =null;
	private CommandInvoker commandInvoker;

	private LocaleService localeService = null;

	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}


	/**
	 * Resolves the locale from the injected locale service. That service must be set before
	 * deleteTag runs, because deleteTag calls this method.
	 */
	protected Locale getServerLocale() {
		return getLocaleService().resolveLocale();
	}
	
	public EPOTagAssignmentService getEpoTagAssignmentService() {
		return epoTagAssignmentService;
	}

	public void setEpoTagAssignmentService(
			EPOTagAssignmentService epoTagAssignmentService) {
		this.epoTagAssignmentService = epoTagAssignmentService;
	}

	public EPOComputerService getEpoComputerService() {
		return epoComputerService;
	}

	public void setEpoComputerService(EPOComputerService epoComputerService) {
		this.epoComputerService = epoComputerService;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrivio.scor.common.services.TagService#createTag(java.sql.
	 * Connection, com.zenrivio.orion.core.auth.OrionUser, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public EPOTag createTag(Connection conn, OrionUser user, String tagName,
			String tagFamily) {
		// Both lengths are checked before any database access: a 51-character name is rejected and
		// a 50-character one is allowed. A null name or family fails here with a
		// NullPointerException.
		if (tagName.length() > 50) {
			throw new ScorException(
					"EPO Tag Name length should be less than or equal to 50");
		} else if (tagFamily.length() > 50) {
			throw new ScorException(
					"EPO Tag Family string length should be less than or equal to 50");
		}

		EPOTag tag = null;
		try {
			tag = epoTagService.getTagByName(user, conn, tagName);
		} catch (SQLException e) {
			logger.error("An error occurred while trying to fetch tag with name = "
					+ tagName);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		// A tag found under the same name is returned as it is, and its family is not compared
		// with tagFamily.
		if (tag != null) {
			return tag;
		} else {
			tag = new EPOTag();
			tag.setName(tagName);
			tag.setCreatedBy(user.getName());
			tag.setCreatedOn(new Timestamp(new Date().getTime()));
			tag.setCriteria("");
			tag.setWhereClause("");
			tag.setExecuteOnASCI(false);
			tag.setFamily(tagFamily);
			tag.setModifiedBy(user.getName());
			tag.setModifiedOn(new Timestamp(new Date().getTime()));
			tag.setUniqueKey(tagName);
			tag.setNotes("Tag to send BU/EU on nodes.");
		}
		
		try {
			// A failed create is logged and raised to the caller as a ScorException.
			epoTagService.createTag(conn, user, tag);
		} catch (Exception e) {
			logger.error("An exception occured while creating tag.", e);
			throw new ScorException("Problem occured while creating tag.", e);
		}

		return tag;
	}

	public EPOTagService getEpoTagService() {
		return epoTagService;
	}

	public void setEpoTagService(EPOTagService epoTagService) {
		this.epoTagService = epoTagService;
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.services.TagService#deleteTag(java.sql.Connection, com.zenrivio.orion.core.auth.OrionUser, int)
	 */
	@Override
	public void deleteTag(Connection conn, OrionUser user, int tagId) {
		try {
			EPOTag tag = epoTagService.getTagByID(user, conn, tagId);
			// When no tag is found, only a warning is logged, and execution goes on to the delete
			// call with a null tag.
			if (tag == null)
				logger.warn("No tag found with ID = " + tagId);
			epoTagService.deleteTag(conn, user, tag, getServerLocale());
		} catch (SQLException e) {
			// SQL errors become a ScorException with an empty message and the unclassified
			// database error code. Any other exception, checked or not, is wrapped in a
			// RuntimeException.
			throw new ScorException("", e,
					CommonReturnCodes.UNCLASSIFIED_DB_ERROR);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.services.TagService#assignTagToSystems(com.zenrivio.orion.core.auth.OrionUser, com.zenrivio.epo.core.model.EPOTag, java.util.List)
	 */
	@Override
	public boolean assignTagToSystems(OrionUser orionUser, EPOTag epoTag,
			List<Integer> nodeIdList) {
		
		// A null or empty id list returns false without calling the command. A true result only
		// means the command returned without throwing.
		if(nodeIdList == null || nodeIdList.isEmpty()){
			return false;
		}
		
		StringBuilder builder = new StringBuilder("");
		boolean first = true;
		// Joins the ids with commas and no spaces, so [3, 7, 12] becomes "3,7,12". A null element
		// is written as "null".
		for (Integer integer : nodeIdList) {
			if(first){
				builder.append(String.valueOf(integer));
				first = false;
			} else {
				builder.append(',').append(integer);
			}
		}
		
		String nodeIds = builder.toString();
		Map<String, Object> params = new HashMap<>();
		params.put("tagID", epoTag.getId());
		params.put("ids", nodeIds);
		
		try {
			// The command gets the tag id under tagID and the joined list under ids. It needs the
			// invoker from setCommandInvoker, and a CommandException is wrapped in a
			// ScorException.
			getCommandInvoker().invoke("ComputerMgmt.apply-tag", params, orionUser);
		} catch (CommandException e) {
			throw new ScorException("Problem occured while applying tag.", e);
		}
		
		return true;
	}

	private CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.services.TagService#setCommandInvoker(com.zenrivio.orion.core.cmd.CommandInvoker)
	 */
	@Override
	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.services.TagService#assignTagToSystems(java.sql.Connection, com.zenrivio.orion.core.auth.OrionUser, com.zenrivio.epo.core.model.EPOTag, java.util.List)
	 */
	@Override
	public boolean assignTagToSystems(Connection conn, OrionUser orionUser,
			EPOTag tag, List<Integer> nodeIdList) {
		// Unlike the other overload, this one also returns false for a null tag. The ids are
		// resolved one by one against the given connection before the tag is applied in a single
		// call.
		if (tag == null || nodeIdList == null || nodeIdList.isEmpty()) {
			return false;
		}
		List<EPOComputer> computerList = convertNodeIdsToComputers(orionUser,
				conn, nodeIdList);
		getEpoTagAssignmentService().ApplyTagsToComputers(orionUser, conn, tag,
				computerList);
		

		return true;
	}

	/**
	 * Keeps the input order and size with one lookup per id, and adds whatever getComputerById
	 * returns without checking it. The first SQLException stops the whole conversion and is raised
	 * as a ScorException.
	 */
	private List<EPOComputer> convertNodeIdsToComputers(OrionUser orionUser,
			Connection conn, List<Integer> nodeIdList) {

		List<EPOComputer> epoComputerList = new ArrayList<EPOComputer>(
				nodeIdList.size());

		try {
			for (Integer nodeId : nodeIdList) {

				EPOComputer epoComputer = getEpoComputerService()
						.getComputerById(conn, orionUser, nodeId);
				epoComputerList.add(epoComputer);

			}
		} 
		catch (SQLException e) {
			throw new ScorException("Problem occured while converting nodeIdList to EPOComputerList.",e);

		}

		return epoComputerList;
	}
	

}
