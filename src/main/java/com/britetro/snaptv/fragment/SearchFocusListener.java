/*
 * Opens the keyboard when a search field gains focus, through whichever fragment built this
 * listener. Only one of the two fields is set; the movies fragment is checked first and the series
 * one is used otherwise.
 */
package com.britetro.snaptv.fragment;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {

    private MoviesFragment moviesFragment;
    private SeriesFragment seriesFragment;

    SearchFocusListener(MoviesFragment fragment) {
        moviesFragment = fragment;
    }

    SearchFocusListener(SeriesFragment fragment) {
        seriesFragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        if (moviesFragment != null) {
            moviesFragment.showKeyboard(view);
        } else {
            seriesFragment.showKeyboard(view);
        }
    }
}
