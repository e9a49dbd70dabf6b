/*
 * Holds a list of whitelisted binary path strings as a plain value object, written and read
 * through one setter and one getter.
 */
package com.zenrivio.scor.selfapproval.ui.vo;

import java.util.List;

public class SelfApprovalBinariesToSolidifyVO {

	private List<String> whiteListBinaryPaths;

	public void setWhiteListBinaryPaths (List<String> whiteListBinaryPaths) {
		this.whiteListBinaryPaths = whiteListBinaryPaths;
	}

	public List<String> getWhiteListBinaryPaths() {
		return whiteListBinaryPaths;
	}
}
