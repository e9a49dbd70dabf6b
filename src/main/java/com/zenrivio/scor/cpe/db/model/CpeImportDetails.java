package com.zenrivio.scor.cpe.db.model;

import java.sql.Timestamp;

/**
 * Describes one CPE file import: file name, product and schema versions, item count and time
 * stamp; every field may be null until set.
 */
public class CpeImportDetails {
	private Integer id;
	/**
	 * Kept separate from id; callers decide how the two relate.
	 */
	private Integer import_id;
	private String cpeFilename;
	private String cpeProductName;
	private String cpeSchemaVersion;
	private String cpeProductVersion;
	/**
	 * Boxed, so an unset count reads as null rather than zero.
	 */
	private Integer cpeCount;
	private Timestamp cpeTimeStamp;

	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * @return the import_id
	 */
	public Integer getImport_id() {
		return import_id;
	}

	/**
	 * @param import_id
	 *            the import_id to set
	 */
	public void setImport_id(Integer import_id) {
		this.import_id = import_id;
	}

	/**
	 * @return the cpeFilename
	 */
	public String getCpeFilename() {
		return cpeFilename;
	}

	/**
	 * @param cpeFilename
	 *            the cpeFilename to set
	 */
	public void setCpeFilename(String cpeFilename) {
		this.cpeFilename = cpeFilename;
	}

	/**
	 * @return the cpeProductName
	 */
	public String getCpeProductName() {
		return cpeProductName;
	}

	/**
	 * @param cpeProductName
	 *            the cpeProductName to set
	 */
	public void setCpeProductName(String cpeProductName) {
		this.cpeProductName = cpeProductName;
	}

	/**
	 * @return the cpeSchemaVersion
	 */
	public String getCpeSchemaVersion() {
		return cpeSchemaVersion;
	}

	/**
	 * @param cpeSchemaVersion
	 *            the cpeSchemaVersion to set
	 */
	public void setCpeSchemaVersion(String cpeSchemaVersion) {
		this.cpeSchemaVersion = cpeSchemaVersion;
	}

	/**
	 * @return the cpeProductVersion
	 */
	public String getCpeProductVersion() {
		return cpeProductVersion;
	}

	/**
	 * @param cpeProductVersion
	 *            the cpeProductVersion to set
	 */
	public void setCpeProductVersion(String cpeProductVersion) {
		this.cpeProductVersion = cpeProductVersion;
	}

	/**
	 * @return the cpeCount
	 */
	public Integer getCpeCount() {
		return cpeCount;
	}

	/**
	 * @param cpeCount
	 *            the cpeCount to set
	 */
	public void setCpeCount(Integer cpeCount) {
		this.cpeCount = cpeCount;
	}

	public void setCpeTimeStamp(Timestamp cpeTimeStamp) {
		this.cpeTimeStamp = cpeTimeStamp;
	}

	public Timestamp getCpeTimeStamp() {
		return cpeTimeStamp;
	}
}
