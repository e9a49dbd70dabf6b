package com.zenrivio.scor.cpe.db.model;

/**
 * One check entry belonging to a CPE name, linked through cpe_name_id.
 */
public class CpeNameCheck {
	
	private Integer id; // auto id
	private Integer cpe_name_id;
	private String system;
	private String href;
	private String checkName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCpe_name_id() {
		return cpe_name_id;
	}

	public void setCpe_name_id(Integer cpe_name_id) {
		this.cpe_name_id = cpe_name_id;
	}

	/**
	 * @return the system
	 */
	public String getSystem() {
		return system;
	}
	
	/**
	 * @param system the system to set
	 */
	public void setSystem(String system) {
		this.system = system;
	}

	/**
	 * @return the href
	 */
	public String getHref() {
		return href;
	}

	/**
	 * @param href the href to set
	 */
	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * @return the checkName
	 */
	public String getCheckName() {
		return checkName;
	}

	/**
	 * @param checkName the checkName to set
	 */
	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}
	
}
