/*
 * Holds the shared string keys of the alert feature: user attribute names for the cached data
 * source and AlertCR, the request parameter for dismissal ids, and resource keys for localized
 * labels and messages.
 */
package com.zenrivio.scor.alert;

public class AlertConstants {
	/**
	 * AlertActions.showEventAlerts stores each user's AlertDS under this user attribute and reuses
	 * it on later requests.
	 */
	public static final String SCOR_EVENT_ALERT_DATASOURCE_ATTR = "scor-event-alert-datasource";

	/**
	 * Name of the request parameter that executeDismissAlerts reads and hands to the alert manager
	 * unparsed.
	 */
	public static final String UIDS = "UIDs";

	// ////////////////// resource keys ///////////////////////

	public static final String RESOURCE_KEY_SCOR_EVENTALERTS_DISMISSED_NO = "scor.eventalerts.dismissed.no";

	public static final String RESOURCE_KEY_SCOR_EVENTALERTS_DISMISSED_YES = "scor.eventalerts.dismissed.yes";

	public static final String RESOURCE_KEY_SCOR_EVENTALERTS_SEVERITY_CRITICAL = "scor.eventalerts.severity.critical";

	public static final String RESOURCE_KEY_SCOR_EVENTALERTS_SEVERITY_WARNING = "scor.eventalerts.severity.warning";

	public static final String RESOURCE_KEY_SCOR_EVENTALERTS_SERVERITY_INFO = "scor.eventalerts.severity.info";

	/**
	 * Resource key for the success text that executeDismissAlerts returns after dismissing alerts.
	 */
	public static final String RESOURCE_KEY_SCOR_EVENTALERTS_ALERTS_DISMISSED = "scor.eventalerts.alerts.dismissed";

	/**
	 * User attribute key under which showEventAlerts stores the AlertCR.
	 */
	public static final String SCOR_EVENT_ALERT_CR_ATTR = "scorAlertCRAttr";
}
