package com.zenrivio.scor.common.command;

/**
 * What a remote (visible) command of the plug-in returns to its caller: whether it succeeded, a
 * message, an error code and the value produced. A new result is successful, with error code 0
 * and no message or value, until the command records otherwise.
 *
 * @param <T> type of the value produced
 */
public class ScorVisibleCommandResult<T> {

	/**
	 * Starts true, so a failing command must set it to false. An error code alone does not mark a
	 * failure.
	 */
	private boolean success = true;

	private String message;

	private int errorCode;

	private T result;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// A null message or result is printed as "null".
		return "success=" + success + ", errorCode=" + errorCode + ", message=" + message + ", result=" + result;
	}
}
