/*
 * Unchecked base exception that carries a ReturnCode alongside the message and cause. Constructors
 * without a ReturnCode argument keep the default INTERNAL_ERROR, the others overwrite it, and
 * setRetCode can change it later.
 */
package com.zenrivio.scor.exception;

import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.ReturnCode;

@SuppressWarnings("serial")
public class ScorException extends RuntimeException {

	private static final long serialVersionUID = -184856896L;
	/**
	 * Default for every constructor that takes no code; passing null to a ReturnCode constructor
	 * replaces it with null.
	 */
	private ReturnCode retCode = CommonReturnCodes.INTERNAL_ERROR;

	public ScorException() {
		super();
	}

	public ScorException(final String message, final Throwable t) {
		super(message, t);
		return;
	}
	

	public ScorException(final String message) {
		super(message);
		return;
	}

	public ScorException(final Throwable t) {
		super(t);
		return;
	}

	public ScorException(ReturnCode retCode) {
		super();
		this.retCode = retCode;
	}

	public ScorException(String message, Throwable t, ReturnCode retCode) {
		super(message, t);
		this.retCode = retCode;
	}
	public ScorException(String message, ReturnCode retCode) {
		super(message);
		this.retCode = retCode;
	}

	public ScorException(Throwable t, ReturnCode retCode) {
		super(t);
		this.retCode = retCode;
	}

	public void setRetCode(ReturnCode retCode) {
		this.retCode = retCode;
	}

	public ReturnCode getRetCode() {
		return retCode;
	}
}
