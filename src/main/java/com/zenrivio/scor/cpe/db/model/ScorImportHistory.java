package com.zenrivio.scor.cpe.db.model;

import java.sql.Timestamp;

/**
 * One run of a CPE import (a row of SCOR_IMPORT_HISTORY): start, end, import type, status and the user who started it.
 */
public class ScorImportHistory {

    /**
     * Boxed fields stay null until set.
     */
    private Integer id;
    /**
     * Timestamp is mutable and is kept and returned as the same object, so changing it outside
     * changes this record.
     */
    private Timestamp dateStart;
    private Timestamp dateEnd;
    private Integer importType;
    private Integer status;
    private Integer userId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Timestamp getDateStart() {
        return dateStart;
    }

    public void setDateStart(Timestamp dateStart) {
        this.dateStart = dateStart;
    }

    public Timestamp getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Timestamp dateEnd) {
        this.dateEnd = dateEnd;
    }

    public Integer getImportType() {
        return importType;
    }

    public void setImportType(Integer importType) {
        this.importType = importType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
