/*
 * Adapter for the live-category list that shows each category's name and a lock marker. It keeps
 * the list it was given by reference and serves it back through getCategories. getCategory and
 * getItem return the same element and throw for a position outside the list.
 */
package com.britetro.snaptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.portal.tv.R;
import com.britetro.snaptv.model.Category;

import java.util.ArrayList;
import java.util.List;

public class LiveCatAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Category> categories = new ArrayList<>();

    public LiveCatAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setCategories(List<Category> categories) {
        // Held by reference, not copied; getCategories returns this same list object.
        this.categories = categories;
        notifyDataSetChanged();
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; only a missing one is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.live_category_item, parent, false);
        }
        Category category = categories.get(position);
        ((TextView) view.findViewById(R.id.category_name)).setText(category.getName());
        // The lock is set visible or gone every time, because a recycled row may carry the
        // previous category's state.
        view.findViewById(R.id.category_lock).setVisibility(category.isLocked() ? View.VISIBLE : View.GONE);
        return view;
    }
}
