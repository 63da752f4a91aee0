/*
 * Gson fills id and name from the category_id and category_name keys; either stays null when the
 * response leaves its key out.
 */
package com.britetro.snaptv.model;

import com.google.gson.annotations.SerializedName;

/** A movie category. */
public class Category2 {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
