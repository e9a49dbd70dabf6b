package com.zenrivio.scor.cloud;

import com.zenrivio.scor.exception.ScorException;

/**
 * A failure in talking to the cloud reputation service. The cause is the underlying error (an
 * unknown host, an HTTP error status ...), which the retry services look at.
 */
public class CloudException extends ScorException {

	private static final long serialVersionUID = 1L;

	public CloudException(String message, Throwable cause) {
		// Pass the underlying error as the cause, because the retry services look at it.
		super(message, cause);
	}
}
