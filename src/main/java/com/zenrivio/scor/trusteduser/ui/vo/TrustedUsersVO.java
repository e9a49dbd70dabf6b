/*
 * Wraps a list of TrustedUserVO entries; the default is an empty ArrayList, and the list
 * constructor or setter swap in the caller's own reference, null included.
 */
package com.zenrivio.scor.trusteduser.ui.vo;

import java.util.ArrayList;
import java.util.List;

public class TrustedUsersVO {
	private List<TrustedUserVO> entityList = new ArrayList<TrustedUserVO>();

	public TrustedUsersVO() {

	}

	/**
	 * @param userList
	 */
	public TrustedUsersVO(List<TrustedUserVO> userList) {
		this.entityList = userList;

	}

	/**
	 * @return the entityList
	 */
	public List<TrustedUserVO> getEntityList() {
		return entityList;
	}

	/**
	 * @param entityList the entityList to set
	 */
	public void setEntityList(List<TrustedUserVO> entityList) {
		this.entityList = entityList;
	}

}
