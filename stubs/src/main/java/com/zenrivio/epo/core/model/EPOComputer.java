package com.zenrivio.epo.core.model;

/** Stand-in for the host's managed system (a row of EPOLeafNode) with its agent GUID. */
public class EPOComputer extends EPODirNode {

    private String agentGUID;
    private String tags;

    public EPOComputer() {
        setNodeType(TYPE_COMPUTER);
    }

    public String getAgentGUID() {
        return agentGUID;
    }

    public void setAgentGUID(String agentGUID) {
        this.agentGUID = agentGUID;
    }

    /** The names of the tags applied to the system, comma-separated. */
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
