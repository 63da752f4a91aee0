/*
 * Plays the "link" extra with ExoPlayer while the activity is visible. A fresh player is built and
 * started in onStart and released in onStop. Nothing saves the position, so coming back from the
 * background restarts the stream from the start.
 */
package com.britetro.snaptv.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.bm.portal.tv.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/** Plays the "link" extra with ExoPlayer. */
public class VodActivity extends BaseActivity {

    private PlayerView playerView;
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        playerView = findViewById(R.id.player_view);
        ((TextView) findViewById(R.id.vod_name)).setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        // The "link" extra is parsed as a URI for the single media item; the title comes from the
        // "name" extra set in onCreate.
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("link")));
        player.prepare();
        player.play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The view is detached before release, so it never holds a released player.
        playerView.setPlayer(null);
        player.release();
        player = null;
    }
}
