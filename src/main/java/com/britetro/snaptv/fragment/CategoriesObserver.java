/*
 * Forwards each new category list to the series fragment, which adds its category buttons from it.
 */
package com.britetro.snaptv.fragment;

import androidx.lifecycle.Observer;

import com.britetro.snaptv.model.Category;

import java.util.List;

class CategoriesObserver implements Observer<List<Category>> {

    private final SeriesFragment fragment;

    CategoriesObserver(SeriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<Category> items) {
        fragment.addCategoryButtons(items);
    }
}
