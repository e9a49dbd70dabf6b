/*
 * Decides whether the TIE file reputation change action is enabled for a selection of grouped
 * self-approval requests. Unlike the global actions it checks no user role. It stays on unless
 * some non-null request comes from the network, and that one verdict fills every slot of the
 * result.
 */
package com.zenrivio.scor.selfapproval.uiactioninfo;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DefaultDataSourceUIActionValidator;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.Map;

public class ChangeFileReputationTIEUIActionInfo extends UIActionInfo implements DefaultDataSourceUIActionValidator {

	private static final long serialVersionUID = -8570102355822594419L;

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

		// The user and context arguments are not consulted by this check.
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
