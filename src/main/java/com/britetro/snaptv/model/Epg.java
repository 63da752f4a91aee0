/*
 * Holds one guide entry as Gson reads it, with start and stop as Unix seconds. The getters format
 * those times on each call with English month and day names in the device's default time zone.
 */
package com.britetro.snaptv.model;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Epg {
    private String title;
    private String description;
    @SerializedName("start_timestamp")
    private long start;
    @SerializedName("stop_timestamp")
    private long end;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The start time, given in seconds, in the pattern asked for. */
    public String getStart(String pattern) {
        // Seconds times 1000 gives the milliseconds Date expects, so 3600 becomes 3600000, one
        // hour after the epoch.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(start * 1000L));
    }

    public String getEnd(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(end * 1000L));
    }

    /** Descriptions arrive Base64-encoded UTF-8. */
    public String getDecodedDescription(String encoded) {
        // Decodes the string passed in, not the description field; input that is not valid Base64
        // makes Android's decoder throw IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
