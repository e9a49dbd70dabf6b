/*
 * Wraps a list of SearchBinaryVO entries and keeps the caller's list itself rather than a copy.
 */
package com.zenrivio.scor.vo.awl;

import java.util.List;

public class SearchBinaryListVO {

	private List<SearchBinaryVO> searchBinaryVOList;

	public void setSearchBinaryVOList(List<SearchBinaryVO> searchBinaryVOList) {
		this.searchBinaryVOList = searchBinaryVOList;
	}

	public List<SearchBinaryVO> getSearchBinaryVOList() {
		return searchBinaryVOList;
	}

}
