/*
 * Builds each address by concatenating the fixed server root with the account, which is read from
 * preferences on every call. A newly saved account is therefore used at once, with no rebuilding.
 */
package com.britetro.snaptv.utils;

/** Stream and guide addresses on the server, for the account kept in preferences. */
public class StreamUrls {

    public static final String SERVER = "http://tv-server.example:80";

    /**
     * Path form user/pass, shared by stream and catch-up addresses; query() carries the same two
     * values as parameters.
     */
    private static String account() {
        return AppUtils.username() + "/" + AppUtils.password();
    }

    private static String query() {
        return "?username=" + AppUtils.username() + "&password=" + AppUtils.password();
    }

    /** type is live, movie or series; file is the stream id with its extension. */
    public static String getStreamUrl(String type, String file) {
        // Type live and file 101.ts give SERVER/live/<user>/<pass>/101.ts, the form the live tests
        // expect.
        return SERVER + "/" + type + "/" + account() + "/" + file;
    }

    public static String getEpgUrl(String streamId) {
        return SERVER + "/api/epg" + query() + "&stream_id=" + streamId;
    }

    public static String buildEpgUrl(String streamId) {
        return SERVER + "/api/epg/table" + query() + "&stream_id=" + streamId;
    }

    /** Catch-up: duration minutes from start (yyyy-MM-dd:HH-mm). */
    public static String buildUrl(String streamId, String start, String duration, String extension) {
        // A duration of 60 and extension ts for stream 101 give
        // SERVER/timeshift/<user>/<pass>/60/<start>/101.ts.
        return SERVER + "/timeshift/" + account() + "/" + duration + "/" + start + "/" + streamId + "." + extension;
    }
}
