/*
 * Exception that always carries the feature-not-supported return code, whatever mix of message and
 * cause the caller gives.
 */
package com.zenrivio.scor.exception;

import com.zenrivio.scor.common.ReturnCode;
import com.zenrivio.scor.common.ScorReturnCodes;

public class FeatureNotSupportedException extends ScorException {

	private static final long serialVersionUID = 17686786876L;

	public FeatureNotSupportedException() {
		super(ScorReturnCodes.FEATURE_NOT_SUPPORTED_ERROR);	    
	}
	public FeatureNotSupportedException(String message) {
		super(message, ScorReturnCodes.FEATURE_NOT_SUPPORTED_ERROR);
	}
	public FeatureNotSupportedException(Throwable cause) {
		super(cause, ScorReturnCodes.FEATURE_NOT_SUPPORTED_ERROR);
	}
	public FeatureNotSupportedException(String message, Throwable cause) {
		super(message, cause, ScorReturnCodes.FEATURE_NOT_SUPPORTED_ERROR);
	}
    /**
     * The only constructor that takes a caller-chosen code: it wraps the int in a new ReturnCode,
     * so the exception need not mean "feature not supported".
     */
    public FeatureNotSupportedException(int errorCode){
        super(new ReturnCode(errorCode));
    }
}
