/*
 * Runs a cloud call with retries and chooses how to authenticate to a proxy. execute goes direct
 * when no proxy is set. Otherwise it first tries plain proxy access, and on an HTTP 407 it
 * switches to a Kerberos login whose subject runs the subclass's executeCommunication. The static
 * useKerberos and stripPort flags are shared by all instances and keep the last choice made, so
 * later calls start from it. Failures arrive as CloudException, and its cause decides whether to
 * fall back.
 */
package com.zenrivio.scor.cloud.service;

import com.zenrivio.scor.cloud.CloudException;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.services.RetryService;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.proxysettings.vo.ProxyServerVO;
import com.sun.security.auth.module.Krb5LoginModule;

import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;

import org.apache.http.client.HttpResponseException;
import org.apache.log4j.Logger;

/**
 * A class to implement communication with retry using proxy server
 * authentication. This class encapsulates the logic of, should I use
 * kerberos or basic authentication type of proxy.
 * 
 * @param <T>
 *            return object type of implementation of this class
 */
public abstract class RetryServiceWithProxyAuthentication<T> extends
		RetryService<T> {
	private static final Logger logger = SCLogger.getLogger();

	private ProxyServerVO proxyServerVO = null;
	/**
	 * Static, so after one switch to Kerberos all later instances try Kerberos first. A Kerberos
	 * login or cloud failure resets it to false.
	 */
	private static boolean useKerberos = false;
	/**
	 * Also static. It is flipped each time a Kerberos attempt gets a 407, and the new value stays
	 * for later calls.
	 */
	private static boolean stripPort = true;

	public RetryServiceWithProxyAuthentication(int numberOfTry,
			long retryIntervalInMillis, ProxyServerVO proxyServerVO) {
		super(numberOfTry, retryIntervalInMillis);

		this.proxyServerVO = proxyServerVO;
	}

	@Override
	public T execute() {
		logger.debug("Proxy Server details: " + proxyServerVO);
		// Without proxy details there are no credentials, so the call goes direct with Kerberos
		// and port stripping both off.
		if (proxyServerVO == null) {
			return executeCommunication(false, false);
		} else {
			return executeCommunicationWithProxy();
		}
	}

	private T executeCommunicationWithProxy() {
		if (useKerberos) {
			try {
				logger.debug("Going to communicate with cloud through proxy using kerberos.");
				return executeCommunicationUsingKerberos();
			} catch (LoginException e) {
				// Cleared before falling back, so later calls skip Kerberos until another 407 sets
				// it again. A CloudException from the fallback propagates.
				useKerberos = false;
				logger.error(
						"Login exception occurred while communicating with Cloud through proxy using kerberos. Please make sure that correct C:\\windows\\krb5.ini file has correct value of kdc.",
						e);
				logger.debug("Going to communicate with cloud through proxy without kerberos.");
				return executeCommunication(false, false);
			} catch (CloudException e) {
				useKerberos = false;
				logger.error(
						"A cloud exception occurred while communicating with Cloud through proxy using kerberos. Please make sure that correct C:\\windows\\krb5.ini file has correct value of kdc.",
						e);
				logger.debug("Going to communicate with cloud without kerberos.");
				return executeCommunication(false, false);
			}
		} else {
			try {
				logger.debug("Going to communicate with cloud through proxy without using kerberos.");
				return executeCommunication(false, false);
			} catch (CloudException e) {
				logger.error(
						"An exception occurred while communicating with Cloud through proxy without kerberos.",
						e);
				Throwable cause = e.getCause();
				// Only a proxy-authentication challenge (status 407) triggers a Kerberos attempt.
				// Any other cause rethrows the original exception.
				if (cause instanceof HttpResponseException) {
					HttpResponseException rex = (HttpResponseException) cause;
					logger.error("Response Status code: "
							+ rex.getStatusCode());
					if (rex.getStatusCode() == 407) {
						useKerberos = true;

						try {
							// A CloudException from this attempt escapes in place of the original.
							// A LoginException clears the flag, and the original e is rethrown
							// below.
							return executeCommunicationUsingKerberos();
						} catch (LoginException le) {
							useKerberos = false;
							logger.error(
									"Login exception occurred while communicating with Cloud through proxy using kerberos. Please make sure that correct C:\\windows\\krb5.ini file has correct value of kdc.",
									le);
						}
					}
				}
				throw e;
			}
		}

	}

	private T executeCommunicationUsingKerberos() throws LoginException {
		try {
			return executeCommunicationUsingKerberosLoginModule();
		} catch (CloudException ee) {
			logger.error("error in communication using kerberos with stipping port = "
					+ stripPort + " from servicename.", ee);
			Throwable causenew = ee.getCause();
			if (causenew instanceof HttpResponseException) {
				HttpResponseException rexnew = (HttpResponseException) causenew;
				if (rexnew.getStatusCode() == 407) {
					// Toggles the shared flag and retries once; a second failure propagates.
					// Example: stripPort is true and a 407 comes back, so the call is retried with
					// false, and false stays for later calls.
					stripPort = !stripPort;
					return executeCommunicationUsingKerberosLoginModule();
				}
			}
			throw ee;
		}
	}

	private T executeCommunicationUsingKerberosLoginModule()
			throws LoginException {
		logger.debug("Going to communicate with Cloud using kerberos login module and stripPort = "
				+ stripPort);

		String loginName = null;
		Subject subject;
		Krb5LoginModule krb5LoginModule;
		logger.debug("Going to instantiate classes for Krb5LoginModule");

		// A fresh Subject and module are built per call, and the finally block logs this module
		// out.
		subject = new Subject();
		krb5LoginModule = new Krb5LoginModule();

		Map<String, String> krb5Options = getKrb5Options();

		try {
			loginName = getKerberosLoginName(proxyServerVO.getUserName());
			logger.debug("kerberos login name: " + loginName);
			CallbackHandler callback = getUsernamePasswordHandler(loginName,
					proxyServerVO.getPassword());

			logger.debug("Going to call initialize method of krb5LoginModule.");
			// The shared-state map is empty. With the options below, the module asks the callback
			// handler for name and password instead of reading a ticket cache.
			krb5LoginModule.initialize(subject, callback,
					new HashMap<String, String>(), krb5Options);

			logger.debug("Going to call login method of Krb5LoginModule.");
			krb5LoginModule.login();
			logger.debug("Going to call commit method of Krb5LoginModule.");
			krb5LoginModule.commit();

			logger.debug("Going to perform communication with cloud using privilage of the subject.");
			// Runs the action as the logged-in subject with a null access-control context. The
			// action holds the value stripPort has at this moment.
			T returnData = Subject.doAsPrivileged(subject,
					new CommunicateUsingKerberosAction(stripPort), null);
			logger.debug("Completed the communication with Cloud.");
			return returnData;

		} finally {

			try {
				// Logout runs whether the call returned or threw. Its own errors are only logged,
				// so they do not replace the result or the exception in flight.
				krb5LoginModule.logout();
			} catch (Exception e) {
				logger.debug("error in loging out of proxy server.", e);
			}
		}
	}

	/**
	 * doNotPrompt false lets the module use the callback handler, and useTicketCache false forces
	 * a password login. refreshKrb5Config rereads the Kerberos config on each login, and debug
	 * follows the ScorConfig switch.
	 */
	private Map<String, String> getKrb5Options() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("doNotPrompt", "false");
		map.put("useTicketCache", "false");
		map.put("debug", ScorConfig.cloudEnableDebugLogForKerberos.get()
				.toString());
		map.put("refreshKrb5Config", "true");
		return map;
	}

	private String getKerberosLoginName(String userName) {
		if (CommonUtilities.isNotEmpty(userName) && userName.indexOf('\\') >= 0) {
			String[] username_domain = userName.split("\\\\");
			return username_domain[1];
		} else {
			return userName;
		}
	}

	/**
	 * Subclasses perform the actual call. The first flag says whether Kerberos credentials are in
	 * effect, and the second carries the port-stripping choice.
	 */
	public abstract T executeCommunication(boolean useKerberos, boolean port);

	/**
	 * Wraps the subclass call so it can run inside doAsPrivileged. Its own stripPort field shadows
	 * the static one, so a later flip does not change an action that already exists.
	 */
	private class CommunicateUsingKerberosAction implements PrivilegedAction<T> {
		boolean stripPort = true;

		public CommunicateUsingKerberosAction(boolean stripPort) {
			this.stripPort = stripPort;
		}

		public T run() {
			return executeCommunication(true, stripPort);
		}
	}

	/**
	 * Answers name callbacks with the login name and password callbacks with the configured
	 * password. Other callback types are logged and left unanswered.
	 */
	private static CallbackHandler getUsernamePasswordHandler(
			final String username, final String password) {
		CallbackHandler handler = new CallbackHandler() {

			public void handle(Callback[] callback) {
				for (int i = 0; i < callback.length; i++) {
					// Name Callback
					if (callback[i] instanceof NameCallback) {
						logger.debug("Got Name Callback: " + callback[i]);
						NameCallback nameCallback = (NameCallback) callback[i];
						nameCallback.setName(username);

					}
					// Password Callback
					else if (callback[i] instanceof PasswordCallback) {
						logger.debug("Got password callback: " + callback[i]);
						PasswordCallback passCallback = (PasswordCallback) callback[i];
						passCallback.setPassword(password.toCharArray());

					} else {
						logger.warn("Unsupported Callback: "
								+ callback[i].getClass().getName());
					}
				}
			}
		};

		return handler;
	}

}
