package com.zenrivio.scor.rapi;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContext;
import com.zenrivio.scor.common.security.SecurityContextHolder;

import java.sql.Connection;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Both collaborators are injected through setters and must be set before any method is called, or
 * calls fail with a NullPointerException.
 */
public class ScorRemoteApiHelperImpl implements ScorRemoteApiHelper {

	private static final Logger logger = SCLogger.getLogger();
	private ScorConnectionUtil connectionUtil;
	private SecurityContextHolder securityContextHolder;

	
	/**
	 * @see com.zenrivio.scor.rapi.ScorRemoteApiHelper#scorRemoteApiSetup(java.util.Map, java.util.Map)
	 */
	@Override
	public void scorRemoteApiSetup(Map<String, String> scorParams, Map<String, Object> tefParams) {

		// Any failure is logged and swallowed, so the remote call still runs without a connection
		// or user.
		try {
			// The connection is set before the user, so if setting it throws, the user is not set
			// either.
			setConnection( tefParams);
			setUser(tefParams);
		} catch (Exception e) {
			logger.error("Error: ", e);
		}
	}


	/**
	 * @param tefParams holds the "user"
	 * @throws Exception
	 */
	private void setUser(Map<String, Object> tefParams) throws Exception {

			logger.debug("setting user");
			// A missing "user" entry yields a SecurityContext built with a null user; a value of
			// the wrong type throws ClassCastException, which setup catches.
			getSecurityContextHolder().setContext(new SecurityContext(
					(OrionUser) tefParams.get("user")));

	}

	/**
	 * @see com.zenrivio.scor.rapi.ScorRemoteApiHelper#scorRemoteApiTearDown(java.util.Map, java.util.Map)
	 */
	@Override
	public void scorRemoteApiTearDown(Map<String, String> scorParams, Map<String,Object> tefParams) {

		// The connection is removed and the security context set during setup is replaced by one
		// without a user.
		getSecurityContextHolder().setContext(new SecurityContext((OrionUser) null));
		connectionUtil.removeConnection();
	}

	/**
	 * @see com.zenrivio.scor.rapi.ScorRemoteApiHelper#scorRemoteTestTearDown()
	 */
	@Override
	public void scorRemoteTestTearDown() {

		connectionUtil.removeConnection();
	}

	/**
	 * @param tefParams holds the "connection"
	 */
	private void setConnection( Map<String, Object> tefParams) {

			// Any leftover connection from an earlier call on this thread is removed before the
			// new one is stored.
			connectionUtil.removeConnection();
			connectionUtil.setConnection(
					(Connection) tefParams.get("connection"));
	}


	/**
	 * @return the connectionUtil
	 */
	public ScorConnectionUtil getConnectionUtil() {
		return connectionUtil;
	}


	/**
	 * @param connectionUtil the connectionUtil to set
	 */
	public void setConnectionUtil(ScorConnectionUtil connectionUtil) {
		this.connectionUtil = connectionUtil;
	}


	/**
	 * @return the securityContextHolder
	 */
	public SecurityContextHolder getSecurityContextHolder() {
		return securityContextHolder;
	}


	/**
	 * @param securityContextHolder the securityContextHolder to set
	 */
	public void setSecurityContextHolder(
			SecurityContextHolder securityContextHolder) {
		this.securityContextHolder = securityContextHolder;
	}

}
