package com.zenrivio.scor.common.services;

import com.zenrivio.epo.computermgmt.auth.NodePermissionFactory;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class has methods which can be used to determine the access level of a user e.g. whether he
 * has any access restriction in terms of Groups
 */
public class AccessValidationServiceImpl implements AccessValidationService {
	
	private static final Logger logger =  SCLogger.getLogger();
	
	private ScorConnectionUtil scorConnectionUtil;
	private EPOGroupService epoGroupService;
	private ScorCommonExecutor scorCommonExecutor;

    public ScorCommonExecutor getScorCommonExecutor() {
	    return scorCommonExecutor;
    }

    public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
	    this.scorCommonExecutor = scorCommonExecutor;
    }

	private EPOGroup getDirRoot(OrionUser user) {
		try {
			// Converts SQLException to the unchecked ScorException so this can be called from the
			// executor work.
			return getEpoGroupService().getDirectoryRootNode(user, getConnection());
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * This method will determine whether access has been provided to Root Level.
	 * Root Level is the top level group. For EpoAdmin for example, this
	 * method should return true as Epo Admins are automatically assigned to the
	 * top Level Group
	 * 
	 * @param user
	 * @return true if the user is allowed on the directory root node
	 */
	public boolean isRootLevelAccess(final OrionUser user) {
		// A null user never has root access, so this returns false before any lookup.
		if(user == null){
            logger.debug("null value encountered for orion user. Returning false for value for root level access");
            return false;
        }
		
		 // EPO admins short-circuit to true without a database lookup.
		 if (CommonAuthUtilities.isEpoAdmin(user)) {
	            return true;
	        }
		 boolean result = false;
		try {
			// The work object returns a Boolean, which is unboxed into result here.
			result = (Boolean)getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
				public Object doWork() throws Exception {
					try {
						EPOGroup rootNode = getDirRoot(user);
		                return NodePermissionFactory.createNodePermission().isUserAllowed(getConnection(), user, rootNode);
                    } catch (EpoValidateException e) {
                        // Validation failures are wrapped with VALIDATION_FAILURE so the caller
                        // sees a ScorException code.
                        throw new ScorException("EPOValidation exception occurred while checking RootLevelAccess.", e, CommonReturnCodes.VALIDATION_FAILURE);
                    }catch (SQLException e) {
						throw JDBCExceptionHandler.convertToScorException(e);
					}
				}
			}, user, Integer.valueOf(-1));
			return result;
		} catch (Exception e) {
			logger.debug("Exception occured while executing isRootLevelAccess", e);
			throw new RuntimeException(e);
		}
		
	}

	private Connection getConnection() {
	    return scorConnectionUtil.getCurrentConnection();
    }

	public ScorConnectionUtil getScorConnectionUtil() {
	    return scorConnectionUtil;
    }

	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
	    this.scorConnectionUtil = scorConnectionUtil;
    }

	public EPOGroupService getEpoGroupService() {
	    return epoGroupService;
    }

	public void setEpoGroupService(EPOGroupService epoGroupService) {
	    this.epoGroupService = epoGroupService;
    }
	
}
