package com.zenrivio.scor.reputation.tie.vo.file;

import com.zenrivio.scor.reputation.tie.TieConstants.FILE_REPUTATION_PROVIDERS;

import java.util.List;
import java.util.Map;

/**
 * The reputation server's answer for one file: one reputation per provider.
 * <pre>{"reputations":[{"providerId":3,"trustLevel":99,"attributes":{"2120340":"1"}}]}</pre>
 */
public class TIEFileReputationResponseVO {

	/**
	 * Null when the reply has no "reputations" key; otherwise one entry per provider, in the order
	 * sent.
	 */
	private List<TIEFileReputationProviderVO> reputations;

	public List<TIEFileReputationProviderVO> getReputations() {
		return reputations;
	}

	public void setReputations(List<TIEFileReputationProviderVO> reputations) {
		this.reputations = reputations;
	}

	/** One provider's reputation of a file; the provider is named by its numeric id. */
	public static class TIEFileReputationProviderVO {
		/**
		 * A primitive, so a reply that leaves out providerId reads as 0 and getProvider then looks
		 * up id 0.
		 */
		private int providerId;
		/**
		 * Boxed so a missing trust level stays null and is not mistaken for 0.
		 */
		private Integer trustLevel;
		/**
		 * Keys are numeric attribute ids kept as strings, as in the example above; null when
		 * absent.
		 */
		private Map<String, String> attributes;

		/** Throws ScorException for an id no file provider has. */
		public FILE_REPUTATION_PROVIDERS getProvider() {
			return FILE_REPUTATION_PROVIDERS.getProvider(providerId);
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
}
