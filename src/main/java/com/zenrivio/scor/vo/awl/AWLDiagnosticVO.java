package com.zenrivio.scor.vo.awl;

import com.zenrivio.scor.diag.db.model.Diagnostic;

import java.util.List;

/**
 * The diagnostic rows (updaters or attributes reported by the agents) that the policy pages list.
 */
public class AWLDiagnosticVO {

	/**
	 * Holds the caller's list itself, so later changes to that list show here.
	 */
	private List<Diagnostic> diagnostics;

	public AWLDiagnosticVO(List<Diagnostic> diagnostics) {
		this.diagnostics = diagnostics;
	}
}
