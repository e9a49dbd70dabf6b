package com.zenrivio.scor.cloud.servertask.vo;

import java.util.Map;

/** Model class for canned server tasks */
public class CannedServerTaskVO {

    /**Command name that will be executed as part of server task. */
    private String commandName;

    /** Name of the server task. */
    private String nameKey;

    /** Description of the server task*/
    private String descriptionKey;

    /** Unique key of the server task for a user. */
    private String uniqueKey;

    /**In which particular schedule, task should be invoked for a particular user. */
    private String scheduleType;
    
    /** Flag to indicate whether server task is enabled or not */
    private boolean enabled;

    /** Command Parameter map. */
    private Map<String, String> commmandParamMap= null;

    /**
     * Gets the command name.
     *
     * @return the command name.
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * Sets the command name.
     *
     * @param commandName
     */
    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    /**
     * Gets the name key.
     *
     * @return the name key.
     */
    public String getNameKey() {
        return nameKey;
    }

    /**
     * Sets the name key.
     *
     * @param nameKey
     */
    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    /**
     * Gets the unique key of the server task for a particular user.
     *
     * @return the uniqueKey.
     */
    public String getUniqueKey() {
        return uniqueKey;
    }

    /**
     * Sets the unique key of the server task for a particular user.
     *
     * @param uniqueKey
     */
    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    /**
     * Gets the schedule type.
     *
     * @return the schedule type.
     */
    public String getScheduleType() {
        return scheduleType;
    }

    /**
     * Sets the schedule type.
     *
     * @param scheduleType
     */
    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    /**
     * Gets the description of a server task.
     *
     * @return the description.
     */
    public String getDescriptionKey() {
        return descriptionKey;
    }


    /**
     * Sets the description of a server task.
     *
     * @param descriptionKey
     */
    public void setDescriptionKey(String descriptionKey) {
        this.descriptionKey = descriptionKey;
    }

    /**
     * Gets parameter map required for command execution
     *
     * @return the command parameter map
     */
    public Map<String, String> getCommmandParamMap() {
        return commmandParamMap;
    }

    /**
     * Sets the parameter map required for command execution
     *
     * @param commmandParamMap
     */
    public void setCommmandParamMap(Map<String, String> commmandParamMap) {
        this.commmandParamMap = commmandParamMap;
    }

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
