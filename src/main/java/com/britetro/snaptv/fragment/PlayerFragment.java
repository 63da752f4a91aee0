/*
 * Builds a settings screen where the live, movies, series and on-demand sections each get a
 * dropdown choosing between two player names. onCreateView inflates the layout and binds the four
 * spinner fields. setupSpinners then fills one shared name list, gives each spinner its own
 * adapter over it, and hands off to restoreSpinnerSelections. That method applies the stored
 * indexes from AppUtils.preferences and only afterwards attaches the per-spinner listeners. The
 * stored values are positions in the name list, not names, so the list order is part of what is
 * saved.
 */
package com.britetro.snaptv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bm.portal.tv.R;
import com.britetro.snaptv.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerFragment extends Fragment {

    Spinner mLiveSpinner;
    Spinner mMoviesSpinner;
    Spinner mSeriesSpinner;
    Spinner mOnDemandSpinner;

    /**
     * Kept on the fragment, so it outlives a destroyed view; all four adapters read this same
     * list.
     */
    private List<String> playerNames = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // Must run before setupSpinners, since binding is what fills the four spinner fields;
        // without it the first setAdapter call would throw a NullPointerException.
        ButterKnife.bind(this, view);

        setupSpinners();

        return view;
    }


    private void setupSpinners() {

        // Add player options to the list, anew each time the view is created
        playerNames.clear();
        // Index 0 is vlcPlayer and index 1 is exoPlayer; the preference keys hold these positions,
        // so reordering or inserting names here changes what every saved choice means.
        playerNames.add("vlcPlayer");
        playerNames.add("exoPlayer");


        //initialize arrays adapter that is used by spinners
        ArrayAdapter<String> liveAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, playerNames);
        // Each spinner needs its own adapter object, but all four wrap playerNames, so a change to
        // that list shows up in every dropdown.
        mLiveSpinner.setAdapter(liveAdapter);

        ArrayAdapter<String> moviesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, playerNames);
        mMoviesSpinner.setAdapter(moviesAdapter);

        ArrayAdapter<String> seriesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, playerNames);
        mSeriesSpinner.setAdapter(seriesAdapter);

        ArrayAdapter<String> onDemandAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, playerNames);
        mOnDemandSpinner.setAdapter(onDemandAdapter);

        restoreSpinnerSelections();
    }

    private void restoreSpinnerSelections() {

        // A missing key falls back to 0, the first name; a stored value outside 0..1 is passed
        // straight to setSelection unchecked.
        int liveSelection = AppUtils.preferences.getInt("live_player", 0);
        int moviesSelection = AppUtils.preferences.getInt("movies_player", 0);
        int seriesSelection = AppUtils.preferences.getInt("series_player", 0);
        // Unlike the other three, on-demand defaults to index 1, so with nothing stored it shows
        // exoPlayer while the others show vlcPlayer.
        int onDemandSelection = AppUtils.preferences.getInt("ondemand_player", 1);


        // Set the current selection for each spinner
        mLiveSpinner.setSelection(liveSelection);
        mMoviesSpinner.setSelection(moviesSelection);
        mSeriesSpinner.setSelection(seriesSelection);
        mOnDemandSpinner.setSelection(onDemandSelection);

        // Set up the listeners for the spinners
        mLiveSpinner.setOnItemSelectedListener(new LiveSpinnerListener(this));
        // Listeners are attached only after the stored selections are applied, and each one is
        // constructed with this fragment.
        mMoviesSpinner.setOnItemSelectedListener(new MoviesSpinnerListener(this));
        mSeriesSpinner.setOnItemSelectedListener(new SeriesSpinnerListener(this));
        mOnDemandSpinner.setOnItemSelectedListener(new OnDemandSpinnerListener(this));

        // Set focus to the live spinner
        mLiveSpinner.requestFocus();
    }

}
