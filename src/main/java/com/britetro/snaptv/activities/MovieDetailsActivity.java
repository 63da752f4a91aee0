/*
 * Shows one movie's poster, name and plot, and starts playback. The "id" extra goes to
 * MovieViewModel.loadMovie. The observed movie then fills the views and binds the play button. The
 * stored "movies_player" choice decides which player activity receives the stream URL and title.
 */
package com.britetro.snaptv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bm.portal.tv.R;
import com.britetro.snaptv.database.movie.MovieViewModel;
import com.britetro.snaptv.model.Movie;
import com.britetro.snaptv.utils.AppUtils;
import com.britetro.snaptv.utils.StreamUrls;
import com.britetro.snaptv.viewmodel.ViewModelFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class MovieDetailsActivity extends BaseActivity {

    @Inject
    ViewModelFactory viewModelFactory;

    private ImageView poster;
    private TextView name;
    private TextView plot;
    private Button play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so viewModelFactory is set before the view model
        // is requested below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        poster = findViewById(R.id.iv_poster);
        name = findViewById(R.id.movie_name);
        plot = findViewById(R.id.movie_plot);
        play = findViewById(R.id.btn_play);
        MovieViewModel movieViewModel = ViewModelProviders.of(this, viewModelFactory).get(MovieViewModel.class);
        // Observation starts before the load, so even an immediate result reaches showMovie. Tying
        // it to this activity's lifecycle stops updates once the activity is destroyed.
        movieViewModel.getMovie().observe(this, this::showMovie);
        movieViewModel.loadMovie(getIntent().getStringExtra("id"));
    }

    private void showMovie(Movie movie) {
        // no_image is shown while the poster loads and also when it fails or is missing.
        Glide.with(this).load(movie.getPoster())
                .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                .into(poster);
        name.setText(movie.getName());
        plot.setText(movie.getPlot());
        // The click listener is replaced on every update, so the button always plays the latest
        // movie delivered.
        play.setOnClickListener(v -> play(movie));
        play.requestFocus();
    }

    private void play(Movie movie) {
        // The default 0 selects the VLC player; any other value selects ExoPlayer.
        boolean vlc = AppUtils.preferences.getInt("movies_player", 0) == 0;
        Intent intent = new Intent(this, vlc ? VodVlcActivity.class : VodActivity.class);
        // The file part is the id, a dot and the extension, for example id 42 with extension mkv
        // gives "42.mkv". StreamUrls combines it with the "movie" type.
        intent.putExtra("link", StreamUrls.getStreamUrl("movie", movie.getId() + "." + movie.getExtension()));
        intent.putExtra("name", movie.getName());
        startActivity(intent);
    }
}
