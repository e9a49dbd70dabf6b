/*
 * Holds one row of binary reputation data as a mutable bean: file hashes, per-source scores and
 * trust levels, the computed effective level with its reason codes, timestamps, and the file's
 * certificate list plus a separately chosen effective certificate. Enum-typed overloads of several
 * setters store the enum's integer code, and the matching enum getters convert the stored code
 * back. equals and hashCode cover every scalar field except id. hasSameReputationDataAs compares
 * only the score, level and reason fields, to tell whether a recalculation changed anything. clone
 * is shallow, so copies share the certificate list and the effective certificate.
 */
package com.zenrivio.scor.reputation.db.model;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON;
import com.zenrivio.scor.reputation.ReputationConstants.FIRST_MACC_FEATURE_SOURCE;
import com.zenrivio.scor.reputation.ReputationConstants.ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;
import com.zenrivio.scor.reputation.ReputationUtil.REPUTATION_SOURCE;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Class represents all the required attributes for each entity of BINARY_REPUTATION table
 *
 */
public class BinaryReputation implements Cloneable{
	public static final boolean IS_EL_OVERRIDDEN_DEFAULT_VALUE = false;
	/**
	 * Initial value of isTieUpdatePending, so a fresh instance reports no pending update until
	 * setIsTieUpdatePending(true) is called.
	 */
	public static final boolean IS_TIE_UPDATE_PENDING_DEFAULT_VALUE = false;
	/** unique id for that binary reputation projection */
	private Integer id;
	/** SHA-1 hash of binary file */
	private String sha1;	
	/** SHA-2 hash */
	private String sha2;
	/** MD5 hash */
	private String md5;	
	/** ETL Score of binary file from MAC */
	private Integer macEtl;	
	/** score obtained from GTI for bad parts of the binary file */
	private Integer gtiScoreActual;	
	/** score obtained from GTI for bad parts of the binary file */
	private Integer gtiScoreMapped;	
	/** TRUST level obtained from gti for bad parts of the binary file */
	private Integer gtiTrustLevel = REPUTATION.NOT_AVAILABLE.getCode();	
	/** ETL Score from partner */
	private Integer tieEtlScoreActual;	
	/** ATD score obtained from ATD source */
	private Integer atdScoreActual;	
	/** snapshot of effective trust level which is previously calculated */
	private Integer effectiveLevel = REPUTATION.UNKNOWN.getCode();
	/** Reason value on how effective level has been calculated. */
	private Integer effectiveLevelReason = EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED.getReasonValue();
	/** Expiry time for GTI ETL */
	private Timestamp gtiTtlExpiryUtc;	
	/** classification of file obtained from GTI */
	private String gtiClassification;    
	/**  last update trust source. Here the name of the source who contributed to the effective trust level  */
	private Integer lastUpdateTrustSource = REPUTATION_SOURCE.NONE.getDbValue();	
	/** Last update time Tie ETL */
	private Timestamp lastUpdateTimeTieUTC;
	/** last update time GTI ETL */
	private Timestamp lastUpdateTimeGtiUTC;
	/** Indicates the source from where context is first taken. Like TIE or MACC.  */
	private Integer firstMACCFeatureSource = FIRST_MACC_FEATURE_SOURCE.DEFAULT.getDbValue();
	/** Flag to indicate that TIE Update is pending */
	private boolean isTieUpdatePending = IS_TIE_UPDATE_PENDING_DEFAULT_VALUE;
	
	/**
	 * The four custom fields take part in equals, hashCode and toString but not in
	 * hasSameReputationDataAs, so changing only them does not count as a reputation change.
	 */
	private String custom1;
	
	private String custom2;
	
	private Integer custom3;
	
	private Integer custom4;
	/** installer flag obtained from GTI */
	private Boolean gtiIsInstaller;
	/** checks if the file is a new system based file	 */
	private Boolean gtiIsSystemFile;
	/** certificateId if the binary file has certificate get it 	 */
	private Integer certId;
	/** Reason value on how effective level(binary_reputation effective trust level) has been calculated initially while creating the binary_reputation entity. */
	private Integer originalReputationReason = ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED.getReasonValue();
	/** All the certificates for this binary file as seen from binary_reputation_cert_assoc table. */
	private List<CertificateVO> certificates;
	
	/** Effective Cert VO includes the CertReputation Information also */
	private CertificateVO effectiveCertificateVO = null;
	
	/**
	 * Leaves every field at its declared default: gtiTrustLevel NOT_AVAILABLE, effectiveLevel
	 * UNKNOWN, both reason codes NOT_SYNCHRONIZED, trust source NONE, feature source DEFAULT and
	 * no pending update; hashes, scores, timestamps and certificates start null.
	 */
	public BinaryReputation(){
		
	}

	/**
	 * Single certificate id kept apart from the certificates list; equals and hashCode include it,
	 * hasSameReputationDataAs does not.
	 */
	public Integer getCertId() {
		return certId;
	}

	public void setCertId(Integer certId) {
		this.certId = certId;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getMd5() {
		return md5;
	}

	
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public Integer getGtiScoreActual() {
		return gtiScoreActual;
	}

	public void setGtiScoreActual(Integer gtiScoreActual) {
		this.gtiScoreActual = gtiScoreActual;
	}

	
	public Integer getGtiScoreMapped() {
		return gtiScoreMapped;
	}

	public void setGtiScoreMapped(Integer gtiScoreMapped) {
		this.gtiScoreMapped = gtiScoreMapped;
	}
    
	/**
	 * Starts as the code of REPUTATION.NOT_AVAILABLE rather than null, so two fresh instances
	 * compare equal on this field.
	 */
	public Integer getGtiTrustLevel() {
		return gtiTrustLevel;
	}

	public void setGtiTrustLevel(Integer gtiTrustLevel) {
		this.gtiTrustLevel = gtiTrustLevel;
	}

	public Integer getTieEtlScoreActual() {
		return tieEtlScoreActual;
	}

	public void setTieEtlScoreActual(Integer tieEtlScoreActual) {
		this.tieEtlScoreActual = tieEtlScoreActual;
	}
	
	public Integer getAtdScoreActual() {
		return atdScoreActual;
	}

	public void setAtdScoreActual(Integer atdScoreActual) {
		this.atdScoreActual = atdScoreActual;
	}
	
	public Integer getEffectiveLevel() {
		return effectiveLevel;
	}
	
	public void setEffectiveLevel(Integer effectiveLevel) {
		this.effectiveLevel = effectiveLevel;
	}

	/**
	 * Stores the enum's code, so passing null throws NullPointerException, while the Integer
	 * overload above accepts null.
	 */
	public void setEffectiveLevel(REPUTATION effectiveLevel) {
		this.effectiveLevel = effectiveLevel.getCode();
	}	
	
	/**
	 * Converts the stored integer back through REPUTATION.valueOf, the reverse direction of
	 * setEffectiveLevel(REPUTATION); the result for null or an unmatched code is whatever that
	 * method gives.
	 */
	public REPUTATION getEffectiveLevelEnum() {
		return REPUTATION.valueOf(effectiveLevel);
	}

	public Timestamp getGtiTtlExpiryUtc() {
		return gtiTtlExpiryUtc;
	}

	public void setGtiTtlExpiryUtc(Timestamp gtiTtlExpiryUtc) {
		this.gtiTtlExpiryUtc = gtiTtlExpiryUtc;
	}
	
	public Boolean getGtiIsInstaller() {
		return gtiIsInstaller;
	}

	/**
	 * A null argument is stored as FALSE, so once this setter has run the field is never null; it
	 * stays null only if the setter is never called.
	 */
	public void setGtiIsInstaller(Boolean gtiIsInstaller) {
		if(gtiIsInstaller == null){
			this.gtiIsInstaller = Boolean.FALSE;
		}else{
			this.gtiIsInstaller = gtiIsInstaller;
		} 
	}

	public Boolean getGtiIsSystemFile() {
		return gtiIsSystemFile;
	}

	/**
	 * Same null-to-FALSE rule as setGtiIsInstaller.
	 */
	public void setGtiIsSystemFile(Boolean gtiIsSystemFile) {
		if(gtiIsSystemFile == null){
			this.gtiIsSystemFile = Boolean.FALSE;
		}else{
			this.gtiIsSystemFile = gtiIsSystemFile;
		} 
	}

	public String getGtiClassification() {
		return gtiClassification;
	}

	public void setGtiClassification(String gtiClassification) {
		this.gtiClassification = gtiClassification;
	}

	public Integer getLastUpdateTrustSource() {
		return lastUpdateTrustSource;
	}

	public void setLastUpdateTrustSource(Integer lastUpdateTrustSource) {	
		this.lastUpdateTrustSource = lastUpdateTrustSource;
	}
	
	/**
	 * Stores the source's database value; a null enum throws NullPointerException.
	 */
	public void setLastUpdateTrustSource(REPUTATION_SOURCE providers) {	
			this.lastUpdateTrustSource = providers.getDbValue();
	}

	/**
	 * Looks the stored integer up with REPUTATION_SOURCE.getByValue; a fresh instance holds the
	 * value of REPUTATION_SOURCE.NONE.
	 */
	public REPUTATION_SOURCE getLastUpdateTrustSourceEnum() {
		return REPUTATION_SOURCE.getByValue(this.lastUpdateTrustSource);
	}

	public Timestamp getLastUpdateTimeTieUTC() {
		return lastUpdateTimeTieUTC;
	}

	public void setLastUpdateTimeTieUTC(Timestamp lastUpdateTimeTieUTC) {
		this.lastUpdateTimeTieUTC = lastUpdateTimeTieUTC;
	}

	public Timestamp getLastUpdateTimeGtiUTC() {
		return lastUpdateTimeGtiUTC;
	}

	public void setLastUpdateTimeGtiUTC(Timestamp lastUpdateTimeGtiUTC) {
		this.lastUpdateTimeGtiUTC = lastUpdateTimeGtiUTC;
	}	
	
	public Integer getFirstMACCFeatureSource() {
		return this.firstMACCFeatureSource;
	}
	public void setFirstMACCFeatureSource(Integer firstMACCFeatureSource) {
		this.firstMACCFeatureSource = firstMACCFeatureSource;
	}

	/**
	 * Stores getDbValue(), so the field holds the same kind of integer code as the Integer
	 * overload.
	 */
	public void setFirstMACCFeatureSource(FIRST_MACC_FEATURE_SOURCE firstMACCFeatureSource) {
		this.firstMACCFeatureSource = firstMACCFeatureSource.getDbValue();
	}
	
	public boolean getIsTieUpdatePending() {
		return isTieUpdatePending;
	}
	
	public void setIsTieUpdatePending(boolean isTieUpdatePending) {
		this.isTieUpdatePending = isTieUpdatePending;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}
	
	public String getCustom1() {
		return this.custom1;
	}
	
	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}
	
	public String getCustom2() {
		return this.custom2;
	}
	
	public void setCustom3(Integer custom3) {
		this.custom3 = custom3;
	}
	
	public Integer getCustom3() {
		return this.custom3;
	}
	
	public void setCustom4(Integer custom4) {
		this.custom4 = custom4;
	}
	
	public Integer getCustom4() {
		return this.custom4;
	}

	public Integer getEffectiveLevelReason() {
		return effectiveLevelReason;
	}

	public void setEffectiveLevelReason(Integer effectiveLevelReason) {
		this.effectiveLevelReason = effectiveLevelReason;
	}
	
	/**
	 * Stores reason.getReasonValue(), so getEffectiveLevelReason returns an integer whichever
	 * overload was used; a null reason throws NullPointerException.
	 */
	public void setEffectiveLevelReason(EFFECTIVE_TRUST_LEVEL_REASON reason) {
		this.effectiveLevelReason = reason.getReasonValue();
	}

	public Integer getOriginalReputationReason() {
		return originalReputationReason;
	}

	public void setOriginalReputationReason(Integer originalReputationReason) {
		this.originalReputationReason = originalReputationReason;
	}
	
	/**
	 * Records the code for how the level was set when the entity was first created;
	 * hasSameReputationDataAs compares it alongside the current reason.
	 */
	public void setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON originalReputationReason) {
		this.originalReputationReason = originalReputationReason.getReasonValue();
	}
	
	public Integer getMacEtl() {
		return macEtl;
	}

	public void setMacEtl(Integer macEtl) {
		this.macEtl = macEtl;
	}

	/**
	 * Lists every scalar field but not the certificate list or the effective certificate, so
	 * logging an instance does not print nested certificate data.
	 */
	@Override
	public String toString() {
		return "BinaryReputation [id=" + id + ", sha1=" + sha1 + ", sha2="
				+ sha2 + ", md5=" + md5 + ", gtiScoreActual="
				+ gtiScoreActual + ", gtiScoreMapped="
				+ gtiScoreMapped + ", gtiTrustLevel=" + gtiTrustLevel
				+ ", tieEtlScoreActual=" + tieEtlScoreActual
				+ ", atdScoreActual=" + atdScoreActual + ", effectiveLevel="
				+ effectiveLevel + ", effectiveLevelReason="
				+ effectiveLevelReason + ", gtiTtlExpiryUtc="
				+ gtiTtlExpiryUtc + ", gtiClassification="
				+ gtiClassification + ", lastUpdateTrustSource="
				+ lastUpdateTrustSource + ", lastUpdateTimeTieUTC="
				+ lastUpdateTimeTieUTC + ", lastUpdateTimeGtiUTC="
				+ lastUpdateTimeGtiUTC + ", firstMACCFeatureSource=" + firstMACCFeatureSource +", isTieUpdatePending=" + isTieUpdatePending
				+ ", custom1=" + custom1 + ", custom2=" + custom2 + ", custom3=" 
				+ custom3 + ", custom4=" + custom4 + ", gtiIsInstaller=" 
				+ gtiIsInstaller + ", gtiIsSystemFile=" + gtiIsSystemFile 
				+ ", certId=" + certId + ", originalReputationReason=" + originalReputationReason + "]";
	}
	
	/**
	 * Mixes the same fields that equals compares, each step multiplying the running value by 31
	 * and adding the field's hash, or 0 for null. id, certificates and the effective certificate
	 * are left out, so two instances with equal data hash alike whatever their ids.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((atdScoreActual == null) ? 0 : atdScoreActual.hashCode());
		result = prime * result + ((certId == null) ? 0 : certId.hashCode());
		result = prime * result + ((custom1 == null) ? 0 : custom1.hashCode());
		result = prime * result + ((custom2 == null) ? 0 : custom2.hashCode());
		result = prime * result + ((custom3 == null) ? 0 : custom3.hashCode());
		result = prime * result + ((custom4 == null) ? 0 : custom4.hashCode());
		result = prime * result
				+ ((effectiveLevel == null) ? 0 : effectiveLevel.hashCode());
		result = prime
				* result
				+ ((effectiveLevelReason == null) ? 0 : effectiveLevelReason
						.hashCode());
		result = prime * result
				+ ((firstMACCFeatureSource == null) ? 0 : firstMACCFeatureSource.hashCode());
		result = prime
				* result
				+ ((gtiClassification == null) ? 0 : gtiClassification
						.hashCode());
		// Adds 1231 for TRUE and 1237 otherwise, the values Boolean.hashCode gives, so null hashes
		// like FALSE; equals still tells null and FALSE apart, and equal objects keep equal
		// hashes.
		result = prime
				* result
				+ ((gtiIsInstaller != null && gtiIsInstaller.booleanValue()) ? 1231
						: 1237);
		result = prime
				* result
				+ ((gtiIsSystemFile != null && gtiIsSystemFile.booleanValue()) ? 1231
						: 1237);
		result = prime * result
				+ ((gtiScoreActual == null) ? 0 : gtiScoreActual.hashCode());
		result = prime * result
				+ ((gtiScoreMapped == null) ? 0 : gtiScoreMapped.hashCode());
		result = prime * result
				+ ((gtiTrustLevel == null) ? 0 : gtiTrustLevel.hashCode());
		result = prime
				* result
				+ ((gtiTtlExpiryUtc == null) ? 0 : gtiTtlExpiryUtc.hashCode());
		result = prime * result + (isTieUpdatePending ? 1231 : 1237);
		result = prime
				* result
				+ ((lastUpdateTimeGtiUTC == null) ? 0 : lastUpdateTimeGtiUTC
						.hashCode());
		result = prime
				* result
				+ ((lastUpdateTimeTieUTC == null) ? 0 : lastUpdateTimeTieUTC
						.hashCode());
		result = prime
				* result
				+ ((lastUpdateTrustSource == null) ? 0 : lastUpdateTrustSource
						.hashCode());
		result = prime * result + ((macEtl == null) ? 0 : macEtl.hashCode());
		result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
		result = prime
				* result
				+ ((originalReputationReason == null) ? 0
						: originalReputationReason.hashCode());
		result = prime * result + ((sha1 == null) ? 0 : sha1.hashCode());
		result = prime * result + ((sha2 == null) ? 0 : sha2.hashCode());
		result = prime
				* result
				+ ((tieEtlScoreActual == null) ? 0 : tieEtlScoreActual
						.hashCode());
		return result;
	}

	/**
	 * Compares every scalar field null-safely and returns false at the first difference. id is
	 * ignored, so two instances with different ids but identical data are equal; the certificate
	 * list and the effective certificate are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class rather than instanceof, so an instance of a subclass never
		// equals a plain BinaryReputation.
		if (getClass() != obj.getClass())
			return false;
		BinaryReputation other = (BinaryReputation) obj;
		if (atdScoreActual == null) {
			if (other.atdScoreActual != null)
				return false;
		} else if (!atdScoreActual.equals(other.atdScoreActual))
			return false;
		if (certId == null) {
			if (other.certId != null)
				return false;
		} else if (!certId.equals(other.certId))
			return false;
		if (custom1 == null) {
			if (other.custom1 != null)
				return false;
		} else if (!custom1.equals(other.custom1))
			return false;
		if (custom2 == null) {
			if (other.custom2 != null)
				return false;
		} else if (!custom2.equals(other.custom2))
			return false;
		if (custom3 == null) {
			if (other.custom3 != null)
				return false;
		} else if (!custom3.equals(other.custom3))
			return false;
		if (custom4 == null) {
			if (other.custom4 != null)
				return false;
		} else if (!custom4.equals(other.custom4))
			return false;
		if (effectiveLevel == null) {
			if (other.effectiveLevel != null)
				return false;
		} else if (!effectiveLevel.equals(other.effectiveLevel))
			return false;
		if (effectiveLevelReason == null) {
			if (other.effectiveLevelReason != null)
				return false;
		} else if (!effectiveLevelReason.equals(other.effectiveLevelReason))
			return false;
		if (firstMACCFeatureSource == null) {
			if (other.firstMACCFeatureSource != null)
				return false;
		} else if (!firstMACCFeatureSource.equals(other.firstMACCFeatureSource))
			return false;
		if (gtiClassification == null) {
			if (other.gtiClassification != null)
				return false;
		} else if (!gtiClassification.equals(other.gtiClassification))
			return false;
		if (gtiIsInstaller == null) {
			if (other.gtiIsInstaller != null)
				return false;
		} else if (!gtiIsInstaller.equals(other.gtiIsInstaller))
			return false;
		if (gtiIsSystemFile == null) {
			if (other.gtiIsSystemFile != null)
				return false;
		} else if (!gtiIsSystemFile.equals(other.gtiIsSystemFile))
			return false;
		if (gtiScoreActual == null) {
			if (other.gtiScoreActual != null)
				return false;
		} else if (!gtiScoreActual.equals(other.gtiScoreActual))
			return false;
		if (gtiScoreMapped == null) {
			if (other.gtiScoreMapped != null)
				return false;
		} else if (!gtiScoreMapped.equals(other.gtiScoreMapped))
			return false;
		if (gtiTrustLevel == null) {
			if (other.gtiTrustLevel != null)
				return false;
		} else if (!gtiTrustLevel.equals(other.gtiTrustLevel))
			return false;
		if (gtiTtlExpiryUtc == null) {
			if (other.gtiTtlExpiryUtc != null)
				return false;
		} else if (!gtiTtlExpiryUtc.equals(other.gtiTtlExpiryUtc))
			return false;
		// The primitive flag is compared directly because it cannot be null.
		if (isTieUpdatePending != other.isTieUpdatePending)
			return false;
		if (lastUpdateTimeGtiUTC == null) {
			if (other.lastUpdateTimeGtiUTC != null)
				return false;
		} else if (!lastUpdateTimeGtiUTC.equals(other.lastUpdateTimeGtiUTC))
			return false;
		if (lastUpdateTimeTieUTC == null) {
			if (other.lastUpdateTimeTieUTC != null)
				return false;
		} else if (!lastUpdateTimeTieUTC.equals(other.lastUpdateTimeTieUTC))
			return false;
		if (lastUpdateTrustSource == null) {
			if (other.lastUpdateTrustSource != null)
				return false;
		} else if (!lastUpdateTrustSource.equals(other.lastUpdateTrustSource))
			return false;
		if (macEtl == null) {
			if (other.macEtl != null)
				return false;
		} else if (!macEtl.equals(other.macEtl))
			return false;
		if (md5 == null) {
			if (other.md5 != null)
				return false;
		} else if (!md5.equals(other.md5))
			return false;
		if (originalReputationReason == null) {
			if (other.originalReputationReason != null)
				return false;
		} else if (!originalReputationReason
				.equals(other.originalReputationReason))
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
		if (tieEtlScoreActual == null) {
			if (other.tieEtlScoreActual != null)
				return false;
		} else if (!tieEtlScoreActual.equals(other.tieEtlScoreActual))
			return false;
		return true;
	}
	
	/**
	 * Object.clone copies fields shallowly, so the clone shares the same certificates list,
	 * effective CertificateVO and Timestamp objects; adding to one instance's list changes the
	 * other's. Implementing Cloneable is what keeps super.clone from throwing.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (BinaryReputation) super.clone();
	}
	
	/**
	 * Set independently of the certificates list; nothing here checks that it is one of them.
	 */
	public CertificateVO getEffectiveCertificateVO() {
		return effectiveCertificateVO;
	}

	public void setEffectiveCertificateVO(CertificateVO effectiveCertificate) {
		this.effectiveCertificateVO = effectiveCertificate;
	}

	/**
	 * Null until a list is set or the first certificate is added.
	 */
	public List<CertificateVO> getCertificates() {
		return certificates;
	}

	/**
	 * Keeps the caller's list itself, so later addCertificateVO calls append to that same list and
	 * the caller sees them.
	 */
	public void setCertificates(List<CertificateVO> certificates) {
		this.certificates = certificates;
	}
	
	/**
	 * Rejects null with ScorException, creates an ArrayList on first use, then appends. The same
	 * certificate can be added twice, since nothing checks for duplicates.
	 */
	public void addCertificateVO(CertificateVO certificateVO){
		if(certificateVO == null){
			throw new ScorException("Either user is null or user name is invalid");
		}else{
			if(certificates == null){
				certificates = new ArrayList<CertificateVO>();
			}
			certificates.add(certificateVO);
		}
	}
	
	/**
	 * Reports whether two instances agree on nine fields: the ATD score, the two GTI scores, the
	 * TIE score, the GTI trust level and classification, the effective level and both reason
	 * codes. Hashes, timestamps, sources, flags, custom fields and certificates are ignored, so
	 * two instances that differ only in lastUpdateTimeGtiUTC still give true. A null argument
	 * gives false.
	 */
	public boolean hasSameReputationDataAs(BinaryReputation other) {
		
		if(other == null){
			return false;
		}
		
		// Check the fields which change during Reputation calculation.
		if (atdScoreActual == null) {
			if (other.atdScoreActual != null)
				return false;
		} else if (!atdScoreActual.equals(other.atdScoreActual))
			return false;
		if (effectiveLevel == null) {
			if (other.effectiveLevel != null)
				return false;
		} else if (!effectiveLevel.equals(other.effectiveLevel))
			return false;
		if (effectiveLevelReason == null) {
			if (other.effectiveLevelReason != null)
				return false;
		} else if (!effectiveLevelReason.equals(other.effectiveLevelReason))
			return false;
		if (gtiClassification == null) {
			if (other.gtiClassification != null)
				return false;
		} else if (!gtiClassification.equals(other.gtiClassification))
			return false;
		
		if (gtiScoreActual == null) {
			if (other.gtiScoreActual != null)
				return false;
		} else if (!gtiScoreActual.equals(other.gtiScoreActual))
			return false;
		if (gtiScoreMapped == null) {
			if (other.gtiScoreMapped != null)
				return false;
		} else if (!gtiScoreMapped.equals(other.gtiScoreMapped))
			return false;
		if (gtiTrustLevel == null) {
			if (other.gtiTrustLevel != null)
				return false;
		} else if (!gtiTrustLevel.equals(other.gtiTrustLevel))
			return false;
		
		if (tieEtlScoreActual == null) {
			if (other.tieEtlScoreActual != null)
				return false;
		} else if (!tieEtlScoreActual.equals(other.tieEtlScoreActual))
			return false;
		if (originalReputationReason == null) {
			if (other.originalReputationReason != null)
				return false;
		} else if (!originalReputationReason.equals(other.originalReputationReason))
			return false;
		return true;
	}
	
	/**
	 * Returns the Certificate Reputation for the file.
	 * 
	 * 
	 * @return the Certificate Reputation.
	 */
	public CertReputation getEffectiveCertificateReputation() {
		// Returns null when no effective certificate has been set; otherwise it hands back the
		// reputation held by that certificate object.
		CertificateVO effectiveCertVO = getEffectiveCertificateVO();
		if (effectiveCertVO == null) {
			return null;
		}

		return effectiveCertVO.getCertReputation();
	}
}
