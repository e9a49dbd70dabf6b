/*
 * Holds one binary's reputation: its SHA-1, SHA-2 and MD5, three separate trust scores, an
 * attribute map and an update time. getFrom builds a fresh instance and lets
 * TieUtils.convertFileRepChangeResponseVOTo fill it from a file reputation change event. Equality
 * and hash code cover the three hashes and three scores but leave out the attributes and the
 * update time, so two snapshots that differ only in those fields count as equal.
 */
package com.zenrivio.scor.reputation.vo;

import com.zenrivio.scor.reputation.tie.TieUtils;
import com.zenrivio.scor.reputation.tie.vo.file.TIEFileReputationChangeEventResponseVO;

import java.util.Map;

public class TIEBinaryReputationVO {

	public TIEBinaryReputationVO() {

	}

	private String sha1;
	private String sha2;
	private String md5;

	/**
	 * The scores are Integer and stay null until set; in equals, null matches only null.
	 */
	private Integer gtiTrustScore;
	private Integer enterpriseTrustScore;
	private Integer atdTrustScore;

	private Map<String, String> attributes;
	/**
	 * Primitive long that defaults to 0 and is excluded from equals and hashCode.
	 */
	private long updateTime;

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

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public Integer getGtiTrustScore() {
		return gtiTrustScore;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in gtiTrustScore.
	 */
	public void setGtiTrustScore(Integer cloudTrustScore) {
		this.gtiTrustScore = cloudTrustScore;
	}

	public Integer getEnterpriseTrustScore() {
		return enterpriseTrustScore;
	}

	public void setEnterpriseTrustScore(Integer enterpriseTrustScore) {
		this.enterpriseTrustScore = enterpriseTrustScore;
	}

	public Integer getAtdTrustScore() {
		return atdTrustScore;
	}

	public void setAtdTrustScore(Integer atdTrustScore) {
		this.atdTrustScore = atdTrustScore;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
	
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Always returns a new instance; which fields get filled depends on
	 * TieUtils.convertFileRepChangeResponseVOTo, which receives the empty target first and the
	 * event second.
	 */
	public static TIEBinaryReputationVO getFrom(
			TIEFileReputationChangeEventResponseVO repChangeEventResponseVO) {

		TIEBinaryReputationVO tieBinaryReputationVO = new TIEBinaryReputationVO();

		TieUtils.convertFileRepChangeResponseVOTo(tieBinaryReputationVO,
				repChangeEventResponseVO);

		return tieBinaryReputationVO;
	}

	@Override
	public int hashCode() {
		// Combines the atd, gti and enterprise scores, then md5, sha1 and sha2, in the same order
		// that equals checks them; null fields count as 0.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((atdTrustScore == null) ? 0 : atdTrustScore.hashCode());
		result = prime * result
				+ ((gtiTrustScore == null) ? 0 : gtiTrustScore.hashCode());
		result = prime
				* result
				+ ((enterpriseTrustScore == null) ? 0 : enterpriseTrustScore
						.hashCode());
		result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
		result = prime * result + ((sha1 == null) ? 0 : sha1.hashCode());
		result = prime * result + ((sha2 == null) ? 0 : sha2.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TIEBinaryReputationVO other = (TIEBinaryReputationVO) obj;
		if (atdTrustScore == null) {
			if (other.atdTrustScore != null)
				return false;
		} else if (!atdTrustScore.equals(other.atdTrustScore))
			return false;
		if (gtiTrustScore == null) {
			if (other.gtiTrustScore != null)
				return false;
		} else if (!gtiTrustScore.equals(other.gtiTrustScore))
			return false;
		if (enterpriseTrustScore == null) {
			if (other.enterpriseTrustScore != null)
				return false;
		} else if (!enterpriseTrustScore.equals(other.enterpriseTrustScore))
			return false;
		if (md5 == null) {
			if (other.md5 != null)
				return false;
		} else if (!md5.equals(other.md5))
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
		return true;
	}

	@Override
	public String toString() {
		// Labels the gti score as cloudTrustScore in the output and reads the attributes through
		// their getter.
		return "TIEBinaryReputationVO [atdTrustScore=" + atdTrustScore
				+ ", attributes=" + getAttributes() + ", cloudTrustScore="
				+ gtiTrustScore + ", enterpriseTrustScore="
				+ enterpriseTrustScore + ", md5=" + md5 + ", sha1=" + sha1
				+ ", sha2=" + sha2 + ", updateTime=" + updateTime + "]";
	}

}
