package com.zenrivio.epo.task.model;

/** Stand-in for the host's client task type of a product (a row of EPOTaskTypes). */
public class ClientTaskType {

    private int taskTypeId;
    private String productCode;
    private String taskType;

    public int getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(int taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /** The type's name, e.g. "Run Commands". */
    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
