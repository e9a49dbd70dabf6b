/*
 * Imports rule groups from an uploaded XML document in two phases that share the fields set here.
 * invokeTask first parses the stored file bytes into a list of rule groups and an integer-keyed
 * string map. It returns early if the shared commandResult is then not marked successful.
 * Otherwise it hands both values and the override flag to the import/export manager, which adds
 * the groups and syncs them to policy. Every outcome is reported through the single commandResult
 * rather than by throwing. setFile must supply the file contents before invokeTask runs.
 */
package com.zenrivio.scor.rulegroup.command;

import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.cmd.CommandSpec;
import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.orion.core.util.OrionUploadFileItem;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorVisibleCommand;
import com.zenrivio.scor.common.command.ScorVisibleCommandResult;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupImportExportManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupXmlParser;
import com.zenrivio.scor.rulegroup.vo.AuditLogVO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class ImportRuleGroupCommand extends ScorVisibleCommand
{
	
	// ~ Static Fields/Initializers ============================================

	private static final Logger              logger = Logger.getLogger(ImportRuleGroupCommand.class);

	// ~ Instance Fields ======================================================

	private byte[]                           fileContents;

	/**
	 * Passed straight to addGroupsAndSyncToPolicy. The String and Object setters use
	 * Boolean.parseBoolean, so any text other than "true" in any letter case yields false.
	 */
	private boolean                          override;

	private RuleGroupXmlParser               ruleGroupXmlParser;

	private RuleGroupImportExportManager	 ruleGroupImportExportManager;

	/**
	 * Written by both phases. A failure overwrites the message, clears the result and marks it
	 * unsuccessful.
	 */
	private ScorVisibleCommandResult<String> commandResult  = new ScorVisibleCommandResult<String>();

	/**
	 * Filled by parseInputXML and read by persistRuleGroupsToDB and the audit log. Both fields
	 * stay null if building the DOM fails.
	 */
	List<RuleGroup> groupsToImport = null;
	Map<Integer, String> exportedADMap = null;
	
	// ~ Methods ==============================================================

	@SuppressWarnings({ "unchecked" })
	public Object invokeTask() throws Exception
	{
		
		// parseInputXML catches its own exceptions, so a malformed file shows up only as failure
		// code 903 in commandResult.
		parseInputXML();
		
		if (!commandResult.isSuccess())
		{
			logger.error("Error in importing rulegroup. Error: " + commandResult.getMessage());
			return commandResult;
		}
	
		// Persistence errors are also caught inside, so both failure paths return the result
		// instead of throwing.
		persistRuleGroupsToDB();
		
		return commandResult;
	}

	private void persistRuleGroupsToDB()
	{
		try
		{
			//add the rule groups and sync to policy
			AuditLogVO auditLogVO =
			        getRuleGroupImportExportManager().addGroupsAndSyncToPolicy(groupsToImport, exportedADMap, getOverride());
	
			logger.info("Completed importing rulegroups into DB.");
			
			// The command result is marked successful here whatever auditLogVO.isSuccess()
			// reports. That flag only reaches the audit entry.
			setCommandResultSuccessMessage(auditLogVO.getMsg());
			
			writeImportRuleGroupAuditLog(auditLogVO.isSuccess());
		}
		catch (Exception ex)
		{
			// Undoes uncommitted work on the current connection before reporting. 901 is used for
			// any exception that is not a ScorException.
			getScorConnectionFactory().rollbackCurrentConnection();
			logger.error("Exception while adding imported Rule Groups into DB.", ex);
			int returnCode = 901;
			if (ex instanceof ScorException)
			{
				returnCode = ((ScorException)ex).getRetCode().getCode();
			}			
			
			setFailureStatusInCommandResult(returnCode);
		}
	}

    private void writeImportRuleGroupAuditLog(boolean success) 
    {
        // A null or empty list writes no audit entry, which also keeps the name builder from
        // reading index 0 of an empty list.
        if (CommonUtilities.isNullOrEmpty(groupsToImport))
        {
            logger.warn("No Rulegroup has been imported.");
            return;
        }
            
        //write rulegroup import audit log
        int noOfRuleGroups = groupsToImport.size();
        
        AuditLogWriterData auditData = initAuditLogWriterData("scor.ruleGroup.import", 
        											getUser(), "scor.ruleGroup.import");
        
        // Example: with 5 groups the "many" message gets the first three names plus the count 2.
        // With 3 or fewer groups, every name goes into the plain message.
        if(noOfRuleGroups <= 3)
        {
        	String ruleGroupNames = getAuditLogRuleGroupNameString(groupsToImport, noOfRuleGroups);
        	writeAuditLogWriterData(auditData, success, 1, "scor.ruleGroup.import.audit.message",
					ruleGroupNames, getResource().formatString("scor.policy.group.import.task.name",
					                                                                               getLocale(), new Object[0]));
        }
        else
        {
        	//use only first 3 names in audit log message
        	String ruleGroupNames = getAuditLogRuleGroupNameString(groupsToImport,3);

        	int noOfRuleGroupNameNotIncluded = (noOfRuleGroups-3);
        	
        	writeAuditLogWriterData(auditData, success, 1, "scor.ruleGroup.import.many.audit.message",
					ruleGroupNames, noOfRuleGroupNameNotIncluded, getResource().formatString("scor.policy.group.import.task.name",
					                                                                                                       getLocale(), new Object[0]));
        }

        logger.info("Added audit log message for rule-group import.");
    }

    /**
     * Joins the first noOfNamesInMessage names with commas and no spaces; for groups A, B, C and a
     * count of 2 this gives "A,B". The list must be non-empty and hold at least that many entries,
     * because index 0 is read unconditionally.
     */
    private String getAuditLogRuleGroupNameString(List<RuleGroup> groupsToImport, int noOfNamesInMessage)
    {
    	StringBuilder builder = new StringBuilder();
    	
    	builder.append(groupsToImport.get(0).getGroupName());
    	//start with 1st position as we already got name on position 0
    	for(int i=1; i<noOfNamesInMessage; i++)
    	{
    		builder.append(',');
    		builder.append(groupsToImport.get(i).getGroupName());
    	}
    	
    	return builder.toString();
	}

	/**
	 * Updates command result
	 * 
	 * @param message
	 */
	private void setCommandResultSuccessMessage(String message)
	{
		commandResult.setSuccess(true);
		commandResult.setMessage(message);
	}

	private void parseInputXML()
	{
		InputStream is = null;

		try
		{
			is = new ByteArrayInputStream(fileContents);
			
			// Any exception from building, validating or either parse call lands in the catch
			// below. If parseForAD fails, groupsToImport may already be set.
			Document dom = getRuleGroupXmlParser().buildAndValidateDom(is);
			
			groupsToImport = getRuleGroupXmlParser().parse(dom);
			exportedADMap = getRuleGroupXmlParser().parseForAD(dom);
		}
		catch (Exception ex)
		{
			logger.error("Malformed XML File", ex);
			
			setFailureStatusInCommandResult(903);
			return;
		}
		finally
		{
			// Runs even after the early return in the catch block.
			CommonUtilities.closeStream(is);
		}
	}

	private void setFailureStatusInCommandResult(int returnCode)
	{
		commandResult.setErrorCode(returnCode);
		// The message key is built from the code, e.g. 903 becomes "scor.error.903".
		commandResult.setMessage(getResource().getString("scor.error." + returnCode, getLocale()));
		commandResult.setResult(null);
		commandResult.setSuccess(false);
	}

	public boolean authorizeUser() throws URISyntaxException
	{
		return ScorPermissionValidationHelper.isUserAllowedToEditRuleGroups(user);
	}

	@SuppressWarnings("unchecked")
    protected CommandSpec createSpec()
	{
		// Declares the two arguments, file and override, with their description resource keys.
		CommandSpec spec = new CommandSpec("scor.rulegroup.import");
		spec.setName("scor.rulegroup.import");
		spec.setResource(getResource());
		spec.setArgSpecs(Arrays.asList(new ArgSpec[] { new ArgSpec("file",
		                                                           "scor.rulegroup.import.param.file.desc", false,
		                                                           0),
		        new ArgSpec("override", "scor.rulegroup.import.param.override.desc",
		                                         true, 1) }));
		return spec;
	}

	public String getStatusMessage()
	{
		return null;
	}

	
	// ~ Getter/Setters ======================================================

	public byte[] getFileContents()
	{
		return fileContents;
	}

	public boolean getOverride()
	{
		return override;
	}

	public void setOverride(boolean override)
	{
		this.override = override;
	}

	public void setOverride(String override)
	{
		this.override = Boolean.parseBoolean(override);
	}

	public void setOverride(Object override)
	{
		// Calls toString, so a null argument throws NullPointerException.
		this.override = Boolean.parseBoolean(override.toString());
	}

	private void setFileContents(byte[] bytes)
	{
		fileContents = bytes;
	}

	private void setFileItem(OrionUploadFileItem item)
	{
		setFileContents(item.get());
	}

	/**
	 * Accepts an upload item, a raw byte array, or a path string that is read from disk. Null or
	 * any other type throws IllegalArgumentException.
	 */
	public void setFile(Object fileContents)
	{
		if (fileContents == null)
			throw new IllegalArgumentException("file cannot be null");
		else if (fileContents instanceof OrionUploadFileItem)
			setFileItem((OrionUploadFileItem)fileContents);
		else if (fileContents instanceof byte[])
			setFileContents((byte[])fileContents);
		else if (fileContents instanceof String)
		{
			String fullyQualifiedFileName = (String)fileContents;
			InputStream is = null;

			try
			{
				File file = new File(fullyQualifiedFileName);
				is = new FileInputStream(file);

				long length = file.length();

				// Java arrays are int-indexed, so files longer than Integer.MAX_VALUE bytes cannot
				// be held in one array. Empty files are also rejected.
				if (length > Integer.MAX_VALUE)
					throw new IllegalArgumentException("file too large '" + fullyQualifiedFileName + "'.");

				if (length == 0)
					throw new IllegalArgumentException("file '" + fullyQualifiedFileName + "' is empty.");

				byte[] bytes = new byte[(int)length];

				int offset = 0;
				int numRead = 0;

				// read may return fewer bytes than requested, so this loops until the array is
				// full or read returns 0 or -1 at end of stream. If the file shrank after length
				// was taken, offset ends short and the check below throws.
				while ( (offset < bytes.length)
				        && ( (numRead = is.read(bytes, offset, bytes.length - offset)) > 0))
					offset += numRead;

				if (offset < bytes.length)
					throw new IllegalArgumentException("Could not completely read file " + file.getName());

				setFileContents(bytes);
			}
			catch (FileNotFoundException ex)
			{
				// FileNotFoundException is a subtype of IOException, so it is caught first to give
				// the more specific message.
				throw new IllegalArgumentException("file not found '" + fullyQualifiedFileName
				        + "'. It should be a fully qualified name.", ex);
			}
			catch (IOException ex)
			{
				throw new IllegalArgumentException("io exception reading '" + fullyQualifiedFileName + "'.", ex);
			}
			finally
			{
				CommonUtilities.closeStream(is);
			}
		}
		else
			throw new IllegalArgumentException("unsupported format: " + fileContents.getClass().getName());
	}

	/**
	 * Returns the raw bytes whichever form setFile was given.
	 */
	public Object getFile()
	{
		return fileContents;
	}

	public RuleGroupXmlParser getRuleGroupXmlParser()
	{
		return ruleGroupXmlParser;
	}

	public void setRuleGroupXmlParser(RuleGroupXmlParser ruleGroupXmlParser)
	{
		this.ruleGroupXmlParser = ruleGroupXmlParser;
	}

	public RuleGroupImportExportManager getRuleGroupImportExportManager()
	{
		return ruleGroupImportExportManager;
	}

	public void setRuleGroupImportExportManager(RuleGroupImportExportManager ruleGroupImportExportManager)
	{
		this.ruleGroupImportExportManager = ruleGroupImportExportManager;
	}

}
