/*
 * Replaces the series adapter's items with each delivered list, so a new category or search result
 * shows in full.
 */
package com.britetro.snaptv.fragment;

import androidx.lifecycle.Observer;

import com.britetro.snaptv.model.Series;

import java.util.List;

class SeriesListObserver implements Observer<List<Series>> {

    private final SeriesFragment fragment;

    SeriesListObserver(SeriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<Series> items) {
        fragment.seriesAdapter.setSeries(items);
    }
}
