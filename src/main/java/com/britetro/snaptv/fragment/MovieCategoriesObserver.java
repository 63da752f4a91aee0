/*
 * Hands each new movie category list to the movies fragment's setupCategories, which runs again on
 * every new list.
 */
package com.britetro.snaptv.fragment;

import androidx.lifecycle.Observer;

import com.britetro.snaptv.model.Category2;

import java.util.List;

class MovieCategoriesObserver implements Observer<List<Category2>> {

    private final MoviesFragment fragment;

    MovieCategoriesObserver(MoviesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<Category2> items) {
        fragment.setupCategories(items);
    }
}
