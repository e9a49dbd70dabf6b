/*
 * Checked exception, unlike the ScorException family, that carries only an error message.
 */
package com.zenrivio.scor.exception;

public class ScorSanityCheckException extends Exception {

    private static final long serialVersionUID = 8555626018449656105L;

    public ScorSanityCheckException(String errorMessage ){
        super(errorMessage);
    }
}
