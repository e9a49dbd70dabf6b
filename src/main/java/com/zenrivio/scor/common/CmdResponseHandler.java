/*
 * Collects a command's standard output, standard error and exit value. CommandRunner's reader
 * threads and its run method fill it in, and each call overwrites the earlier value. The exit
 * value reads -100 until it is set.
 */
package com.zenrivio.scor.common;

public class CmdResponseHandler {
    public  static final String LINE_SEPARATOR = "\n";
    private String output; //std out
    private String err; //std err
    private int exitValue = -100; //exit value of exec'ed cmd

    public void handleCmdOutput(String outStr) {
        output = outStr;
    }
    public void handleCmdError(String errStr) {
        err = errStr;
    }
    public void handleCmdExit(int value) {
        exitValue = value;
    }
    public String getErr() {
        return err;
    }
    public int getExitValue() {
        return exitValue;
    }
    public String getOutput() {
        return output;
    }
}
