package com.zenrivio.scor.datachannel.staging.model;

/**
 * One row of SCOR_STAGING_DATA_CHANNEL_MAPPING: ties an agent GUID to the staging partition its
 * data channel rows go to. The id is given by the database when the row is inserted.
 * <p>
 * Property names follow {@link StagingDataChannelMappingModelConstants}.
 */
public class StagingDataChannelMapping {

    /**
     * Null until the row is inserted and the generated id is set.
     */
    private Integer id;

    private String agentGuid;

    /**
     * An Integer, so it is null until set.
     */
    private Integer partitionId;

    /**
     * Leaves every property null.
     */
    public StagingDataChannelMapping() {
    }

    /**
     * A new mapping, not yet stored.
     * 
     * @param agentGuid the agent's GUID
     * @param partitionId the staging partition assigned to it
     */
    public StagingDataChannelMapping(String agentGuid, Integer partitionId) {
        // The id stays null; this instance is not yet stored.
        this.agentGuid = agentGuid;
        this.partitionId = partitionId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAgentGuid() {
        return agentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    public Integer getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(Integer partitionId) {
        this.partitionId = partitionId;
    }

    @Override
    public String toString() {
        return "StagingDataChannelMapping [id=" + id + ", agentGuid=" + agentGuid + ", partitionId="
                + partitionId + "]";
    }
}
