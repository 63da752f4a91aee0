/*
 * Holds one film as Gson reads it from a list or info response. stream_id maps to a boxed id, so a
 * missing key gives null, and stream_icon and container_extension map to poster and extension.
 */
package com.britetro.snaptv.model;

import com.google.gson.annotations.SerializedName;

public class Movie {
    @SerializedName("stream_id")
    private Integer id;
    private String name;
    @SerializedName("stream_icon")
    private String poster;
    private String plot;
    @SerializedName("container_extension")
    private String extension;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getPlot() {
        return plot;
    }

    public String getExtension() {
        return extension;
    }
}
