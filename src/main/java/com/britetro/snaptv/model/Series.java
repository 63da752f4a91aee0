/*
 * Holds one series as Gson reads it, with series_id and name mapped to id and title; episodes
 * stays null when the response has no episodes array.
 */
package com.britetro.snaptv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Series {
    @SerializedName("series_id")
    private Integer id;
    @SerializedName("name")
    private String title;
    private String cover;
    private List<Episode> episodes;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
