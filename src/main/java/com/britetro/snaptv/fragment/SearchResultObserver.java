package com.britetro.snaptv.fragment;

import androidx.lifecycle.Observer;

import com.britetro.snaptv.model.Series;

import java.util.List;

class SearchResultObserver implements Observer<List<Series>> {

    private final SeriesFragment fragment;

    SearchResultObserver(SeriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<Series> items) {
        fragment.seriesAdapter.setSeries(items);
    }
}
