/*
 * Decides whether the view file details action is enabled for a selection of grouped self-approval
 * requests. No user role is checked. The action is off for the whole selection as soon as one
 * non-null request comes from the network, and setAllElements copies that verdict into every slot.
 */
package com.zenrivio.scor.selfapproval.uiactioninfo;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DefaultDataSourceUIActionValidator;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.Map;

public class ViewFileDetailsUIActionInfo extends UIActionInfo implements DefaultDataSourceUIActionValidator {

	private static final long serialVersionUID = 679143782632715232L;

	private Boolean[] setAllElements(Boolean[] array, Boolean value) {
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
		return array;
	}

	@Override
	public Boolean[] appliesTo(Object[] objs, OrionUser user, Map<String, Object> contextAndCache) {
		// The result has the same length as objs, so each selected row gets an entry.
		Boolean[] ret = new Boolean[objs.length];

		Boolean enable = true;
		SelfApprovalGroupedRequest sagr = null;

		for (int i = 0; i < objs.length; i++) {
			if (null != objs[i]) {
				sagr = (SelfApprovalGroupedRequest) objs[i];
				if (SelfApprovalRequestUtil.isTheRequestFromNetwork(sagr)) {
					enable = false;
					break;
				}
			}
		}
		return setAllElements(ret, enable);
	}
}
