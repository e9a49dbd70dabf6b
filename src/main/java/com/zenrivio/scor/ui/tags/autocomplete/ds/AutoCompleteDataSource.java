package com.zenrivio.scor.ui.tags.autocomplete.ds;

import com.zenrivio.scor.ui.tags.autocomplete.vo.AutoCompleteTagVO;

import java.util.List;

/**
 * Interface to implement to output data to the AutoCompleteTextBoxTag control
 */
public interface AutoCompleteDataSource {

	/**
	 * The query is the text typed so far; exceptions propagate to the caller.
	 */
	public List<AutoCompleteTagVO> getData(String query) throws Exception;

	/**
	 * Called before a data request to narrow what later queries return.
	 */
	public void setFilter(String filter);

}
