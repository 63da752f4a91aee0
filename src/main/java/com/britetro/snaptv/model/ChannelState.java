/*
 * Room keys each row on the id and type pair, so a channel and a category with the same id string
 * keep separate rows. The constructor sets every column, and Room reads them back through the
 * getters.
 */
package com.britetro.snaptv.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/** What the user changed on a channel (type 1) or a category (type 2), kept across restarts. */
@Entity(tableName = "channel_state", primaryKeys = {"id", "type"})
public class ChannelState {
    // Half of the composite key, which Room requires to be non-null.
    @NonNull
    private String id;
    private int position;
    private boolean favorite;
    private boolean locked;
    private int type;

    public ChannelState(@NonNull String id, int position, boolean favorite, boolean locked, int type) {
        this.id = id;
        this.position = position;
        this.favorite = favorite;
        this.locked = locked;
        this.type = type;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getType() {
        return type;
    }
}
