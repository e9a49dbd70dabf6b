package com.zenrivio.scor.systemtree.db.model;

/**
 * A managed system (a row of the host's system table), as SystemTreeSystemMapper maps it:
 * AutoID, NodeName, AgentGUID, Tags, ParentID and the group path of its parent group.
 */
public class System {

    /**
     * This class shadows java.lang.System in its own package and wherever it is imported, so code
     * there has to write java.lang.System for the standard one.
     */
    private int     id;
    private String  systemName;
    private String  agentGuid;
    private String  systemTags;
    /**
     * Boxed so that a missing ParentID can stay null instead of reading as 0.
     */
    private Integer parentID;
    private String  groupPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getAgentGuid() {
        return agentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    public String getSystemTags() {
        return systemTags;
    }

    public void setSystemTags(String systemTags) {
        this.systemTags = systemTags;
    }

    public Integer getParentID() {
        return parentID;
    }

    public void setParentID(Integer parentID) {
        this.parentID = parentID;
    }

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }
}
