/*
 * Runs a search through the movies or series fragment on submit and on every text change, so each
 * keystroke starts a request.
 */
package com.britetro.snaptv.fragment;

import androidx.appcompat.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    private MoviesFragment moviesFragment;
    private SeriesFragment seriesFragment;

    SearchQueryListener(MoviesFragment fragment) {
        moviesFragment = fragment;
    }

    SearchQueryListener(SeriesFragment fragment) {
        seriesFragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        // Returning false lets SearchView do its default submit action after the search; the
        // change handler returns true to mark the event handled.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        search(query);
        return true;
    }

    private void search(String query) {
        if (moviesFragment != null) {
            moviesFragment.search(query);
        } else {
            seriesFragment.searchSeries(query);
        }
    }
}
