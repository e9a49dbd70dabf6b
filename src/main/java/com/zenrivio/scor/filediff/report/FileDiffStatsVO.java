/*
 * Holds the counts and system names shown in the cover page's content-change statistics; plain
 * getters and setters with no checks.
 */
package com.zenrivio.scor.filediff.report;

import java.util.List;

public class FileDiffStatsVO {

    /**
     * Printed as the systems total, separately from systemNames, so the two need not agree in
     * size.
     */
    private int systemCount;
    private int fileCount;
    private int fileRevisionCount;
    private List<String> systemNames;
    
    public int getSystemCount() {
        return systemCount;
    }
    
    public void setSystemCount(int systemCount) {
        this.systemCount = systemCount;
    }
    
    public int getFileCount() {
        return fileCount;
    }
    
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
    
    public int getFileRevisionCount() {
        return fileRevisionCount;
    }
    
    public void setFileRevisionCount(int fileRevisionCount) {
        this.fileRevisionCount = fileRevisionCount;
    }  
    
    public List<String> getSystemNames() {
        return systemNames;
    }
    
    public void setSystemNames(List<String> systemNames) {
        this.systemNames = systemNames;
    }      
}
