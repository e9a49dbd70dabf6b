/*
 * Decides whether the global trusted-path action is enabled for a selection of grouped
 * self-approval requests. The user must pass CommonAuthUtilities.isEpoAdmin, and each non-null
 * request must come from the network. This is the opposite of the network test used by the allow
 * or ban, reputation and file details actions. The one verdict is copied into every slot of the
 * result array.
 */
package com.zenrivio.scor.selfapproval.uiactioninfo;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DefaultDataSourceUIActionValidator;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.Map;

public class AllowTrustedPathGloballyUIActionInfo extends UIActionInfo implements DefaultDataSourceUIActionValidator {

	private static final long serialVersionUID = -4762615437874212547L;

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
			// An empty selection gives an empty array, while a selection of only null entries
			// gives an admin true in every slot.
			for (int i = 0; i < objs.length; i++) {
				if (null != objs[i]) {
					sagr = (SelfApprovalGroupedRequest) objs[i];
					if (!SelfApprovalRequestUtil.isTheRequestFromNetwork(sagr)) {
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
