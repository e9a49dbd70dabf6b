/*
 * Unchecked ScorException subtype that keeps the default INTERNAL_ERROR return code, with or
 * without a message.
 */
package com.zenrivio.scor.exception;

public class ScorPluginShutdownException extends ScorException {
	
	private static final long serialVersionUID = -2024869776771849153L;

	public ScorPluginShutdownException(String message) {
		super(message);
	}

	public ScorPluginShutdownException() {}
	
}
