/*
 * Checked exception, so any method that throws it must declare it. Its four constructors pass
 * message and cause unchanged to Exception.
 */
package com.zenrivio.scor.exception;

public class SolidcoreException extends Exception{

	private static final long serialVersionUID = -3034129588160809811L;
	
	public SolidcoreException(){
	}
	
	public SolidcoreException(String message, Throwable cause){
		super(message, cause);
	}
	
	public SolidcoreException(String message){
		super(message);
	}
	
	public SolidcoreException(Throwable cause){
		super(cause);
	}
}
