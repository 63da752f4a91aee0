/*
 * Category as Gson parses it from the server's category_id and category_name keys, plus a display
 * position and a lock taken from saved state.
 */
package com.britetro.snaptv.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;
    /**
     * transient keeps Gson from reading or writing these, so after parsing they start at 0 and
     * false.
     */
    private transient int position;
    private transient boolean locked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
