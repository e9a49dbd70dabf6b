package com.zenrivio.scor.filediff.action.uiactioninfo;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.orion.core.ui.UIDUIActionValidator;

import java.util.Map;

/**
 * Validator that enables the compare action only if exactly 2 files are selected.
 * Returns an array filled with true if the number of selected ids equals 2, false otherwise.
 *
 */
public class FileRevisionsCompareFilesUiActionInfo extends UIActionInfo implements UIDUIActionValidator {
	private static final long serialVersionUID = 1L;

	@Override
	public Boolean[] appliesTo(final String[] ids, final OrionUser user, final Map<String, Object> context) {
		// One entry per selected id; an empty selection gives an empty array.
		final Boolean[] ret = new Boolean[ids.length];
        // Every entry gets the same value, so all ids are enabled only when exactly two are
        // selected, and none otherwise.
        return setAllElements(ret, ids.length == 2);
	}
	
    private Boolean[] setAllElements(Boolean[] array, Boolean value) {
    	for(int i=0;i<array.length;++i)
    		array[i] = value;
		return array;
	}

}
