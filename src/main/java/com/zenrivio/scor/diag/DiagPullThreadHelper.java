/*
 * Turns a diag XML document into model objects. getDiagVersion checks the version attribute of the
 * first diag element and returns 1 or 2, or a negative code on error. parseObservations walks the
 * direct children of that same element and builds one Observation per element child, unescaping
 * string attributes through one helper. addNewItem maps one element's attributes into a Diagnostic
 * and appends it to a list the caller supplies. All methods are static and share only the
 * attribute-name constants and the logger. parseObservations does not check that a diag element
 * exists, so a document whose getDiagVersion result is -2 ends in a NullPointerException there.
 */
package com.zenrivio.scor.diag;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.diag.db.model.Diagnostic;
import com.zenrivio.scor.observationmode.db.model.Observation;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a helper class for diag thread and extracted
 * helper methods to reduce class size of the same  
 *
 */

public class DiagPullThreadHelper {

	/**
	 * Root element name and its version attribute, read by getDiagVersion; parseObservations also
	 * uses TAG_DIAG to find the element whose children it parses.
	 */
	private static final String TAG_DIAG = "diag";
	private static final String ATTR_VERSION = "version";

	//common tags
	private static final String FILE_NAME = "file_name";
	/**
	 * CKSUM and FILE_CKSUM both fill the binary checksum; FILE_CKSUM is applied later, so it wins
	 * when an element carries both.
	 */
	private static final String CKSUM = "cksum";
	private static final String FILE_CKSUM = "file_cksum";
	private static final String PID = "pid";
	private static final String PPID = "ppid";
	private static final String PARENT_PROCESS_NAME = "parent_process_name";
	private static final String PROCESS_NAME = "process_name";
	private static final String EVENT_TIME = "event_time";

	//file tags
	private static final String FILE_CERT = "file_cert";
	private static final String DENY_REASON = "deny_reason";
	private static final String IS_INSTALLER = "is_installer";
	private static final String FILE_TYPE = "file_type";
	private static final String IS_SYSTEM_FILE = "is_system_file";
	private static final String IS_NETWORK_PATH = "is_network_path";
	private static final String IS_PARENT_INTERPRETER = "is_parent_interpreter";

	//Revint specific enhancements
	private static final String CAB_CERT = "cab_cert";
	private static final String EXPLOIT_TYPE = "exploit_type";
	private static final String ACTX_NAME = "actx_name";
	private static final String ACTX_FNAME = "actx_fname";

	//Windows protector specific tag
	private static final String USER_NAME = "user_name";
	
	/**
	 * Read only for VASR_VIOLATION_DETECTED elements, where it becomes the ActiveX name unless
	 * actx_name is also present.
	 */
	private static final String RELOCATED_DLL_NAME = "relocated_dll_name";

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Only the first diag element is inspected. A missing or empty version gives 1, "2" gives 2,
	 * any other value gives -1 with an error log (e.g. version="3"), and no diag element at all
	 * gives -2.
	 */
	public static int getDiagVersion(Document doc) {

		int diagVersion = 0;
		NodeList nodeList =  doc.getElementsByTagName(TAG_DIAG);
		if(nodeList.getLength() > 0)
		{
			String value = ((Element) nodeList.item(0)).getAttribute(ATTR_VERSION);
			if(value == null || "".equals(value))
			{
				//default version
				diagVersion = 1;
			}
			else if("2".equals(value))
			{
				//current version
				diagVersion = 2;
			}
			else
			{
				//unsupported attr value
				diagVersion = -1;
				logger.error("Unsupported attribute value: " + value + " for " + ATTR_VERSION + " found in " + TAG_DIAG + " tag");
			}
		}
		else
		{
			//invalid xml since we didnt find "diag" tag at all. 
			diagVersion = -2;
			logger.error("XML received from data-channel doesnt contain diag tag");
		}

		return diagVersion; 
	}

	/**
	 * Element children named PROCESS_TERMINATED or REGISTRY_WRITE_DENIED are skipped; every other
	 * element child becomes an Observation whose type is the element name. Text and whitespace
	 * nodes are ignored. A non-numeric ppid, pid or event_time drops only that element, logs it,
	 * and parsing continues with the next one.
	 */
	public static List<Observation> parseObservations(String agentGUID, String machineName, Document diagDoc)
	{

		Node diagNode = diagDoc.getElementsByTagName(TAG_DIAG).item(0);
		NodeList diagChilds = diagNode.getChildNodes();
		List<Observation> obList = new ArrayList<Observation>();

		// Only direct children are visited; elements nested deeper are never turned into
		// observations.
		for ( int i = 0; i < diagChilds.getLength(); i++ )
		{   
			Node fstNode = diagChilds.item( i );

			Element obElem = null;
			if (fstNode.getNodeType() == Node.ELEMENT_NODE)
			{
				try
				{
					obElem = (Element) fstNode;
					//skipping for PROCESS_TERMINATED and REGISTRY_WRITE_DENIED
					if("PROCESS_TERMINATED".equals(obElem.getNodeName()) || "REGISTRY_WRITE_DENIED".equals(obElem.getNodeName()))
					{
						continue;
					}
					Observation ob = new Observation();
					ob.setAgentGuid(agentGUID);
					ob.setObsTableHostName(machineName);
					ob.setObservationType(obElem.getNodeName());
					
					//set activex name for VASR_VIOLATION_DETECTED
					if("VASR_VIOLATION_DETECTED".equalsIgnoreCase(obElem.getNodeName()))
					{
						if(CommonUtilities.isNotEmpty(obElem.getAttribute(RELOCATED_DLL_NAME)))
						{
							ob.setActiveXName(unescape(obElem.getAttribute(RELOCATED_DLL_NAME)));;
						}
					}

					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(FILE_NAME)))
					{
						ob.setBinaryName(unescape(obElem.getAttribute(FILE_NAME)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(USER_NAME)))
					{
						ob.setUserName(unescape(obElem.getAttribute(USER_NAME)));
					}
					// Applied after relocated_dll_name, so on a VASR_VIOLATION_DETECTED element
					// carrying both attributes, the truncated actx_name replaces the DLL name.
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(ACTX_NAME)))
					{
						//limit activex name to 1024 chars
						String trimActxName = CommonUtilities.trim(unescape(obElem.getAttribute(ACTX_NAME)),1024);
						ob.setActiveXName(trimActxName);
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(ACTX_FNAME)))
					{
						//limit activex file names to 2048 chars
						String trimActxFName = CommonUtilities.trim(unescape(obElem.getAttribute(ACTX_FNAME)),2048);
						ob.setActiveXFileNames(trimActxFName);
					}

					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(CKSUM)))
					{
						ob.setBinaryCksum(unescape(obElem.getAttribute(CKSUM)));
					}

					//common tags
					if(CommonUtilities.isNotEmpty(obElem.getAttribute(FILE_CKSUM)))
					{
						ob.setBinaryCksum(unescape(obElem.getAttribute(FILE_CKSUM)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(PPID)))
					{
						// Integer.parseInt throws NumberFormatException on input such as "12a";
						// the catch below then discards the whole observation, including any
						// fields already set.
						ob.setBinaryParentId(Integer.parseInt(obElem.getAttribute(PPID)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(PARENT_PROCESS_NAME)))
					{
						ob.setBinaryParentName(unescape(obElem.getAttribute(PARENT_PROCESS_NAME)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(PROCESS_NAME)))
					{
						ob.setProcessName(unescape(obElem.getAttribute(PROCESS_NAME)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(EVENT_TIME)))
					{
						// The value is taken as epoch milliseconds by Timestamp(long), e.g. "1000"
						// is one second after the epoch.
						Timestamp ts = new Timestamp(Long.parseLong(obElem.getAttribute(EVENT_TIME)));
						ob.setDetectedUTC(ts);
					}

					//vulnerable attribute's tags
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(FILE_CERT)))
					{
						ob.setCertificate(unescape(obElem.getAttribute(FILE_CERT)));
					}

					//Revint file tag
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(CAB_CERT)))
					{
						// Applied after file_cert, so cab_cert overrides it when both are present.
						ob.setCertificate(unescape(obElem.getAttribute(CAB_CERT)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(DENY_REASON)))
					{
						ob.setDenyReason(unescape(obElem.getAttribute(DENY_REASON)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(IS_INSTALLER)))
					{
						// Any value other than case-insensitive "true", such as "1" or "yes",
						// stores false; an absent attribute leaves the field unset.
						ob.setIsInstaller(obElem.getAttribute(IS_INSTALLER).equalsIgnoreCase("true"));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(FILE_TYPE)))
					{
						ob.setBinaryType(unescape(obElem.getAttribute(FILE_TYPE)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(IS_SYSTEM_FILE)))
					{
						ob.setIsSystemFile(obElem.getAttribute(IS_SYSTEM_FILE).equalsIgnoreCase("true"));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(IS_NETWORK_PATH)))
					{
						ob.setIsNetworkPath(obElem.getAttribute(IS_NETWORK_PATH).equalsIgnoreCase("true"));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(IS_PARENT_INTERPRETER)))
					{
						ob.setIsParentInterpreter(obElem.getAttribute(IS_PARENT_INTERPRETER).equalsIgnoreCase("true"));
					}

					//Revint specific tags
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(EXPLOIT_TYPE)))
					{
						ob.setExploitType(unescape(obElem.getAttribute(EXPLOIT_TYPE)));
					}
					if(!CommonUtilities.isNullOrEmpty(obElem.getAttribute(PID)))
					{
						ob.setProcessId(Integer.parseInt(obElem.getAttribute(PID)));
					}

					// The receive time is read separately for each element, so observations from
					// one document can carry slightly different values.
					ob.setReceivedUTC(new Timestamp(System.currentTimeMillis()));

					obList.add(ob);
				}
				catch (NumberFormatException e)
				{
					// obElem is assigned before anything that can throw, so it is non-null here.
					logger.error("Problem in parsing diag: " + obElem.getNodeName(), e);
				}
			}
		}
		return obList;
	}

	/**
	 * Attribute values are copied as read: the six flags go through Diagnostic.mapBoolCharToString
	 * and the rest are passed unchanged, with no unescaping. Nothing is parsed as a number, so
	 * this method cannot fail on malformed numeric input. Arguments must follow the constructor's
	 * parameter order, which takes tag before parent.
	 */
	public static void addNewItem(String agentGUID, String machineName, List<Diagnostic> ret, Element fstElmnt, String diagType) {
		String restricted  = fstElmnt.getAttribute("restricted");
		String existing  = fstElmnt.getAttribute("existing");
		String mangling_bypass  = fstElmnt.getAttribute("mangling_bypass");
		String casp_bypass  = fstElmnt.getAttribute("casp_bypass");
		String dep_bypass  = fstElmnt.getAttribute("dep_bypass");

		String fullcrawl_list = fstElmnt.getAttribute("fullcrawl_list");

		String pattern = fstElmnt.getAttribute("pattern");
		String existing_rule = fstElmnt.getAttribute("existing_rule");

		String parent  = fstElmnt.getAttribute("parent");
		String tag  = fstElmnt.getAttribute("tag");
		String binary = fstElmnt.getAttribute("binary");
		Diagnostic item = new Diagnostic(diagType, 
				Diagnostic.mapBoolCharToString(restricted), 
				Diagnostic.mapBoolCharToString(existing), 
				Diagnostic.mapBoolCharToString(mangling_bypass), 
				Diagnostic.mapBoolCharToString(casp_bypass), 
				Diagnostic.mapBoolCharToString(dep_bypass),
				Diagnostic.mapBoolCharToString(fullcrawl_list),
				pattern,
				existing_rule,
				tag,
				parent,
				binary,
				machineName,
				agentGUID);
		ret.add(item);
	}

	/************************ Helper Methods ******************************/
	private static String unescape(String msg)
	{
		// Every string attribute in parseObservations goes through this one method, so a change to
		// decoding applies to all of them.
		return CommonUtilities.unescapeStringFromSolidifier(msg);
	}

}
