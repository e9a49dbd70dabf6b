package com.zenrivio.scor.proxysettings.manager;

import com.zenrivio.epo.core.model.ProxyInfoVO;
import com.zenrivio.epo.core.services.EPOProxyService;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.proxysettings.vo.ProxyServerVO;

/**
 * Implements the {@link ProxySettingsManager} interface to provide
 * methods for dealing with Proxy Server Configuration.
 */
public class ProxySettingsManagerImpl extends CommonBaseManager implements
		ProxySettingsManager {

	/**
	 * Injected through the setter; getProxyServer fails if it was never set.
	 */
	private EPOProxyService epoProxyService;

	/**
	 * Returns the Proxy Server Information
	 * @return null if no proxy info is stored, the proxy type is 0, or no manual HTTP proxy server and port are configured.
	 */
	@Override
	public ProxyServerVO getProxyServer() {
			return getProxySettingsUsingEPOCoreProxyDAO();
	}

	/**
	 * Any failure, including a database one, is rethrown wrapped in ScorException with the default
	 * INTERNAL_ERROR code.
	 */
	private ProxyServerVO getProxySettingsUsingEPOCoreProxyDAO() {
		ProxyServerVO proxyServerVO = null;
		try {
			ProxyInfoVO proxyInfoVO = this.epoProxyService.get(getConnection());
			if (proxyInfoVO == null) {
				return null;
			}

			// Proxy type 0 is treated as having no proxy to use.
			if(proxyInfoVO.getProxyType() == 0) {
				return null;
			}

			String serverName = proxyInfoVO.getManualProxy_HttpServer();
			int port = proxyInfoVO.getManualProxy_HttpServerPort();

			// A server name without a positive port, or a port without a name, yields no proxy
			// rather than a partial one.
			if (CommonUtilities.isNullOrEmpty(serverName) || port <= 0) {
				return null;
			}

			proxyServerVO = new ProxyServerVO();
			proxyServerVO.setServerName(serverName);
			proxyServerVO.setPort(port);
			proxyServerVO.setAuthenticationNeeded(proxyInfoVO.getHttpProxyAuth());
			// Credentials are copied only when authentication is required; otherwise user name and
			// password stay unset.
			if(proxyInfoVO.getHttpProxyAuth() == true) {
				proxyServerVO.setUserName(proxyInfoVO.getHttpProxyAuthUser());
				proxyServerVO.setPassword(proxyInfoVO.getHttpProxyAuthPassword());
			}
			// The address type is set whether or not authentication is needed.
			proxyServerVO.setServerType(proxyInfoVO.getManualProxy_HttpServerAddressType());

		} catch (Exception e) {
			throw new ScorException(e);
		}
		return proxyServerVO;
	}

	public EPOProxyService getEpoProxyService() {
		return epoProxyService;
	}

	public void setEpoProxyService(EPOProxyService epoProxyService) {
		this.epoProxyService = epoProxyService;
	}

}
