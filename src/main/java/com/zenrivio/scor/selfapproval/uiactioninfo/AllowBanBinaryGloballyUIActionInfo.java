/*
 * Decides whether the global allow or ban binary action is enabled for a selection of grouped
 * self-approval requests. appliesTo works out one answer for the whole selection and copies it
 * into every slot of the result. The user must pass CommonAuthUtilities.isEpoAdmin. Each non-null
 * request must also not come from the network and must accept allow or ban actions for its
 * activity. Null entries are skipped.
 */
package com.zenrivio.scor.selfapproval.uiactioninfo;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DefaultDataSourceUIActionValidator;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.Map;

public class AllowBanBinaryGloballyUIActionInfo extends UIActionInfo implements DefaultDataSourceUIActionValidator {

	private static final long serialVersionUID = -823876069873176170L;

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
					// The cast assumes each non-null entry is a SelfApprovalGroupedRequest; an
					// entry of any other type throws ClassCastException.
					sagr = (SelfApprovalGroupedRequest) objs[i];
					if (SelfApprovalRequestUtil.isTheRequestFromNetwork(sagr) ||
						!sagr.isAllowBanBinaryActionsApplicableByActivity(sagr.getActivity())) {
						enable = false;
						break;
					}
				}
			}
		}
		else {
			enable = false;
		}

		return setAllElements(ret, enable);
	}
}
