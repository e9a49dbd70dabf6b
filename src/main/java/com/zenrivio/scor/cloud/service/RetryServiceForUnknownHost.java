package com.zenrivio.scor.cloud.service;

import com.zenrivio.scor.cloud.CloudException;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.proxysettings.vo.ProxyServerVO;

import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * A class to implement retry for UnknownHostException. This class
 * expects implementation of method to communicate with cloud with or
 * without proxy by passing boolean parameter to force to use IP address
 * of cloud to communicate with cloud.
 */
public abstract class RetryServiceForUnknownHost<T> extends
		RetryServiceWithProxyAuthentication<T> {

	private static final Logger logger = SCLogger.getLogger();

	public RetryServiceForUnknownHost(int numberOfTry,
			long retryIntervalInMillis, ProxyServerVO proxyServerVO) {
		super(numberOfTry, retryIntervalInMillis, proxyServerVO);
	}

	/**
	 * Tries the FQDN first and falls back to the configured cloud IP only on an unknown host.
	 */
	@Override
	public T executeCommunication(boolean useKerberos, boolean stripPort) {
		try {
			logger.debug("Going to communicate with cloud using fqdn of cloud.");
			return executeCommunication(useKerberos, stripPort, false);
		} catch (CloudException e) {
			Throwable cause = e.getCause();
			// Any other cause of the CloudException is rethrown unchanged.
			if (cause instanceof UnknownHostException) {
				// Falls back only when the flag is on and an IP address is configured; an
				// exception from the IP attempt propagates.
				if (ScorConfig.cloudUseIPForUnknownHostException.get()
						&& CommonUtilities
								.isNotEmpty(ScorConfig.cloudIPAddress.get())) {
					logger.debug(
							"Unknown host exception occurred while communication with cloud.",
							e);
					logger.debug("Will Use IP of cloud to communicate with cloud.");
					return executeCommunication(useKerberos, stripPort, true);
				} else {
					logger.debug("Unknown Host Exception occurred. Will not use IP of Cloud.");
					logger.debug("ScorConfig properties: cloudUseIPForUnknownHostException: "
							+ ScorConfig.cloudUseIPForUnknownHostException
									.get()
							+ ", cloudIPAddress: "
							+ ScorConfig.cloudIPAddress.get());
				}
			}
			// Rethrows the original exception so callers see the FQDN failure.
			throw e;
		}
	}

	/**
	 * execute communication with cloud using configured FQDN or using IP
	 * address.
	 */
	public abstract T executeCommunication(boolean useKerberos,
			boolean stripPort, boolean useIpAddress);

}
