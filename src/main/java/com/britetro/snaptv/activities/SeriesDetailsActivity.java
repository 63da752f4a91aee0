/*
 * Shows a series' cover, title and episode list, and plays the episode the user picks. The "id"
 * extra is handed to SeriesViewModel.loadSeriesInfo. The observed series then fills the views and
 * builds a SeasonAdapter over its episodes. A tap reads the "series_player" preference to choose
 * the VLC or ExoPlayer activity and passes it the episode's stream URL and title.
 */
package com.britetro.snaptv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bm.portal.tv.R;
import com.britetro.snaptv.adapter.SeasonAdapter;
import com.britetro.snaptv.database.series.SeriesViewModel;
import com.britetro.snaptv.model.Episode;
import com.britetro.snaptv.model.Series;
import com.britetro.snaptv.utils.AppUtils;
import com.britetro.snaptv.utils.StreamUrls;
import com.britetro.snaptv.viewmodel.ViewModelFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class SeriesDetailsActivity extends BaseActivity {

    @Inject
    ViewModelFactory viewModelFactory;

    private ImageView cover;
    private TextView title;
    private ListView episodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injecting before super.onCreate makes viewModelFactory available before the view model
        // is created.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);
        cover = findViewById(R.id.iv_poster);
        title = findViewById(R.id.movie_name);
        episodes = findViewById(R.id.episodes_list);
        SeriesViewModel seriesViewModel = ViewModelProviders.of(this, viewModelFactory).get(SeriesViewModel.class);
        // Observation starts before the load, so an immediate result still reaches showSeries. The
        // lifecycle owner stops updates after destruction.
        seriesViewModel.getSeriesInfo().observe(this, this::showSeries);
        seriesViewModel.loadSeriesInfo(getIntent().getStringExtra("id"));
    }

    private void showSeries(Series series) {
        Glide.with(this).load(series.getCover())
                .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                .into(cover);
        title.setText(series.getTitle());
        // A new adapter is built on every update, so the list always reflects the latest series
        // delivered.
        SeasonAdapter adapter = new SeasonAdapter(this, series.getEpisodes());
        episodes.setAdapter(adapter);
        // The item is read from this adapter, not from parent, and cast to Episode, so the adapter
        // must hold an Episode at every position.
        episodes.setOnItemClickListener((parent, view, position, id) -> play((Episode) adapter.getItem(position)));
        episodes.requestFocus();
    }

    private void play(Episode episode) {
        // Default 0 means the VLC player; any other value means ExoPlayer.
        boolean vlc = AppUtils.preferences.getInt("series_player", 0) == 0;
        Intent intent = new Intent(this, vlc ? VodVlcActivity.class : VodActivity.class);
        // The file part is id and extension joined by a dot, e.g. id 7 and mp4 give "7.mp4", under
        // the "series" type.
        intent.putExtra("link", StreamUrls.getStreamUrl("series", episode.getId() + "." + episode.getExtension()));
        intent.putExtra("name", episode.getTitle());
        startActivity(intent);
    }
}
