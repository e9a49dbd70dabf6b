/*
 * Decides whether the global allow-by-certificate action is enabled for a selection of grouped
 * self-approval requests. Only a user who passes CommonAuthUtilities.isEpoAdmin can get it. Each
 * non-null request must then satisfy
 * SelfApprovalRequestUtil.isGroupedRequestSuitableForAllowByPublisherAction. One failing request
 * disables the action for the whole selection, because setAllElements writes the single result
 * into every slot.
 */
package com.zenrivio.scor.selfapproval.uiactioninfo;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DefaultDataSourceUIActionValidator;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.Map;

public class AllowByCertificateGloballyUIActionInfo extends UIActionInfo implements DefaultDataSourceUIActionValidator {

	private static final long serialVersionUID = 5584619856532418564L;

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
					if (!SelfApprovalRequestUtil.isGroupedRequestSuitableForAllowByPublisherAction(sagr)) {
						enable = false;
						// Stopping at the first failure is enough, because the shared answer can
						// never turn back to true.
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
