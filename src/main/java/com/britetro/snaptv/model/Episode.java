/*
 * Holds one series episode as Gson reads it, with episode_num and container_extension mapped to
 * episodeNum and extension; every value stays a string, and absent keys leave fields null.
 */
package com.britetro.snaptv.model;

import com.google.gson.annotations.SerializedName;

public class Episode {
    private String id;
    private String title;
    @SerializedName("episode_num")
    private String episodeNum;
    @SerializedName("container_extension")
    private String extension;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEpisodeNum() {
        return episodeNum;
    }

    public String getExtension() {
        return extension;
    }
}
