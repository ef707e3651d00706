/* Stand-in for the vendor mobile SDK: the game's current scene, reported with crashes. */
package com.snail.mobilesdk.collect;

public class GameScene {
    /**
     * Shared by the whole process: setSceneId replaces the value, and CrashLog reads it for both
     * the crash file and the posted form.
     */
    private static String sSceneId = "";

    public static void setSceneId(String sceneId) {
        sSceneId = sceneId;
    }

    public static String getSceneId() {
        return sSceneId;
    }
}
