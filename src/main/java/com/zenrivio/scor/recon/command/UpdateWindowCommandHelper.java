/*
 * Static helpers for the update window command: a wake-up permission check, lookup of system IDs
 * from names or IP addresses, and narrowing of system IDs to those the DAO returns. Each name goes
 * through getEPOComputerPropertiesForName, which picks an IPV6 or ComputerName condition for a
 * prepared query; errors are logged, not thrown, so results can be partial or empty.
 */
package com.zenrivio.scor.recon.command;

import com.zenrivio.epo.core.mapper.EPOComputerPropertiesDatabaseMapper;
import com.zenrivio.epo.core.model.EPOComputerProperties;
import com.zenrivio.epo.core.util.EPOIPUtil;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemDAO;

import java.net.InetAddress;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class UpdateWindowCommandHelper {

	private static final Logger logger = Logger.getLogger(UpdateWindowCommandHelper.class);

	/**
	 * Returns the value the wake-up flag should take: true when no wake-up was requested or the
	 * user holds the wake-up permission, false otherwise.
	 */
	public static boolean checkAndUpdateWakeupAgentForUser(boolean wakeupAgent, OrionUser user){
		try {
			if(!wakeupAgent || user.isAllowed("perm:epo.core.wakeup.agent")){
				return true;
			}else{
				logger.debug("user: "+user.getName()+" doesnot have wakeup agent permission. Setting wakeup agent flag to false. Tasks will be sent to the systems on the next ePO communication.");
				return false;
			}
		} catch (URISyntaxException e) {
			// A URISyntaxException from the permission check is treated like a missing permission.
			logger.error("error in checking wakeup agent permission for user, setting wakeupagent as false.. "+ user, e);
			return false;
		}
	}

	/**
	 * set the system ids map corresponding to system name or address list.
	 * @param systemNamesOrIds list of system names or addresses
	 * @param con database connection
	 * @return system name/address to id map
	 */
	public static Map<String, Integer> getSystemIdsFromNameOrAddress(List<String> systemNamesOrIds, Connection con){
		//set system id
		Map<String, Integer> sysNameToIdMap = new HashMap<String, Integer>();
		// An SQLException ends the whole loop, so names after the failing one are not looked up
		// and the map holds only earlier results.
		try{
			EPOComputerPropertiesDatabaseMapper epoComputerPropertiesDatabaseMapper = new EPOComputerPropertiesDatabaseMapper();
			for(String systemNameOrId: systemNamesOrIds){			
				List<EPOComputerProperties> epoComputerPropList = getEPOComputerPropertiesForName(epoComputerPropertiesDatabaseMapper, systemNameOrId, con);
				// Names with no matching computer are logged and left out of the map.
				if(CommonUtilities.isNullOrEmpty(epoComputerPropList) ){
					logger.error("Unable to take action on the computer because it does not exist: " + systemNameOrId);
					continue;
				}
				for(int idx=0; idx<epoComputerPropList.size(); idx++){
					EPOComputerProperties epoComputerProperties = epoComputerPropList.get(idx);
					// If several computers match one name, each put replaces the last, so the map
					// keeps the parent ID of the final row.
					sysNameToIdMap.put(systemNameOrId, epoComputerProperties.getParentID());
					logger.debug("found system id: "+epoComputerProperties.getParentID()+" corresponding to system name: "+systemNameOrId);
				}
                                   
			}
		}catch(SQLException se){
			logger.error("Exception in getSystemIdsFromNameOrAddress", se);
		}
		return sysNameToIdMap;
	} 

	/**
	 * Get epoComputerProperties given system name or address
	 * @param epoComputerPropertiesMapper
	 * @param systemNameOrIpAddrStr
	 * @param con
	 * @return matching computer properties
	 * @throws SQLException
	 */
	public static List<EPOComputerProperties> getEPOComputerPropertiesForName(EPOComputerPropertiesDatabaseMapper epoComputerPropertiesMapper, String systemNameOrIpAddrStr, Connection con) throws SQLException{

		byte[] ipaddr = null;
		// Stays false unless the string is a valid IP address and converts to the IPv6 byte form;
		// a conversion failure falls back to matching by name.
		boolean isIpaddr = false;
		//check for IP address and create the body based on the parameter situation
		if (EPOIPUtil.isValidIPAddress(systemNameOrIpAddrStr)) {
			logger.debug("system name: "+systemNameOrIpAddrStr+" is valid ip");
			try {
				InetAddress addr = InetAddress.getByName(systemNameOrIpAddrStr);
				ipaddr = EPOIPUtil.createIPv6AddressFromInetAddress(addr);
				isIpaddr = true;

			} catch (Exception e) {
				logger.error("exception while getting ip from name", e);
				isIpaddr = false;
			}
		}
		String where = null;
		Object paramForQuery = null;
		if(isIpaddr && ipaddr != null){
			where = " IPV6 = ? ";
			paramForQuery = ipaddr;
		}else{
			logger.debug("system name: "+systemNameOrIpAddrStr+" is identified as a system name");
			where = "ComputerName = ?";
			// escapeSql doubles any single quote in the name before it is bound as the parameter.
			paramForQuery = StringEscapeUtils.escapeSql(systemNameOrIpAddrStr); 
		}
		logger.debug("where condition for name or address: "+where+" paramFor query: "+paramForQuery);
		// The where fragment has one placeholder, filled from the single element of the parameter
		// array.
		return epoComputerPropertiesMapper.getWherePrepared(con, where, new Object[] {paramForQuery});
	}

	/**
	 * Filtering happens in the DAO, which receives only the IDs; the user is used here only in the
	 * debug log.
	 */
	public static List<Integer> getSystemIdsAccessibleToUser(List<Integer> systemIds, SystemTreeSystemDAO systemTreeSystemDao, OrionUser user){

		//filter accessible systems via command user
		List<com.zenrivio.scor.systemtree.db.model.System> systems = systemTreeSystemDao.getSystemsByIdFilteredByUser(systemIds);

		// IDs the DAO does not return are dropped, and the order follows the systems it returned.
		List<Integer> systemIdsAllowedForUser = new ArrayList<Integer>();
		for(com.zenrivio.scor.systemtree.db.model.System system: systems){
			systemIdsAllowedForUser.add(system.getId());            	
		}
		logger.debug("given system ids: "+systemIds+".Found following system ids accessible to user: "+user+" systemids accessible: "+systemIdsAllowedForUser);
		return systemIdsAllowedForUser;

	}
}
