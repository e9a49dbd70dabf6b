/*
 * Loads a JKS key store from the given stream once, at construction, and keeps the first
 * X509KeyManager that the platform's default KeyManagerFactory builds over it. Each interface
 * method then forwards unchanged to that manager, so the choice of alias, the certificate chain
 * and the private key all come from the store's contents. The stream is closed whether loading
 * succeeds or fails.
 */
package com.zenrivio.scor.cloud.auth;

import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;

import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * Key manager that presents the client certificate of the given key store (the server's client
 * certificate for the cloud), by delegating to the platform's key manager over that store.
 */
public class ScKeyManager implements X509KeyManager {

	/**
	 * Set only in the constructor; a failed load throws, so no instance ever exists without it.
	 */
	private final X509KeyManager keyManager;

	public ScKeyManager(InputStream keyStoreStream, char[] password) {
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(keyStoreStream, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The same password both opens the store and recovers its private keys, so a key entry
			// under a different password fails here and is reported as a ScorException.
			factory.init(keyStore, password);
			X509KeyManager found = null;
			for (KeyManager manager : factory.getKeyManagers()) {
				if (manager instanceof X509KeyManager) {
					found = (X509KeyManager) manager;
					break;
				}
			}
			if (found == null) {
				throw new ScorException("No X509 key manager for the client certificate store.");
			}
			this.keyManager = found;
		} catch (ScorException e) {
			// A ScorException thrown above is rethrown as it is, so the general catch below does
			// not wrap it a second time.
			throw e;
		} catch (Exception e) {
			throw new ScorException("Could not load the client certificate store.", e);
		} finally {
			ScorUtilities.closeStream(keyStoreStream);
		}
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return keyManager.getClientAliases(keyType, issuers);
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		return keyManager.chooseClientAlias(keyType, issuers, socket);
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return keyManager.getServerAliases(keyType, issuers);
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		return keyManager.chooseServerAlias(keyType, issuers, socket);
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		return keyManager.getCertificateChain(alias);
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		return keyManager.getPrivateKey(alias);
	}
}
