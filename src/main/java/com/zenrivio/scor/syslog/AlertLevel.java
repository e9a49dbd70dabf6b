package com.zenrivio.scor.syslog;

import org.apache.log4j.Level;

/**
 * Custom Levels defined for SYSLOG servers.
 * It defines some additional levels, which are not in the scope of available log4j levels.
 * Syslog servers support these levels, e.g. ALERT, CRITICAL and NOTICE.
 * 
 */
public class AlertLevel extends Level
{

	/**
	 * Integer Values for the additional levels
	 */
	static final public int ALERT_INT = 49990;
	/**
	 * CRITICAL_INT is below ALERT_INT and above log4j ERROR, so a logger threshold of CRITICAL
	 * lets ALERT and FATAL through but blocks ERROR.
	 */
	static final public int CRITICAL_INT = 49980;
	/**
	 * NOTICE_INT sits between log4j INFO and WARN, so NOTICE is more severe than INFO and less
	 * severe than WARN.
	 */
	static final public int NOTICE_INT = 29990;

	/**
	 * Additional levels for ERROR LOG levels
	 */
	public static final Level ALERT = new AlertLevel(ALERT_INT, "ALERT", 1);
	/**
	 * The third argument is the syslog severity the appender writes for this level: ALERT 1,
	 * CRITICAL 2, NOTICE 5.
	 */
	public static final Level CRITICAL = new AlertLevel(CRITICAL_INT, "CRITICAL", 2);
	/**
	 * Additional levels for INFO and lower LOG levels
	 */
	public static final Level NOTICE = new AlertLevel(NOTICE_INT, "NOTICE", 5);


	protected AlertLevel(int level, String levelStr, int syslogEquivalent)
	{
		super(level, levelStr, syslogEquivalent);
	}

	/**
	 * The main aim of this method is to provide look up capabilities for Additional custom levels defined.
	 * For other import logs level, It redirects requests to Log4J level.
	 * 
	 * @param level
	 */
	public static Level toLevel(String level)
	{
		// Unrecognised names fall back to DEBUG.
		return toLevel(level, Level.DEBUG);
	}

	/**
	 * The main aim of this method is to provide look up capabilities for Additional custom levels defined.
	 * For other import logs level, It redirects requests to Log4J level.
	 * 
	 * @param val
	 */
	public static Level toLevel(int val)
	{
		return toLevel(val, Level.DEBUG);
	}

	/**
	 * The main aim of this method is to provide look up capabilities for Additional custom levels defined.
	 * For other import logs level, It redirects requests to Log4J level.
	 * 
	 * @param val
	 * @param defaultLevel
	 */
	public static Level toLevel(int val, Level defaultLevel)
	{
		// The custom codes are checked first because log4j's own lookup does not know them and
		// would return the default.
		switch (val) {
			case ALERT_INT:
				return ALERT;
			case CRITICAL_INT:
				return CRITICAL;
			case NOTICE_INT:
				return NOTICE;
			default:
				return Level.toLevel(val, defaultLevel);
		}
	}

	/**
	 * The main aim of this method is to provide look up capabilities for Additional custom levels defined.
	 * For other import logs level, It redirects requests to Log4J level.
	 * 
	 * @param level
	 * @param defaultLevel
	 */
	public static Level toLevel(String level, Level defaultLevel)
	{
		// A null name returns the caller's default without reaching log4j.
		if (level == null)
			return defaultLevel;

		// Names match without regard to case, so "alert" and "Alert" both give ALERT.
		if (ALERT.toString().equalsIgnoreCase(level))
			return ALERT;
		if (CRITICAL.toString().equalsIgnoreCase(level))
			return CRITICAL;
		if (NOTICE.toString().equalsIgnoreCase(level))
			return NOTICE;

		return Level.toLevel(level, defaultLevel);
	}
}
