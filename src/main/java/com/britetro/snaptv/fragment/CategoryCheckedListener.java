/*
 * When a movie category is checked, loads its movies and observes the result so the adapter gets
 * the list; as in the series listener, the checked button id is the index into the category list.
 */
package com.britetro.snaptv.fragment;

import android.widget.RadioGroup;

import com.britetro.snaptv.model.Category2;

import java.util.List;

class CategoryCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final MoviesFragment fragment;
    private final List<Category2> categories;

    CategoryCheckedListener(MoviesFragment fragment, List<Category2> categories) {
        this.fragment = fragment;
        this.categories = categories;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.movieViewModel.loadMovies(categories.get(checkedId).getId());
        // Observing with the view lifecycle owner stops delivery once the fragment's view is
        // destroyed.
        fragment.movieViewModel.getMovies().observe(fragment.getViewLifecycleOwner(), new MoviesObserver(fragment));
    }
}
