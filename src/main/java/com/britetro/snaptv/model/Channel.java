/*
 * Holds one live stream as Gson reads it from a streams list. Position, favourite and lock are
 * transient, so Gson neither reads nor writes them, and they keep their defaults of 0 and false
 * until the app sets them after loading.
 */
package com.britetro.snaptv.model;

import com.google.gson.annotations.SerializedName;

public class Channel {
    /**
     * Boxed, so a missing stream_id gives null rather than 0.
     */
    @SerializedName("stream_id")
    private Integer streamId;
    private String name;
    @SerializedName("stream_icon")
    private String image;
    @SerializedName("category_id")
    private String categoryId;
    private transient int position;
    private transient boolean favorite;
    private transient boolean locked;

    public Integer getStreamId() {
        return streamId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
