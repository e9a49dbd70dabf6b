/*
 * Lists look-back periods by day count, where ALL carries zero rather than a number of days.
 */
package com.zenrivio.scor.observationmode.manager;

/**
 * Time limit expressed in days.
 */
public enum TimeLimit {
	LAST_DAY(1),
	LAST_TWO_DAYS(2),
	LAST_WEEK(7),
	LAST_MONTH(30),
	ALL(0);

	private int days;

	TimeLimit(int days) {
		this.days = days;
	}

	public int getDays() {
		return days;
	}
}
