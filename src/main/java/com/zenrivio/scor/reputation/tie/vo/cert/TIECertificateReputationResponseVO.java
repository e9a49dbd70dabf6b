package com.zenrivio.scor.reputation.tie.vo.cert;

import com.zenrivio.scor.reputation.tie.TieConstants.CERTIFICATE_REPUTATION_PROVIDERS;
import com.zenrivio.scor.reputation.tie.vo.file.HashVO;

import java.util.List;
import java.util.Map;

/**
 * The reputation server's answer for one certificate: one reputation per provider.
 * <pre>{"reputations":[{"providerId":2,"trustLevel":99,"attributes":{}}]}</pre>
 */
public class TIECertificateReputationResponseVO {

	private List<TIECertificateReputationProviderVO> reputations;

	public List<TIECertificateReputationProviderVO> getReputations() {
		return reputations;
	}

	public void setReputations(List<TIECertificateReputationProviderVO> reputations) {
		this.reputations = reputations;
	}

	/** One provider's reputation of a certificate; the provider is named by its numeric id. */
	public static class TIECertificateReputationProviderVO {
		/**
		 * A primitive, so a reputation without an id reads 0, and getProvider looks that up like
		 * any other id.
		 */
		private int providerId;
		/**
		 * Integer, so a missing trust level stays null; unboxing it throws NullPointerException.
		 */
		private Integer trustLevel;
		private Map<String, String> attributes;

		/** Throws ScorException for an id no certificate provider has. */
		public CERTIFICATE_REPUTATION_PROVIDERS getProvider() {
			// Looked up on every call, so changing providerId changes the result.
			return CERTIFICATE_REPUTATION_PROVIDERS.getProvider(providerId);
		}

		public int getProviderId() {
			return providerId;
		}

		public void setProviderId(int providerId) {
			this.providerId = providerId;
		}

		public Integer getTrustLevel() {
			return trustLevel;
		}

		public void setTrustLevel(Integer trustLevel) {
			this.trustLevel = trustLevel;
		}

		public Map<String, String> getAttributes() {
			return attributes;
		}

		public void setAttributes(Map<String, String> attributes) {
			this.attributes = attributes;
		}
	}

	/** One hash of the certificate: type ("sha1") and Base64 value. */
	public static class CertificateHash extends HashVO {
	}
}
