/*
 * Builds, once at class load, the shared DatabaseMapper for the Observation model over
 * SCOR_OBSERVATIONS. It lists the table's own columns plus three taken from joins. Each row is
 * joined to EPOLeafNode by agent GUID for the node name, then to EPOBranchNode through the leaf's
 * ParentID for the group path. It is also joined to a subquery over SCOR_OBSERVATIONS itself, so
 * that it carries its parent's binary name. Callers reach the single instance through getMapper.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.BooleanColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.JoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.SingleColumnJoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.TimestampColumn;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.observationmode.db.model.Observation;

public class ObservationModeMapper {
	public static final DatabaseMapper<Observation> mapper;

	static {
		// The last three columns are not in SCOR_OBSERVATIONS itself. They are named with a table
		// prefix or, for PARENT_PROCESS_NAME, by the alias the self-join subquery produces, so
		// they resolve only when the join list below is applied. HOST_NAME and
		// EPOLeafNode.NodeName are both host names but fill separate fields, obsTableHostName and
		// epoLeafNodeTableHostName.
		mapper = new DatabaseMapper<Observation>(Observation.class, "SCOR_OBSERVATIONS", new Column[] {
				new IntColumn("AUTO_ID", "autoId", 11), 
				new StringColumn("AGENTGUID", "agentGuid", 0),
				new StringColumn("BINARY_CKSUM", "binaryCksum", 0, 64), 
				new StringColumn("BINARY_NAME", "binaryName", 0, 256),
				new StringColumn("ACTIVEX_NAME", "activeXName", 0, 1024), 
				new StringColumn("ACTIVEX_FILE_NAMES", "activeXFileNames", 0, 2048), 
				new IntegerColumn("BINARY_PARENT_ID", "binaryParentId", 0), 
				new StringColumn("BINARY_TYPE", "binaryType", 0, 64),
				new StringColumn("CERTIFICATE", "certificate", 0),
				new StringColumn("DENY_REASON", "denyReason", 0, 1024),
				new TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC), 
				new StringColumn("EXPLOIT_TYPE", "exploitType", 0, 1024), 
				new TimestampColumn("RECEIVED_UTC", "receivedUTC", 0, Constants.TIMEZONE_UTC), 
				new BooleanColumn("IS_INSTALLER", "isInstaller", 0), 
				new BooleanColumn("IS_PARENT_INTERPRETER", "isParentInterpreter", 0), 
				new BooleanColumn("IS_SYSTEM_FILE", "isSystemFile", 0), 
				new BooleanColumn("IS_NETWORK_PATH", "isNetworkPath", 0), 
				new StringColumn("OBSERVATION_TYPE", "observationType", 0, 256), 
				new IntegerColumn("PROCESS_ID", "processId", 0),
				new IntegerColumn("APPROVAL_STATUS", "approvalStatus", 0),
				new StringColumn("REMARKS", "remarks", 0, 512),
				new IntegerColumn("PARENT_AUTO_ID", "parentAutoId", 0),
				new BooleanColumn("IS_ROOT", "isRoot", 0),
				new IntegerColumn("ROOT_AUTO_ID", "rootAutoId", 0),
				new StringColumn("USER_NAME", "userName", 0, 512),
				
				//coming from scor_observations table
				new StringColumn("HOST_NAME", "obsTableHostName", 0, 256),
				
				
				//coming from EPOLeafNode
				new StringColumn("EPOLeafNode.NodeName", "epoLeafNodeTableHostName", 16, 256), 
				
				//coming from epobranchnode
				new StringColumn("EPOBranchNode.NodeTextPath", "groupName", 16, 256),
			
				//coming from self join
				new StringColumn("PARENT_PROCESS_NAME", "parentName", 16, 256) 

        }, new JoinTable[] { 
                //join with EPOLeafNode
                new SingleColumnJoinTable("SCOR_OBSERVATIONS", "AGENTGUID", "EPOLeafNode", "AgentGUID"),
                
                //join with EPOBranchNode
                new SingleColumnJoinTable("EPOLeafNode", "ParentID", "EPOBranchNode", "AutoID"),
                
                //self join - Left Outer
                //left table is SCOR_OBSERVATIONS
                //right table is denoted by alias named PARENT
                new SingleColumnJoinTable("SCOR_OBSERVATIONS", "PARENT_AUTO_ID", "SCOR_OBSERVATIONS", "AUTO_ID") {
                	// The right side is written as a subquery aliased PARENT that renames AUTO_ID
                	// and BINARY_NAME to PARENT_ID and PARENT_PROCESS_NAME, so the parent's
                	// columns do not share names with the outer row's own.
                	@Override
                	public String getSql() {
                		StringBuilder sb = new StringBuilder();
                		// LEFT OUTER keeps a row whose PARENT_AUTO_ID is null or points at no
                		// existing AUTO_ID; for it PARENT_PROCESS_NAME comes back null. For
                		// example, a row with PARENT_AUTO_ID 42 gets the BINARY_NAME of the row
                		// whose AUTO_ID is 42.
                		sb
                		.append(" LEFT OUTER JOIN ")
                		.append( "(SELECT AUTO_ID AS PARENT_ID, BINARY_NAME AS PARENT_PROCESS_NAME FROM SCOR_OBSERVATIONS)")
                		.append(" PARENT")
                		.append(" ON")
                		.append(" SCOR_OBSERVATIONS.PARENT_AUTO_ID=PARENT.PARENT_ID");
                		return sb.toString();
                	}
                }                
        });
	}

	public static DatabaseMapper<Observation> getMapper() {
		return mapper;
	}
}
