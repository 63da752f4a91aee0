/*
 * Plays the "link" extra with VLC for the activity's whole lifetime. The LibVLC instance and
 * player are created, attached to video_layout and started in onCreate, and torn down only in
 * onDestroy. Nothing pauses playback in between, so it keeps running while the activity is in the
 * background.
 */
package com.britetro.snaptv.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.bm.portal.tv.R;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

/** Plays the "link" extra with VLC. */
public class VodVlcActivity extends BaseActivity {

    private LibVLC libVlc;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_vlc);
        ((TextView) findViewById(R.id.vod_name)).setText(getIntent().getStringExtra("name"));
        // An empty option list makes LibVLC run with its default options.
        libVlc = new LibVLC(this, new ArrayList<>());
        mediaPlayer = new MediaPlayer(libVlc);
        // Attaches the output with no display manager, no subtitle surface and no TextureView.
        mediaPlayer.attachViews(findViewById(R.id.video_layout), null, false, false);
        mediaPlayer.setMedia(new Media(libVlc, Uri.parse(getIntent().getStringExtra("link"))));
        mediaPlayer.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: stop, detach the views, release the player, then release the LibVLC
        // instance it was built from.
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
        mediaPlayer.release();
        libVlc.release();
    }
}
