/*
 * Stand-in server paths of the game shell: the mobile SDK's collect address (action log, ads and
 * crash events, from config.ini [DataCollect] url), the log and dump uploads (config.ini
 * [UpdateErrRep] upload_file, [BreakPad] BreakPadURL) and the app update check (the address the
 * engine names). Each answer is made from what was sent.
 */
package standin;

final class ShellRoutes {

    private ShellRoutes() {
    }

    static void register() {
        StandInServer.route("/collect", request -> request.param("event") == null ? null
                : StandInServer.Response.json("{\"code\":0,\"event\":\"" + request.param("event") + "\"}"));
        StandInServer.Route upload = request -> request.param("file") == null ? null
                : StandInServer.Response.json("{\"code\":0,\"file\":\"" + request.param("file") + "\",\"size\":"
                        + request.body.length() + "}");
        StandInServer.route("/log/upload", upload);
        StandInServer.route("/dump/upload", upload);
        // The latest version is the system property standin.update.version; unset or empty, the one the app reports.
        StandInServer.route("/update/check", request -> {
            String latest = System.getProperty("standin.update.version", "");
            return StandInServer.Response.json("{\"version\":\"" + (latest.isEmpty() ? request.param("version") : latest)
                    + "\",\"desc\":\"\",\"url\":\"\"}");
        });
    }
}
