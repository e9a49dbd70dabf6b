/*
 * Builds an X509TrustManager that trusts only the certificates it is given. Each constructor sends
 * its certificates, whether parsed from an encoded string or passed in directly, through
 * createTrustManagerFromCerts. That method puts them into a fresh in-memory keystore and hands it
 * to createTrustManagerUsingKeystore, which keeps the first X509TrustManager from a PKIX factory.
 * All three check methods then pass through to that stored delegate, so they behave exactly as
 * PKIX validation against these anchors.
 */
package com.zenrivio.scor.cloud.auth;

import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ScTrustManager implements X509TrustManager {

	private static final Logger logger = Logger.getLogger(ScTrustManager.class);

	/**
	 * The delegate that does the real checks; it is set once while the object is being built.
	 */
	private X509TrustManager pkixTrustManager;

	public ScTrustManager(String base64EncodedCertificate) {
		try {
			// The string is decoded as a single certificate, since generateCertificate reads one
			// certificate in either PEM-style Base64 or DER form.
			InputStream is = IOUtils.toInputStream(base64EncodedCertificate);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf.generateCertificate(is);
			ScorUtilities.closeStream(is);
			this.createTrustManagerFromCerts(new X509Certificate[] { cert });
		} catch (CertificateException e) {
			throw new ScorException("Error validating certificate", e);
		}
	}

	/**
	 * On a null or empty array it only logs and returns, without building a delegate and without
	 * throwing.
	 */
	private void createTrustManagerFromCerts(X509Certificate[] certificates) {
		if (certificates == null || certificates.length == 0) {
			logger.info("No certificate provided to create Trust Manager.");
			return;
		}
		try {
			// The keystore is loaded with a null stream, so it starts empty and lives only in
			// memory; nothing is read from or written to disk.
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(null, "changeme".toCharArray());
			for (X509Certificate x509Certificate : certificates) {
				// Each certificate gets a random UUID alias, so two certificates never overwrite
				// each other's entry in the keystore.
				ks.setCertificateEntry(UUID.randomUUID().toString(), x509Certificate);
			}
			createTrustManagerUsingKeystore(ks);
		} catch (CertificateException e) {
			throw new ScorException("Exception while specifying certificate in keyStore instance", e);
		} catch (KeyStoreException e) {
			throw new ScorException("Exception while getting keyStore instance", e);
		} catch (NoSuchAlgorithmException e) {
			throw new ScorException("No such algorithm exception.", e);
		} catch (IOException e) {
			throw new ScorException("IOException occured.", e);
		}
	}

	private void createTrustManagerUsingKeystore(KeyStore ks) {
		try {
			// Starting the PKIX factory from this keystore makes its certificates the only trust
			// anchors, so a chain is accepted only if it leads to one of them.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
			tmf.init(ks);
			TrustManager tms[] = tmf.getTrustManagers();
			// The loop keeps the first X509TrustManager the factory returns and ignores any
			// others.
			for (int i = 0; i < tms.length; i++) {
				final TrustManager tm = tms[i];
				if (tm instanceof X509TrustManager) {
					this.pkixTrustManager = (X509TrustManager) tms[i];
					break;
				}
			}
		} catch (KeyStoreException e) {
			throw new ScorException("Exception while creating TrustManager factory using keyStore instance", e);
		} catch (NoSuchAlgorithmException e) {
			throw new ScorException("No such algorithm PKIX to create TrustManagerFactory.", e);
		}
		// Fails the whole construction rather than leaving an object without a delegate when the
		// factory returned no X509TrustManager.
		if (this.pkixTrustManager == null) {
			throw new ScorException("Could not create X509 Trust Manager.");
		}
	}
	
	public ScTrustManager(X509Certificate certificate) {
		this.createTrustManagerFromCerts(new X509Certificate[] { certificate });
	}
	
	public ScTrustManager(X509Certificate[] certificates) {
		this.createTrustManagerFromCerts(certificates);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		this.pkixTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		this.pkixTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.pkixTrustManager.getAcceptedIssuers();
	}

}
