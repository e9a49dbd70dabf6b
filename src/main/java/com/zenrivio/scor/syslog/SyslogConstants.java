/*
 * Shared string keys, a default port and two read-only lookup tables for the syslog package.
 * SyslogServerImpl compares REG_SERVER_PARAM_HOST_IPV6 with its address type, SyslogServerType
 * returns SYSLOG_SERVER_TYPE_NAME as its name, and the response action accepts only
 * EVENT_TYPE_SUPPORTED_INSYSLOG. Both maps are filled once in static blocks and then wrapped
 * unmodifiable, so any put on them throws UnsupportedOperationException.
 */
package com.zenrivio.scor.syslog;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class SyslogConstants
{

	public static final String SYSLOG_SERVER_TYPE_NAME = "syslogserver";
	/**
	 * 514 is the standard syslog port.
	 */
	public static final int DEFAULT_SYSLOG_PORT = 514;

	/**
	 * Matched case-insensitively by SendEventToSyslogResponseAction.isCompatibleWithEventType; any
	 * other event type is rejected.
	 */
	public static final String EVENT_TYPE_SUPPORTED_INSYSLOG = "epoThreatEvent";

	/**
	 * REG_SERVER_PARAM_ADDR and REG_SERVER_ATTR_ADDRESS hold the same string, as do the two port
	 * names, so a map keyed through one is also read through the other.
	 */
	public static final String REG_SERVER_PARAM_ADDR = "addr";
	public static final String REG_SERVER_PARAM_ADDRTYPE = "addrType";
	public static final String REG_SERVER_PARAM_PORT = "port";
	public static final String REG_SERVER_PARAM_FACILITY = "facility";

	public static final String REG_SERVER_ATTR_SERVER_NAME_OPTION = "serverNameOption";
	public static final String REG_SERVER_ATTR_FACILITY_OPTIONS = "facilityOptions";
	public static final String REG_SERVER_ATTR_ADDRESS = "addr";
	public static final String REG_SERVER_ATTR_PORT = "port";

	public static final String REG_SERVER_ATTR_PORT_CHANGE_SUPPORTED = "portChangeSupported";

	public static final String REG_SERVER_PARAM_HOST_NAME = "hostName";
	public static final String REG_SERVER_PARAM_HOST_IPV4 = "ipv4addr";
	/**
	 * When an address type equals this value, SyslogServerImpl wraps the address in square
	 * brackets before appending the port, so the colon before the port is not read as part of the
	 * address.
	 */
	public static final String REG_SERVER_PARAM_HOST_IPV6 = "ipv6addr";

	public static final String SEND_TO_SYSLOG_ATTR_INSTANCE_Id = "instanceId";
	public static final String SEND_TO_SYSLOG_ATTR_SEVERITY_OPTIONS = "severityOptions";
	public static final String SEND_TO_SYSLOG_ATTR_SEVERITY = "severity";
	public static final String SEND_TO_SYSLOG_ATTR_RULE_NAME = "ruleName";

	/**
	 * Keys 0 to 7 are syslog severities and are the same numbers SyslogServerImpl.getMatchingLevel
	 * maps to log4j levels; the TreeMap keeps iteration in ascending key order, 0 first.
	 */
	public static final Map<Integer, String> SEVERITIES;
	static {

		Map<Integer, String> tempSeverities = new TreeMap<Integer, String>();
		tempSeverities.put(0, "syslog.severity.emergency");
		tempSeverities.put(1, "syslog.severity.alert");
		tempSeverities.put(2, "syslog.severity.critical");
		tempSeverities.put(3, "syslog.severity.error");
		tempSeverities.put(4, "syslog.severity.warning");
		tempSeverities.put(5, "syslog.severity.notice");
		tempSeverities.put(6, "syslog.severity.informational");
		tempSeverities.put(7, "syslog.severity.debug");
		SEVERITIES = Collections.unmodifiableMap(tempSeverities);
	}

	/**
	 * Each key is a facility code multiplied by 8, the form used in a syslog priority value, e.g.
	 * local use 0 is facility 16, so its key is 128; keys 96, 104 and 112 have no entry, so get
	 * returns null for them.
	 */
	public static final Map<Integer, String> SYSLOG_FACILITIES;
	static {
		Map<Integer, String> tempFacilities = new TreeMap<Integer, String>();

		// keys for the below localFacilities are facilityCode*8

		tempFacilities.put(0, "syslog.facility.KernelMessages");
		tempFacilities.put(8, "syslog.facility.User-LevelMessages");
		tempFacilities.put(16, "syslog.facility.MailSystem");
		tempFacilities.put(24, "syslog.facility.SystemDaemons");
		tempFacilities.put(32, "syslog.facility.SecurityAuthorizationMessages1");
		tempFacilities.put(40, "syslog.facility.MessagesGeneratedInternallyBbySyslogD");
		tempFacilities.put(48, "syslog.facility.LinePrinterSubsystem");
		tempFacilities.put(56, "syslog.facility.NetworkNewsSubsystem");
		tempFacilities.put(64, "syslog.facility.UUCPSubsystem");
		tempFacilities.put(72, "syslog.facility.ClockDaemon");
		tempFacilities.put(80, "syslog.facility.SecurityAuthorizationMessages2");
		tempFacilities.put(88, "syslog.facility.FTPDaemon");
		tempFacilities.put(120, "syslog.facility.ClockDaemon2");
		tempFacilities.put(128, "syslog.facility.LocalUse0");
		tempFacilities.put(136, "syslog.facility.LocalUse1");
		tempFacilities.put(144, "syslog.facility.LocalUse2");
		tempFacilities.put(152, "syslog.facility.LocalUse3");
		tempFacilities.put(160, "syslog.facility.LocalUse4");
		tempFacilities.put(168, "syslog.facility.LocalUse5");
		tempFacilities.put(176, "syslog.facility.LocalUse6");
		tempFacilities.put(184, "syslog.facility.LocalUse7");

		SYSLOG_FACILITIES = Collections.unmodifiableMap(tempFacilities);
	}
}
