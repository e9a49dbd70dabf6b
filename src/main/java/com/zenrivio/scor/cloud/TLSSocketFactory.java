/*
 * A TLS socket factory for Apache HttpClient that passes the given protocols and cipher suites to
 * its superclass and also keeps them to set again on each new SSL socket. After applying them, it
 * logs which protocols and ciphers the socket ends up with enabled.
 */
package com.zenrivio.scor.cloud;

import com.zenrivio.scor.common.SCLogger;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.log4j.Logger;

public class TLSSocketFactory extends SSLConnectionSocketFactory
{
	private static final Logger logger = SCLogger.getLogger();

	private String[] _tlsProtocols;
	private String[] _tlsCipherSuites;

	public TLSSocketFactory(SSLContext sslContext, String[] tlsProtocols, String[] cipherSuites, HostnameVerifier hostnameVerifier)
	{
		super(sslContext, tlsProtocols, cipherSuites, hostnameVerifier);
		logger.debug("TLSSocketFactory being Created");
		// A null array leaves its field null, so prepareSocket then keeps the socket's existing
		// setting.
		if(null != tlsProtocols) {
			_tlsProtocols = tlsProtocols;
		}
		if(null != cipherSuites) {
			_tlsCipherSuites = cipherSuites;
		}
	}

	/**
	 * HttpClient calls this for each new socket before the handshake, so the settings take effect
	 * for that connection.
	 */
	@Override
	protected void prepareSocket(SSLSocket socket)
	{
		logger.debug("TLSSocketFactory Preparing Socket");
		if(null != _tlsProtocols) {
			socket.setEnabledProtocols(_tlsProtocols);
		}
		if(null != _tlsCipherSuites) {
			socket.setEnabledCipherSuites(_tlsCipherSuites);
		}
		logger.debug("TLSSocketFactory Protocols: "+Arrays.asList(socket.getEnabledProtocols()));
		logger.debug("TLSSocketFactory Ciphers: "+Arrays.asList(socket.getEnabledCipherSuites()));
	}
}
