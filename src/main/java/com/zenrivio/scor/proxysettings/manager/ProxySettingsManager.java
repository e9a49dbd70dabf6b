/*
 * Declares the single lookup that yields the configured proxy server.
 */
package com.zenrivio.scor.proxysettings.manager;

import com.zenrivio.scor.proxysettings.vo.ProxyServerVO;

public interface ProxySettingsManager {
	public ProxyServerVO getProxyServer();
}
