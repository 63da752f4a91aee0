/*
 * Loads the series of the checked category. The checked button's id is used as an index into the
 * list, so each button's id must equal its category's position there, or the wrong category loads
 * or the index is out of range.
 */
package com.britetro.snaptv.fragment;

import android.widget.RadioGroup;

import com.britetro.snaptv.model.Category;

import java.util.List;

class CategoryCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final SeriesFragment fragment;
    private final List<Category> categories;

    CategoryCheckListener(SeriesFragment fragment, List<Category> categories) {
        this.fragment = fragment;
        this.categories = categories;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.seriesViewModel.loadSeriesByCategory(categories.get(checkedId).getId());
    }
}
