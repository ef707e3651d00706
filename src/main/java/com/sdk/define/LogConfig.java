/*
 * Plain holder of log upload settings. PerforCollect reads gameLogFile and googleDumpFile from it
 * as upload URLs and passes maxFileSize as a byte limit only through its callers.
 */
package com.sdk.define;

/**
 * Log and dump upload settings read from config.ini at start.
 */
public class LogConfig {

    /**
     * 1024 * 1024 = 1,048,576 bytes; nothing in this class changes it, so getMaxFileSize always
     * returns this value.
     */
    private int maxFileSize = 1024 * 1024;
    private String androidNativeDumpFile;
    private String androidNativeDumpServer;
    /**
     * Used by PerforCollect.uploadPackageSysLog as the address to post to, not as a local path.
     */
    private String gameLogFile;
    private String gameLogServer;
    /**
     * Used by PerforCollect.uploadGoogleDumpLog as the address for all three dump logs.
     */
    private String googleDumpFile;
    private String googleDumpLog;

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public void setAndroidNativeDumpFile(String androidNativeDumpFile) {
        this.androidNativeDumpFile = androidNativeDumpFile;
    }

    public void setAndroidNativeDumpServer(String androidNativeDumpServer) {
        this.androidNativeDumpServer = androidNativeDumpServer;
    }

    public String getGameLogFile() {
        return gameLogFile;
    }

    public void setGameLogFile(String gameLogFile) {
        this.gameLogFile = gameLogFile;
    }

    public void setGameLogServer(String gameLogServer) {
        this.gameLogServer = gameLogServer;
    }

    public String getGoogleDumpFile() {
        return googleDumpFile;
    }

    public void setGoogleDumpFile(String googleDumpFile) {
        this.googleDumpFile = googleDumpFile;
    }

    public String getGoogleDumpLog() {
        return googleDumpLog;
    }

    public void setGoogleDumpLog(String googleDumpLog) {
        this.googleDumpLog = googleDumpLog;
    }
}
