package com.zenrivio.scor.migration;

/**
 * The steps of the self-approval data migration, in the order they run. The number of each is
 * what the setting selfApprovalDataMigrationState stores; the last one, COMPLETE, is the default
 * of a new install.
 */
public enum SELF_APPROVAL_DATA_MIGRATION_STATES {
	INCOMPLETE(0),
	TEMP_TABLES_CREATED(1),
	DATA_COPIED_TO_TEMP_TABLES(2),
	SA_TABLES_TRUCATED(3),
	EXTRA_COLS_DELETED(4),
	DATA_COPIED_TO_SA_TABLES(5),
	COMPLETE(6);

	/**
	 * The stored number, not ordinal(). Keep it unchanged for existing steps, because settings
	 * already saved hold it.
	 */
	private final int saDataMigrationState;

	SELF_APPROVAL_DATA_MIGRATION_STATES(int saDataMigrationState) {
		this.saDataMigrationState = saDataMigrationState;
	}

	public int getSADataMigrationState() {
		return saDataMigrationState;
	}
}
