package com.zenrivio.scor.gti.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one certificate query: whether it got through (else the error), whether the
 * service answered in safe mode, and one reputation per certificate asked for.
 */
public class GTICertResponseVO {

    private boolean success;

    /**
     * In the shown code this is set only on failure, and it then wraps the cause.
     */
    private Exception error;

    private boolean safeModeResponse;

    /**
     * Starts empty, so even a failed query yields a usable list. setCertReputationVOs replaces it
     * without a copy.
     */
    private List<GTICertReputationVO> certReputationVOs = new ArrayList<GTICertReputationVO>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public boolean isSafeModeResponse() {
        return safeModeResponse;
    }

    public void setSafeModeResponse(boolean safeModeResponse) {
        this.safeModeResponse = safeModeResponse;
    }

    public List<GTICertReputationVO> getCertReputationVOs() {
        return certReputationVOs;
    }

    public void setCertReputationVOs(List<GTICertReputationVO> certReputationVOs) {
        this.certReputationVOs = certReputationVOs;
    }
}
