package com.zenrivio.scor.common;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

/**
 * Outcome of an operation as sent back to the UI (serialized to JSON) or to a caller: the value
 * produced, the return code and a message. A new Result is successful with no value and no
 * message until something else is set.
 *
 * @param <T> type of the value carried
 */
public class Result<T> {

	private T result;

	/**
	 * This default makes a new Result successful. Only setError, setReturnCode or a constructor
	 * taking a code change it.
	 */
	private ReturnCode returnCode = CommonReturnCodes.SUCCESS;

	private String msg;

	public Result() {
	}

	/**
	 * A successful result carrying the given value.
	 */
	public Result(T result) {
		this.result = result;
	}

	/**
	 * Sets no message, so msg stays null unless setError is called later.
	 */
	public Result(ReturnCode returnCode, T result) {
		this.returnCode = returnCode;
		this.result = result;
	}

	public Result(ReturnCode returnCode, T result, String msg) {
		this.returnCode = returnCode;
		this.result = result;
		this.msg = msg;
	}

	/**
	 * Marks the result as failed with the given code and puts the localized message of that code in
	 * msg; messageValues, when given, fill the placeholders of the message.
	 *
	 * @param resource      the message bundle
	 * @param locale        locale of the message
	 * @param returnCode    code of the failure
	 * @param messageValues values for the message placeholders
	 */
	public void setError(Resource resource, Locale locale, ReturnCode returnCode, Object... messageValues) {
		this.returnCode = returnCode;
		// With no values, the plain bundle string is read and is not passed through formatting.
		if (messageValues != null && messageValues.length > 0) {
			this.msg = resource.formatString(returnCode.getDisplayKey(), locale, messageValues);
		} else {
			this.msg = resource.getString(returnCode.getDisplayKey(), locale);
		}
	}

	/**
	 * @return true when the return code is SUCCESS
	 */
	public boolean isSuccess() {
		// Compared with equals, so a ReturnCode built again from the SUCCESS number also counts as
		// success.
		return CommonReturnCodes.SUCCESS.equals(returnCode);
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public ReturnCode getReturnCode() {
		return returnCode;
	}

	/**
	 * Changing the code leaves msg as it was.
	 */
	public void setReturnCode(ReturnCode returnCode) {
		this.returnCode = returnCode;
	}

	public String getMsg() {
		return msg;
	}
}
