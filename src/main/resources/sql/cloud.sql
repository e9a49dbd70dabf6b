-- The cloud area's tables, views and default rows.
-- Its settings (context 'cloud' and 'contentUpdate') ship with the core's rows in core.sql. The
-- views below read other areas' tables (SCOR_EVENTS, SCOR_INV_BINARIES, SCOR_INV_APPS) and the
-- core's SCOR_BINARY_REPUTATION, so they are created with FORCE. Trust levels are the codes of
-- InventoryConstants.TRUST_LEVEL: 0 bad, 1 unknown, 2 good.

-- The events the event feedback sends to the cloud (EventDAOImpl), one row per event.
CREATE FORCE VIEW SCOR_VW_EVENT_FEEDBACK_DATA AS
SELECT AutoID, EVT_OBJECT, DETECTEDUTC, AGENTGUID, EVT_NAME, EVT_FILE_SHA1 AS BINARY_SHA1,
	EVT_DENY_REASON AS DENY_REASON
FROM SCOR_EVENTS;

-- Per binary type, how many inventory binaries the cloud rated good or bad, rated unknown, or has
-- not rated (InventoryBinaryDAOImpl.getBinaryAvailabilityByType).
CREATE FORCE VIEW SCOR_VW_BINARY_AVAILABILITY_BY_TYPE AS
SELECT B.BINARY_TYPE,
	SUM(CASE WHEN R.GTI_TRUST_LEVEL IN (0, 2) THEN 1 ELSE 0 END) AS KNOWN_GOOD_BAD,
	SUM(CASE WHEN R.GTI_TRUST_LEVEL = 1 THEN 1 ELSE 0 END) AS KNOWN_UNKNOWN,
	SUM(CASE WHEN R.GTI_TRUST_LEVEL IS NULL THEN 1 ELSE 0 END) AS NOT_KNOWN_TO_CLOUD
FROM SCOR_INV_BINARIES B
LEFT JOIN SCOR_BINARY_REPUTATION R ON R.AUTO_ID = B.BINARY_REPUTATION_ID
GROUP BY B.BINARY_TYPE;

-- One row: how many inventory applications have a good or bad trust level, and how many an
-- unknown one (InventoryApplicationDAOImpl.getApplicationAvailabilityInCloud).
CREATE FORCE VIEW SCOR_VW_APP_AVAILABILITY AS
SELECT COALESCE(SUM(CASE WHEN CUSTOM_TRUST_LEVEL IN (0, 2) THEN 1 ELSE 0 END), 0) AS GOOD_OR_BAD_APPS,
	COALESCE(SUM(CASE WHEN CUSTOM_TRUST_LEVEL = 1 THEN 1 ELSE 0 END), 0) AS UNKNOWN_APPS
FROM SCOR_INV_APPS;
