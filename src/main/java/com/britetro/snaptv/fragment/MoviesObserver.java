/*
 * Replaces the movie adapter's items with every list posted to the observed LiveData, whichever
 * load posted it.
 */
package com.britetro.snaptv.fragment;

import androidx.lifecycle.Observer;

import com.britetro.snaptv.model.Movie;

import java.util.List;

class MoviesObserver implements Observer<List<Movie>> {

    private final MoviesFragment fragment;

    MoviesObserver(MoviesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<Movie> items) {
        fragment.movieAdapter.setMovies(items);
    }
}
