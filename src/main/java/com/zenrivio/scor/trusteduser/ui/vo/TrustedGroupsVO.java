/*
 * Wraps a list of TrustedGroupVO entries; it starts as an empty ArrayList, and the list
 * constructor or setter replace it with the reference passed in.
 */
package com.zenrivio.scor.trusteduser.ui.vo;

import java.util.ArrayList;
import java.util.List;

public class TrustedGroupsVO {

	private List<TrustedGroupVO> entityList = new ArrayList<TrustedGroupVO>();
	
	public TrustedGroupsVO(){
		
		
	}
	
	public TrustedGroupsVO(List<TrustedGroupVO> list){
		// Keeps the caller's list itself, so later changes to it show here, and null is stored as
		// given.
		this.entityList = list;
	}
	
	public void setEntityList(List<TrustedGroupVO> entityList) {
		this.entityList = entityList;
	}

	public List<TrustedGroupVO> getEntityList() {
		return this.entityList;
	}

}
