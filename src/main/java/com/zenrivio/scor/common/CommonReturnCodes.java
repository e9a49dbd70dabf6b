package com.zenrivio.scor.common;

/**
 * Return codes shared by every feature. Feature specific codes live in ScorReturnCodes, which
 * extends this class, so each constant here can also be reached as ScorReturnCodes.NAME.
 *
 * The common codes use the low values 0 to 11; ScorReturnCodes starts at 0x65, so the two sets
 * never share a value.
 */
public class CommonReturnCodes {

	/**
	 * The operation completed; a Result starts with this code.
	 */
	public static final ReturnCode SUCCESS = new ReturnCode(0);

	/**
	 * An unexpected failure; also the code of a ScorException built without one.
	 */
	public static final ReturnCode INTERNAL_ERROR = new ReturnCode(1);

	/**
	 * The input given by the caller is missing or not valid.
	 */
	public static final ReturnCode VALIDATION_FAILURE = new ReturnCode(2);

	/**
	 * A database error that no more specific code describes.
	 */
	public static final ReturnCode UNCLASSIFIED_DB_ERROR = new ReturnCode(3);

	/**
	 * An insert or update broke a unique constraint.
	 */
	public static final ReturnCode UNIQUE_CONSTRAINT_ERROR = new ReturnCode(4);

	/**
	 * A query that must return a row returned none.
	 */
	public static final ReturnCode NO_ROWS_RETURNED = new ReturnCode(5);

	/**
	 * The feature is not supported; the value is the same as ScorReturnCodes.FEATURE_NOT_SUPPORTED,
	 * so a FeatureNotSupportedException built from that int carries an equal code.
	 */
	public static final ReturnCode FEATURE_NOT_SUPPORTED_ERROR = new ReturnCode(6);

	/**
	 * The database chose this transaction as a deadlock victim; the work may be retried.
	 */
	public static final ReturnCode DEADLOCK_VICTIM = new ReturnCode(7);

	/**
	 * A page was asked for in a way the navigation does not allow.
	 */
	public static final ReturnCode INVALID_NAVIGATION = new ReturnCode(8);

	/**
	 * A client task type that the plug-in does not know.
	 */
	public static final ReturnCode UNKNOWN_TASK_TYPE = new ReturnCode(9);

	/**
	 * A file upload request carried no file, or an empty one.
	 */
	public static final ReturnCode NO_FILE_UPLOADED_OR_UPLOADED_FILE_IS_EMPTY = new ReturnCode(10);

	/**
	 * A file upload request could not be parsed.
	 */
	public static final ReturnCode ERROR_IN_PARSING_FILE_UPLOAD = new ReturnCode(11);

	/**
	 * Only holds constants; subclasses add feature specific codes.
	 */
	protected CommonReturnCodes() {
	}
}
