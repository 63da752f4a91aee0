/*
 * Fills the on-demand adapter with each posted list; on-demand items are Channel objects, passed
 * to setMovies as they come.
 */
package com.britetro.snaptv.fragment;

import androidx.lifecycle.Observer;

import com.britetro.snaptv.model.Channel;

import java.util.List;

class VodObserver implements Observer<List<Channel>> {

    private final OnDemandFragment fragment;

    VodObserver(OnDemandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<Channel> items) {
        fragment.vodAdapter.setMovies(items);
    }
}
