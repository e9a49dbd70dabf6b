/*
 * Carries one list of binary path strings: the setter stores the given list reference and the
 * getter returns that same list.
 */
package com.zenrivio.scor.observationmode.ui.vo;

import java.util.List;

public class BinariesToSolidifyVO {

	private List<String> whiteListBinaryPaths;

	public void setWhiteListBinaryPaths(List<String> whiteListBinaryPaths) {
		this.whiteListBinaryPaths = whiteListBinaryPaths;
	}

	public List<String> getWhiteListBinaryPaths() {
		return whiteListBinaryPaths;
	}
}
