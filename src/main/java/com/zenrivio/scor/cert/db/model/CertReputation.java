/*
 * Holds one certificate's reputation record: the identifying certificate and public-key hashes,
 * GTI and TIE scores, the derived GTI reputation, the effective reputation with its reason,
 * timestamps, and attribute strings. setGTICertificateReputations folds a GTI result into the
 * record and then passes the record to the effective-reputation calculator, so the effective
 * values reflect the new GTI data. Three comparisons differ in scope: equals and hashCode cover
 * eleven fields but skip id and every timestamp, effectiveReputationAndReasonEquals covers
 * identity plus the effective values, and hasSameReputationAs covers reputation values only. clone
 * returns a shallow copy.
 */
package com.zenrivio.scor.cert.db.model;

import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.gti.service.vo.GTICertReputationVO;
import com.zenrivio.scor.reputation.CertificateEffectiveReputationAndSourceCalculator;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.ScoreToReputationConvertor;

import java.sql.Timestamp;

public class CertReputation implements Cloneable {

	private Integer id;

	private String certHash;
	
	private String pubKeyHash;

	private Integer gtiScore;

	private Integer gtiReputation;

	private Integer tieGtiScore;

	private Integer tieEtlScore;

	/**
	 * New records start as UNKNOWN with reason NOT_SYNCHRONIZED, and keep these values until a
	 * setter or the calculator replaces them.
	 */
	private Integer effectiveReputation = ReputationConstants.REPUTATION.UNKNOWN.getCode();

	private Integer effectiveReputationReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED.getReasonValue();
	
	/**
	 * Expiry instant computed as the current time plus a TTL; both branches of
	 * setGTICertificateReputations set it.
	 */
	private Timestamp gtiTtlExpiryUtc;

	private Timestamp lastUpdateTimeTieUtc;

	private Timestamp lastUpdateTimeGtiUtc;

	private String tieEtlAttrs;

	private String tieGtiAttrs;

	/**
	 * Starts at NONE; a GTI response that is not in safe mode switches it to GTI.
	 */
	private Integer lastUpdateTrustSource = ReputationUtil.REPUTATION_SOURCE.NONE.getDbValue();


	/**
	 * Leaves every field null except the three defaulted ones.
	 */
	public CertReputation() {

	}
	
	/**
	 * Sets only the two hashes; every other field keeps the same default as with the no-argument
	 * constructor.
	 */
	public CertReputation(String certHash, String pubKeyHash) {
		this.certHash = certHash;
		this.pubKeyHash = pubKeyHash;
	}


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCertHash() {
		return certHash;
	}

	public void setCertHash(String certHash) {
		this.certHash = certHash;
	}

	public String getPubKeyHash() {
		return pubKeyHash;
	}

	public void setPubKeyHash(String pubKeyHash) {
		this.pubKeyHash = pubKeyHash;
	}

	public Integer getGtiScore() {
		return gtiScore;
	}

	public void setGtiScore(Integer gtiScore) {
		this.gtiScore = gtiScore;
	}

	public Integer getGtiReputation() {
		return gtiReputation;
	}

	public void setGtiReputation(Integer gtiReputation) {
		this.gtiReputation = gtiReputation;
	}

	public Integer getTieGtiScore() {
		return tieGtiScore;
	}

	public void setTieGtiScore(Integer tieGtiScore) {
		this.tieGtiScore = tieGtiScore;
	}

	public Integer getTieEtlScore() {
		return tieEtlScore;
	}

	public void setTieEtlScore(Integer tieEtlScore) {
		this.tieEtlScore = tieEtlScore;
	}

	public Integer getEffectiveReputation() {
		return effectiveReputation;
	}

	public void setEffectiveReputation(Integer effectiveReputation) {
		this.effectiveReputation = effectiveReputation;
	}

	public Integer getEffectiveReputationReason() {
		return effectiveReputationReason;
	}

	public void setEffectiveReputationReason(Integer effectiveReputationReason) {
		this.effectiveReputationReason = effectiveReputationReason;
	}


	public Timestamp getGtiTtlExpiryUtc() {
		return gtiTtlExpiryUtc;
	}

	public void setGtiTtlExpiryUtc(Timestamp gtiTtlExpiryUtc) {
		this.gtiTtlExpiryUtc = gtiTtlExpiryUtc;
	}

	public Timestamp getLastUpdateTimeTieUtc() {
		return lastUpdateTimeTieUtc;
	}

	public void setLastUpdateTimeTieUtc(Timestamp lastUpdateTimeTieUtc) {
		this.lastUpdateTimeTieUtc = lastUpdateTimeTieUtc;
	}

	public Timestamp getLastUpdateTimeGtiUtc() {
		return lastUpdateTimeGtiUtc;
	}

	public void setLastUpdateTimeGtiUtc(Timestamp lastUpdateTimeGtiUtc) {
		this.lastUpdateTimeGtiUtc = lastUpdateTimeGtiUtc;
	}

	public String getTieEtlAttrs() {
		return tieEtlAttrs;
	}

	public void setTieEtlAttrs(String tieEtlAttrs) {
		this.tieEtlAttrs = tieEtlAttrs;
	}

	public String getTieGtiAttrs() {
		return tieGtiAttrs;
	}

	public void setTieGtiAttrs(String tieGtiAttrs) {
		this.tieGtiAttrs = tieGtiAttrs;
	}

	public Integer getLastUpdateTrustSource() {
		return lastUpdateTrustSource;
	}

	public void setLastUpdateTrustSource(Integer lastUpdateTrustSource) {
		this.lastUpdateTrustSource = lastUpdateTrustSource;
	}


	@Override
	public String toString() {
		// id is left out of the text, while all other fields appear.
		return "CertReputation [certHash=" + certHash
				+ ", pubKeyHash=" + pubKeyHash
				+ ", gtiScore=" + gtiScore
				+ ", gtiReputation=" + gtiReputation
				+ ", tieGtiScore=" + tieGtiScore
				+ ", tieEtlScore=" + tieEtlScore
				+ ", effectiveReputation=" + effectiveReputation
				+ ", effectiveReputationReason=" + effectiveReputationReason
				+ ", gtiTtlExpiryUtc=" + gtiTtlExpiryUtc
				+ ", lastUpdateTimeTieUtc=" + lastUpdateTimeTieUtc
				+ ", lastUpdateTimeGtiUtc=" + lastUpdateTimeGtiUtc
				+ ", tieEtlAttrs=" + tieEtlAttrs
				+ ", tieGtiAttrs=" + tieGtiAttrs
				+ ", lastUpdateTrustSource=" + lastUpdateTrustSource
				+ "]";
	}

	/**
	 * Applies a GTI lookup result to this record. A null VO throws ScorException before any field
	 * changes.
	 */
	public void setGTICertificateReputations(GTICertReputationVO gtiCertReputationVO) {

		if(gtiCertReputationVO == null) {
			throw new ScorException("GTI Certificate Reputation VO is null");
		}


		if(gtiCertReputationVO.isSafeModeResponse()) {

			// Safe mode response: keep the current reputation and only push the expiry
			// out by the TTL configured for UNKNOWN reputations.
			long ttlExpiryTime = System.currentTimeMillis() + (ReputationConstants.REPUTATION_TO_TTL.UNKNOWN.getTtlInDays() * 24L * 60 * 60 * 1000);

			// Days become milliseconds through 24 * 60 * 60 * 1000 = 86,400,000 per day, so a TTL
			// of 2 days would give now + 172,800,000 ms. The 24L keeps the product in long
			// arithmetic.
			setGtiTtlExpiryUtc(new Timestamp(ttlExpiryTime));
			// Returning here leaves the score, reputation, source, update time and effective
			// values untouched, and skips the recalculation.
			return;
		}

		// Outside safe mode, the source, score, derived reputation, update time and expiry are all
		// set before the calculator runs on this object.
		setLastUpdateTrustSource(ReputationUtil.REPUTATION_SOURCE.GTI.getDbValue());

		setGtiScore(gtiCertReputationVO.getGtiScore());

		// The reputation is derived from the score stored one line above, so this call must come
		// after setGtiScore. getCode turns the converter's result into the stored integer.
		setGtiReputation(ScoreToReputationConvertor.getReputationForCertGTIScoreSpec2(this.getGtiScore()).getCode());

		long gtiUpdateTime = System.currentTimeMillis();
		setLastUpdateTimeGtiUtc(new Timestamp(gtiUpdateTime));
		
		// This TTL is in seconds, unlike the day-based safe-mode TTL: a ttl of 3600 gives now +
		// 3,600,000 ms, and 1000L makes the product long. The clock is read a second time, so the
		// expiry and the update time can differ by a few milliseconds.
		long ttlExpiryTime = System.currentTimeMillis() + ( gtiCertReputationVO.getTtl() * 1000L);
        setGtiTtlExpiryUtc(new Timestamp(ttlExpiryTime));
        
        // Runs last because it receives this object and must see the GTI values just set.
        CertificateEffectiveReputationAndSourceCalculator.computeAndSetEffectiveReputationAndReasonUsing(this);
	}



	/**
	 * Folds the same eleven fields that equals compares, with each null counted as 0, using a
	 * multiplier of 31. id and the three timestamps are excluded, so two records that differ only
	 * in those fields hash alike and compare equal.
	 */
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((certHash == null) ? 0 : certHash.hashCode());
        result = prime
                * result
                + ((effectiveReputation == null) ? 0 : effectiveReputation
                        .hashCode());
        result = prime
                * result
                + ((effectiveReputationReason == null) ? 0
                        : effectiveReputationReason.hashCode());
        result = prime * result
                + ((gtiReputation == null) ? 0 : gtiReputation.hashCode());
        result = prime * result
                + ((gtiScore == null) ? 0 : gtiScore.hashCode());
        result = prime
                * result
                + ((lastUpdateTrustSource == null) ? 0 : lastUpdateTrustSource
                        .hashCode());
        result = prime * result
                + ((pubKeyHash == null) ? 0 : pubKeyHash.hashCode());
        result = prime * result
                + ((tieEtlAttrs == null) ? 0 : tieEtlAttrs.hashCode());
        result = prime * result
                + ((tieEtlScore == null) ? 0 : tieEtlScore.hashCode());
        result = prime * result
                + ((tieGtiAttrs == null) ? 0 : tieGtiAttrs.hashCode());
        result = prime * result
                + ((tieGtiScore == null) ? 0 : tieGtiScore.hashCode());
        return result;
    }

    /**
     * The getClass check means an instance of a subclass never equals a plain CertReputation.
     * Fields are compared one by one with null-safe checks, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CertReputation other = (CertReputation) obj;
        if (certHash == null) {
            if (other.certHash != null)
                return false;
        } else if (!certHash.equals(other.certHash))
            return false;
        if (effectiveReputation == null) {
            if (other.effectiveReputation != null)
                return false;
        } else if (!effectiveReputation.equals(other.effectiveReputation))
            return false;
        if (effectiveReputationReason == null) {
            if (other.effectiveReputationReason != null)
                return false;
        } else if (!effectiveReputationReason
                .equals(other.effectiveReputationReason))
            return false;
        if (gtiReputation == null) {
            if (other.gtiReputation != null)
                return false;
        } else if (!gtiReputation.equals(other.gtiReputation))
            return false;
        if (gtiScore == null) {
            if (other.gtiScore != null)
                return false;
        } else if (!gtiScore.equals(other.gtiScore))
            return false;
        if (lastUpdateTrustSource == null) {
            if (other.lastUpdateTrustSource != null)
                return false;
        } else if (!lastUpdateTrustSource.equals(other.lastUpdateTrustSource))
            return false;
        if (pubKeyHash == null) {
            if (other.pubKeyHash != null)
                return false;
        } else if (!pubKeyHash.equals(other.pubKeyHash))
            return false;
        if (tieEtlAttrs == null) {
            if (other.tieEtlAttrs != null)
                return false;
        } else if (!tieEtlAttrs.equals(other.tieEtlAttrs))
            return false;
        if (tieEtlScore == null) {
            if (other.tieEtlScore != null)
                return false;
        } else if (!tieEtlScore.equals(other.tieEtlScore))
            return false;
        if (tieGtiAttrs == null) {
            if (other.tieGtiAttrs != null)
                return false;
        } else if (!tieGtiAttrs.equals(other.tieGtiAttrs))
            return false;
        if (tieGtiScore == null) {
            if (other.tieGtiScore != null)
                return false;
        } else if (!tieGtiScore.equals(other.tieGtiScore))
            return false;
        return true;
    }
    
    /**
     * A narrower match than equals: same certHash and pubKeyHash plus the same effective
     * reputation and reason. Scores, source, timestamps and attribute strings are ignored, and the
     * class check is the same as in equals.
     */
    public boolean effectiveReputationAndReasonEquals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CertReputation other = (CertReputation) obj;
        if (certHash == null) {
            if (other.certHash != null)
                return false;
        } else if (!certHash.equals(other.certHash))
            return false;
        
        if (pubKeyHash == null) {
            if (other.pubKeyHash != null)
                return false;
        } else if (!pubKeyHash.equals(other.pubKeyHash))
            return false;
        
        if (effectiveReputation == null) {
            if (other.effectiveReputation != null)
                return false;
        } else if (!effectiveReputation.equals(other.effectiveReputation))
            return false;
        if (effectiveReputationReason == null) {
            if (other.effectiveReputationReason != null)
                return false;
        } else if (!effectiveReputationReason
                .equals(other.effectiveReputationReason))
            return false;
        
        return true;
    }
    
    /**
     * Shallow copy through Object.clone, which the Cloneable declaration permits. The copy shares
     * the same mutable Timestamp objects as the original, so changing one of them through setTime
     * changes both records.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares only the six reputation values: effective reputation and reason, GTI reputation and
     * score, and both TIE scores. Hashes and id are ignored, so records for different certificates
     * can match. cert must not be null, since its fields are read directly.
     */
    public boolean hasSameReputationAs(CertReputation cert) {
        if (effectiveReputation == null) {
            if (cert.effectiveReputation != null)
                return false;
        } else if (!effectiveReputation.equals(cert.effectiveReputation))
            return false;
        if (effectiveReputationReason == null) {
            if (cert.effectiveReputationReason != null)
                return false;
        } else if (!effectiveReputationReason
                .equals(cert.effectiveReputationReason))
            return false;
        if (gtiReputation == null) {
            if (cert.gtiReputation != null)
                return false;
        } else if (!gtiReputation.equals(cert.gtiReputation))
            return false;
        if (gtiScore == null) {
            if (cert.gtiScore != null)
                return false;
        } else if (!gtiScore.equals(cert.gtiScore))
            return false;
        if (tieEtlScore == null) {
            if (cert.tieEtlScore != null)
                return false;
        } else if (!tieEtlScore.equals(cert.tieEtlScore))
            return false;
        if (tieGtiScore == null) {
            if (cert.tieGtiScore != null)
                return false;
        } else if (!tieGtiScore.equals(cert.tieGtiScore))
            return false;
        return true;
    }
    
    
}
