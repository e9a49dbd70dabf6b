/*
 * Holds the reputation of one certificate as plain get/set properties: its public-key hash, SHA-1
 * and SHA-2 digests, two nullable integer trust scores, two string-to-string attribute maps and a
 * long update time. Equality and hashing cover all eight fields, so two instances match only when
 * every field agrees. The static getFrom factory builds an empty instance and passes it, with a
 * certificate change-event response, to TieUtils before returning it.
 */
package com.zenrivio.scor.reputation.vo;

import com.zenrivio.scor.reputation.tie.TieUtils;
import com.zenrivio.scor.reputation.tie.vo.cert.TIECertificateReputationChangeEventResponseVO;

import java.util.Map;

public class TIECertificateReputationVO {

		private String publicKeyHash;
		
		private String sha1;
		private String sha2;
		
		/**
		 * Boxed Integer rather than int, so a score can be absent; equals and hashCode treat null
		 * as its own value rather than as zero.
		 */
		private Integer gtiTrustScore;
		private Integer enterpriseTrustScore;
		
		/**
		 * Attribute maps are stored and returned by reference, so a caller changing the map also
		 * changes this object's hashCode and equality.
		 */
		private Map<String,String> gtiAttributes;
		private Map<String,String> tieAttributes;
		
		/**
		 * Primitive long, so it reads 0 until setUpdateTime is called.
		 */
		private long updateTime;
		
		public String getPublicKeyHash() {
			return publicKeyHash;
		}
		
		public void setPublicKeyHash(String publicKeyHash) {
			this.publicKeyHash = publicKeyHash;
		}
		
		public String getSha1() {
			return sha1;
		}
		
		public void setSha1(String sha1) {
			this.sha1 = sha1;
		}
		
		public String getSha2() {
			return sha2;
		}
		
		public void setSha2(String sha2) {
			this.sha2 = sha2;
		}
		
		public Integer getGtiTrustScore() {
			return gtiTrustScore;
		}
		
		public void setGtiTrustScore(Integer gtiTrustScore) {
			this.gtiTrustScore = gtiTrustScore;
		}
		
		public Integer getEnterpriseTrustScore() {
			return enterpriseTrustScore;
		}
		
		public void setEnterpriseTrustScore(Integer enterpriseTrustScore) {
			this.enterpriseTrustScore = enterpriseTrustScore;
		}
		
		public Map<String, String> getGtiAttributes() {
			return gtiAttributes;
		}
		
		public void setGtiAttributes(Map<String, String> gtiAttributes) {
			this.gtiAttributes = gtiAttributes;
		}
		
		public Map<String, String> getTieAttributes() {
			return tieAttributes;
		}
		
		public void setTieAttributes(Map<String, String> tieAttributes) {
			this.tieAttributes = tieAttributes;
		}
		
		public long getUpdateTime() {
			return updateTime;
		}
		
		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}
		
		/**
		 * Folds each field into a running value with result = 31 * result + fieldHash, starting
		 * from 1, so field order matters. Null fields contribute 0. The long updateTime is folded
		 * to an int by XORing its high and low 32-bit halves: 4294967298 (high 1, low 2) gives 3.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((enterpriseTrustScore == null) ? 0 : enterpriseTrustScore
							.hashCode());
			result = prime * result
					+ ((gtiAttributes == null) ? 0 : gtiAttributes.hashCode());
			result = prime * result
					+ ((gtiTrustScore == null) ? 0 : gtiTrustScore.hashCode());
			result = prime
					* result
					+ ((publicKeyHash == null) ? 0 : publicKeyHash.hashCode());
			result = prime * result + ((sha1 == null) ? 0 : sha1.hashCode());
			result = prime * result + ((sha2 == null) ? 0 : sha2.hashCode());
			result = prime * result
					+ ((tieAttributes == null) ? 0 : tieAttributes.hashCode());
			result = prime * result
					+ (int) (updateTime ^ (updateTime >>> 32));
			return result;
		}

		/**
		 * Compares the same eight fields that hashCode uses, keeping the two consistent. The
		 * getClass check means an instance of a subclass never equals a plain instance. Two null
		 * values of a field count as equal, and the maps are compared by content.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TIECertificateReputationVO other = (TIECertificateReputationVO) obj;
			if (enterpriseTrustScore == null) {
				if (other.enterpriseTrustScore != null)
					return false;
			} else if (!enterpriseTrustScore.equals(other.enterpriseTrustScore))
				return false;
			if (gtiAttributes == null) {
				if (other.gtiAttributes != null)
					return false;
			} else if (!gtiAttributes.equals(other.gtiAttributes))
				return false;
			if (gtiTrustScore == null) {
				if (other.gtiTrustScore != null)
					return false;
			} else if (!gtiTrustScore.equals(other.gtiTrustScore))
				return false;
			if (publicKeyHash == null) {
				if (other.publicKeyHash != null)
					return false;
			} else if (!publicKeyHash.equals(other.publicKeyHash))
				return false;
			if (sha1 == null) {
				if (other.sha1 != null)
					return false;
			} else if (!sha1.equals(other.sha1))
				return false;
			if (sha2 == null) {
				if (other.sha2 != null)
					return false;
			} else if (!sha2.equals(other.sha2))
				return false;
			if (tieAttributes == null) {
				if (other.tieAttributes != null)
					return false;
			} else if (!tieAttributes.equals(other.tieAttributes))
				return false;
			if (updateTime != other.updateTime)
				return false;
			return true;
		}


		/**
		 * Overrides Object.toString and prints every field in declaration order; the maps appear
		 * in their own toString form and null values print as "null".
		 */
		public String toString(){
				return "TIECertificateReputationVO [publicKeyHash="
				+ publicKeyHash
				+ ", sha1="
				+ sha1
				+ ", sha2="
				+ sha2
				+ ", gtiTrustScore="
				+ gtiTrustScore
				+ ", enterpriseTrustScore="
				+ enterpriseTrustScore
				+ ", gtiAttributes="
				+ gtiAttributes
				+ ", tieAttributes="
				+ tieAttributes
				+ ", updateTime="
				+ updateTime
				+ "]";
		}
		
		/**
		 * Always returns a new instance, never null. The fields hold whatever the TieUtils call
		 * sets from the response; anything it leaves unset stays null or 0.
		 */
		public static TIECertificateReputationVO getFrom(TIECertificateReputationChangeEventResponseVO repChangeEventResponseVO) { 
			
			TIECertificateReputationVO tieCertificateReputationVO = new TIECertificateReputationVO();
			TieUtils.convertCertificateReputationChangeResponseVOTo(tieCertificateReputationVO, repChangeEventResponseVO);
			
			return tieCertificateReputationVO;
		}
		
}
