/*
 * Bundles the inputs of a repository scan: the binary path, whether it runs as a server task, the
 * network parameters, and an output directory path generated under the system temp directory when
 * the object is built.
 */
package com.zenrivio.scor.reposcan.vo;

import java.io.File;

public class RepoScanArgs {

    /**
     * Read once when the class loads, from the JVM's java.io.tmpdir property.
     */
    public static final String DIR_TO_EXTRACT = System.getProperty("java.io.tmpdir");
    private String outputDir = null;
    private String binaryPath = null;
    private boolean isServerTask = false;
    private NwParam netParam = null;

    public RepoScanArgs(String binaryPath, boolean isServerTask, NwParam netParam) {
        super();
        this.binaryPath = binaryPath;
        this.isServerTask = isServerTask;
        this.netParam = netParam;
        // Each instance gets a time-based path, for example tmpdir/123456789 from
        // System.nanoTime(); only the string is built here and no directory is created.
        this.outputDir = DIR_TO_EXTRACT + File.separator + System.nanoTime();
    }

    public String getBinaryPath() {
        return binaryPath;
    }

    public void setBinaryPath(String binaryPath) {
        this.binaryPath = binaryPath;
    }

    public NwParam getNetParam() {
        return netParam;
    }

    public void setNetParam(NwParam netParam) {
        this.netParam = netParam;
    }

    public boolean isServerTask() {
        return isServerTask;
    }

    public void setServerTask(boolean isServerTask) {
        this.isServerTask = isServerTask;
    }

    public String getOutputDir() {
        return outputDir;
    }

    /**
     * Replaces the generated temp path entirely.
     */
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }
}
