/*
 * Rewrites each permission set (an OrionRoles GroupId) that holds the configuration edit role. The
 * new set contains eleven fixed edit roles followed by the set's existing roles, minus the
 * configuration edit role. For each set, the old rows are deleted and the new list is
 * batch-inserted, then the set is committed before the next one starts. Any exception stops the
 * loop and returns false. Sets committed before the failure stay migrated, and the rollback in
 * finally discards only the unfinished one.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.orion.core.auth.OrionRole;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MigrateExistingSolidcorePermissionSets extends MigrationWorkBase {
	private static final String ROLE_PREFIX = "role:";
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Role table accessor used for the reads, deletes and batch inserts on getConnection.
	 */
	private OrionRole.DbInfo roleDb = OrionRole.DB;
	private static final String SCOR_PREFIX = "scor";
	private static final String CONFIGURATION_EDIT_ROLE_URI = "role:scor.configuration.view.edit.allow";


	public MigrateExistingSolidcorePermissionSets() {
	}



	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return false;
	}



	@Override
	public boolean doWork() {
		boolean isMigrationTaskSuccessful = true;
		try{
			// DISTINCT returns each group once, even when it holds the role in several rows.
			String queryToGetPermissionSetIds = "select distinct GroupId from OrionRoles where cast(RoleURI as nvarchar(max)) = ?" ;
			logger.debug("Query to get permission group Id with scor.configuration edit permissions : " + queryToGetPermissionSetIds);
			List<Integer> permissionSetIds = ScorDatabaseUtils.getIntResults(getConnection(), queryToGetPermissionSetIds, new Object[]{CONFIGURATION_EDIT_ROLE_URI});

			for(Integer permissionSetId : permissionSetIds){
				logger.debug("Started Migration of Solidcore permission for permission group Id : "+permissionSetId);
				// Roles are read before the delete below removes them from the table.
				List<OrionRole> rolesFromDBForPermissionSetId = roleDb.getByGroup(getUser(), getConnection(), permissionSetId);
				List<OrionRole> migratedRolesForPermissionSetId = new ArrayList<OrionRole>();
				// New roles go first: three top-level edit roles, then eight rule group tab roles,
				// which makes eleven entries.
				addNewRolesTo(migratedRolesForPermissionSetId);
				for(OrionRole orionRole : rolesFromDBForPermissionSetId){
					// The comparison ignores case, so any casing of the configuration edit URI is
					// left out of the new set.
					if(CONFIGURATION_EDIT_ROLE_URI.equalsIgnoreCase(orionRole.getRoleURI().getURIBaseString())){
						logger.debug("Not adding scor.configuration permission in the new migrated set for permission group Id : "+permissionSetId);
						continue;
					}
					migratedRolesForPermissionSetId.add(orionRole);
				}
				// This sets the group id on every entry, including the newly built roles, which
				// have none yet.
				addPermissionSetIdTo(migratedRolesForPermissionSetId, permissionSetId);
				// The delete has to come after the read and before the insert. Both happen on the
				// same connection, so the commit below applies them together.
				deleteExistingRolesFromDBFor(permissionSetId);
				roleDb.addBatch(getUser(), getConnection(), migratedRolesForPermissionSetId);
				getConnection().commit();
				logger.debug("Completed Migration of Solidcore permission for permission group Id : "+permissionSetId);
			}
		}
		catch(Exception exception){
			logger.error("Exception occurred while performing Solidcore permissions sets migration", exception);
			isMigrationTaskSuccessful = false;
		}finally{
			// After a successful commit there is nothing left for this rollback to undo. It only
			// matters when a set fails partway through.
			DatabaseUtil.rollback(getConnection());
		}
		return isMigrationTaskSuccessful;
	}



	private void deleteExistingRolesFromDBFor(Integer permissionSetId) throws SQLException {
		String wherePreparedToDeletePermissionSetIds = "GroupId = ?" ;
		roleDb.deleteWherePrepared(getUser(), getConnection(), wherePreparedToDeletePermissionSetIds, new Object[]{permissionSetId});
	}



	/**
	 * Overwrites the group id of every role in the list. An empty list leaves it unchanged.
	 */
	public void addPermissionSetIdTo(List<OrionRole> migratedRolesForPermissionSetId, Integer permissionSetId) throws SQLException {
		for(OrionRole orionRole : migratedRolesForPermissionSetId){
			orionRole.setGroupId(permissionSetId);
		}
	}



	/**
	 * Adds roles in a fixed order: publisher edit, installer edit, rule group edit, then the rule
	 * group tab roles.
	 */
	private void addNewRolesTo(List<OrionRole> migratedRolesForPermissionSetId) throws URISyntaxException {
		logger.debug("Adding Publisher edit permission");
		addPublisherEditRoleTo(migratedRolesForPermissionSetId);
		logger.debug("Adding Installer edit permission");
		addInstallerEditRoleTo(migratedRolesForPermissionSetId);
		logger.debug("Adding Rule group edit permission");
		addRuleGroupEditRoleTo(migratedRolesForPermissionSetId);
		logger.debug("Adding Rule types edit permission");
		addRuleGroupTabsEditRolesTo(migratedRolesForPermissionSetId);
	}



	private void addRuleGroupTabsEditRolesTo(List<OrionRole> migratedRolesForPermissionSetId) throws URISyntaxException {
		addRoleTo(migratedRolesForPermissionSetId , "role:scor.perm.ruleGroup.updaters.view.edit.allow");
		addRoleTo(migratedRolesForPermissionSetId , "role:scor.perm.ruleGroup.binary.view.edit.allow");
		addRoleTo(migratedRolesForPermissionSetId , "role:scor.perm.ruleGroup.trustedUsers.view.edit.allow");
		addRoleTo(migratedRolesForPermissionSetId , "role:scor.perm.ruleGroup.publishers.view.edit.allow");
		addRoleTo(migratedRolesForPermissionSetId , "role:scor.perm.ruleGroup.installers.view.edit.allow");
		addRoleTo(migratedRolesForPermissionSetId , "role:scor.perm.ruleGroup.exceptions.view.edit.allow");
		addRoleTo(migratedRolesForPermissionSetId , "role:scor.perm.ruleGroup.trustedDirectories.view.edit.allow");
		addRoleTo(migratedRolesForPermissionSetId , "role:scor.perm.ruleGroup.filters.view.edit.allow");
	}



	/**
	 * Builds a role with the scor prefix and the full URI string, including its role: prefix. Each
	 * call appends a new object, so calling it twice adds duplicates.
	 */
	private void addRoleTo(List<OrionRole> migratedRolesForPermissionSetId,	String roleURI) throws URISyntaxException {
		OrionRole role = new OrionRole();
		role.setPrefix(SCOR_PREFIX);
		role.setRoleString(roleURI);
		migratedRolesForPermissionSetId.add(role);
	}



	private void addRuleGroupEditRoleTo(List<OrionRole> migratedRolesForPermissionSetId) throws URISyntaxException {
		String srcRoleURI = "role:scor.perm.ruleGroup.view.edit.allow";
		addRoleTo(migratedRolesForPermissionSetId, srcRoleURI);
	}



	private void addInstallerEditRoleTo(List<OrionRole> migratedRolesForPermissionSetId) throws URISyntaxException {
		String srcRoleURI = "role:scor.perm.installers.view.edit.allow";
		addRoleTo(migratedRolesForPermissionSetId, srcRoleURI);
	}



	private void addPublisherEditRoleTo(List<OrionRole> migratedRolesForPermissionSetId) throws URISyntaxException {
		String srcRoleURI = "role:scor.perm.publishers.view.edit.allow";
		addRoleTo(migratedRolesForPermissionSetId, srcRoleURI);
	}

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

}
