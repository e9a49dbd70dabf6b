package com.zenrivio.scor.migration;

import com.zenrivio.orion.core.util.VersionUtil;

public class MigrationUtil {

	/**
	 * Check if migration is allowed to the given version.
	 * @param upgradeFromVersion
	 * @param upgradeToVersion
	 * @param migrateTo
	 * @return true if migrateTo is later than upgradeFromVersion and not later than upgradeToVersion
	 */
	public static boolean isMigrationAllowed(String upgradeFromVersion,
			String upgradeToVersion, String migrateTo) {
		
		//Migration is allowed to all the versions.
		if(MigrationConstants.RUN_MIGRATION_TASK_FOR_ALL_VERSION.equals(migrateTo)){
			return true;
		}
		//Truncate build number.
		String upgradeFrom=truncateBuildNumberFromVersion(upgradeFromVersion);
		String upgradeTo=truncateBuildNumberFromVersion(upgradeToVersion);
		
		boolean isMigrateToGreaterThanUpgradeFrom= VersionUtil.isLessThan(upgradeFrom, migrateTo);
		
		boolean isMigrateToLesserThanUpgradeTo= VersionUtil.isGreaterThanOrEqual(upgradeTo, migrateTo);
			
		if(isMigrateToGreaterThanUpgradeFrom && isMigrateToLesserThanUpgradeTo)
			return true;
		else
			return false;		
		
	}
	
	/**
	 * 
	 * @param version: e.g. 1.2.1.343
	 * @return : e.g. 1.2.1
	 */
	private static String truncateBuildNumberFromVersion(String version){
		String[] versionArray = version.split("\\.");
		StringBuilder versionExcludingBuild = new StringBuilder();
		versionExcludingBuild.append(versionArray[0]);		
		for(int i=1; i<versionArray.length - 1; i++)
		{
			 versionExcludingBuild.append('.').append(versionArray[i]);
		}		
		return versionExcludingBuild.toString();
	}
}
