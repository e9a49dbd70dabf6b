package com.zenrivio.scor.rulegroup.vo;

/**
 * The outcome of a rule group import: whether it succeeded and the message shown to the user
 * and written to the audit log.
 */
public class AuditLogVO {

    /**
     * False by default, so an outcome that is never set reads as a failure.
     */
    private boolean success;

    /**
     * Null until set.
     */
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
