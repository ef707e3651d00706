/* Stand-in for the vendor mobile SDK: who the crash catcher reports for, and its local log file. */
package com.snail.mobilesdk.collect.crash;

public class CatcherInfo {
    /**
     * One shared instance. CrashLog reads its fields only when a crash happens, so setters called
     * after the catcher is installed still show in reports.
     */
    private static final CatcherInfo INSTANCE = new CatcherInfo();
    /**
     * Package-private so that CrashLog can read them directly. An unset field is null in the
     * report, and a null gameFilePath only makes the file write log a warning.
     */
    String gameId;
    String channelName;
    String channelId;
    String gameFilePath;

    public static CatcherInfo getInstance() {
        return INSTANCE;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }
}
