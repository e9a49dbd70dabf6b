package com.zenrivio.scor.common.services;

import org.apache.log4j.Logger;

/**
 * This is a generic service for retrying a call before failing. 
 * For example to set a policy on a system may fail for the first time
 * The next time the call may succeed, thus making the service more usable
 * and less error prone.
 *
 * @param <T>
 *            the type of the object that will be returned when the call is
 *            invoked
 */
public abstract class RetryService<T> {

	/**
	 * Logger for RetryService
	 */
	private static final Logger logger = Logger
			.getLogger(RetryService.class);

	/**
	 * Max retry count
	 */
	private int numberOfTry = 0;

	/**
	 * Retry interval
	 */
	private long retryIntervalInMillis;

	/**
	 * Default constructor that defaults to no retries
	 */
	public RetryService() {
		// One try with no wait, so invoke behaves like a single plain execute call.
		this(1, 0L);
	}

	/**
	 * 
	 * @param numberOfTry
	 *            max retry count
	 * @param retryIntervalInMillis
	 *            retry interval
	 */
	public RetryService(int numberOfTry, long retryIntervalInMillis) {
		super();
		this.numberOfTry = numberOfTry;
		this.retryIntervalInMillis = retryIntervalInMillis;
	}

	/**
	 * Abstract method for which this retry mechanism is used
	 * 
	 * @return result of the call
	 */
	public abstract T execute();

	/**
	 * This method is responsible for invoking the call of the
	 * underlying service and implementing the retry mechanism. Clients will use
	 * the object of this class to make a call to this method.
	 * 
	 * @return result of the execution of the underlying method.
	 */
	public T invoke() {
		// Variable to hold the value returned by the execute method implemented
		// by the caller of the retry service.
		T ret = null;

		// This indicates the number of times the execution has happened.
		// It's a temp value for handling the retry logic
		int numberOfTimesTried = 0;

		// numberOfTry is the total number of calls, not extra retries: 3 means at most three
		// execute calls. With 0 or less the loop never runs and null is returned.
		while (numberOfTimesTried < numberOfTry) {
			try {
				// The break ends the loop on the first success; without it a successful call would
				// keep being repeated.
				ret = this.execute();
				break;
			} catch (RuntimeException ex) {
				// The execution failed, so we increment the number of
				// executions already tried and proceed with the retry
				// mechanism.
				numberOfTimesTried++;
				if (numberOfTimesTried >= numberOfTry) {
					// We have exceeded the number of tries which has been
					// configured
					logger.debug("Number of retry is complete in retry mechanism for a call. Number of execution tried: "
							+ numberOfTimesTried);
					// The last failure is rethrown unchanged, so callers see the original
					// exception type rather than a wrapper.
					throw ex;
				}
				logger.debug(
						"An exception occurred in retry mechanism,  number of executions tried: "
								+ numberOfTimesTried, ex);
				try {
					// The sleep happens only between attempts, never after the final one; with the
					// defaults, 3 tries at 500 ms cost at most 1000 ms of waiting.
					Thread.sleep(this.retryIntervalInMillis);
				} catch (InterruptedException e) {
					// An interrupt ends the retries at once and comes back as an unchecked
					// exception.
					throw new RuntimeException(e);
				}
			}
		}
		return ret;
	}
}
