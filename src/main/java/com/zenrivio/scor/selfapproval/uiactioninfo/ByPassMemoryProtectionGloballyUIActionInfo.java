/*
 * Decides whether the global memory-protection bypass action is enabled for a selection of grouped
 * self-approval requests. The user must pass CommonAuthUtilities.isEpoAdmin, and each non-null
 * request's activity must equal SA_ACTIVITY.MEMORY_PROTECTION_VIOLATION. A single request with any
 * other activity turns the action off for the whole selection, because setAllElements writes one
 * shared value into every slot.
 */
package com.zenrivio.scor.selfapproval.uiactioninfo;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DefaultDataSourceUIActionValidator;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;

import java.util.Map;

public class ByPassMemoryProtectionGloballyUIActionInfo extends UIActionInfo implements
		DefaultDataSourceUIActionValidator {

	private static final long serialVersionUID = 2221533357609115812L;

	private Boolean[] setAllElements(Boolean[] array, Boolean value) {
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
		return array;
	}

	@Override
	public Boolean[] appliesTo(Object[] objs, OrionUser user, Map<String, Object> contextAndCache) {
		Boolean[] ret = new Boolean[objs.length];
		Boolean enable = true;
		SelfApprovalGroupedRequest sagr = null;

		boolean isUserGlobalAdmin = CommonAuthUtilities.isEpoAdmin(user);

		if (isUserGlobalAdmin) {
			for (int i = 0; i < objs.length; i++) {
				if (null != objs[i]) {
					sagr = (SelfApprovalGroupedRequest) objs[i];
					// The constant is the receiver of equals, so a request with a null activity
					// fails the test instead of throwing.
					if (!(SelfApprovalConstants.SA_ACTIVITY.MEMORY_PROTECTION_VIOLATION.equals(sagr.getActivity()))) {
						enable = false;
						break;
					}
				}
			}
		} else {
			enable = false;
		}

		return setAllElements(ret, enable);
	}

}
