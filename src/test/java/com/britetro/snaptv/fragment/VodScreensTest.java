/*
 * Robolectric tests of the movies, series and on-demand screens. Each screen lists items by
 * category, filters by search and opens a details screen or catch-up link. It then hands the
 * stream link to one of two player activities, chosen by a stored index. shown() gives a
 * RecyclerView a fixed size and lays it out so its visible items exist and their texts can be
 * read. awaitShown() waits until those texts equal the expected list. started() checks the next
 * started activity and matches its link against a regular expression, and awaitVlcPlaying() builds
 * the VLC activity from such an intent and waits until its private player plays.
 */
package com.britetro.snaptv.fragment;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.portal.tv.R;
import com.britetro.snaptv.TestSupport;
import com.britetro.snaptv.activities.MainActivity;
import com.britetro.snaptv.activities.MovieDetailsActivity;
import com.britetro.snaptv.activities.SeriesDetailsActivity;
import com.britetro.snaptv.activities.VodActivity;
import com.britetro.snaptv.activities.VodVlcActivity;
import com.britetro.snaptv.utils.AppUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VodScreensTest {
    /**
     * Format for stream links: %s takes the stream type, and tests append an escaped file name to
     * build a full-match pattern.
     */
    private static final String ACCOUNT = "http://tv-server.example:80/%s/alice/a1b2c3/";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.activate();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @SuppressWarnings("unchecked")
    private <T> T open(int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> shown(RecyclerView list) {
        // A RecyclerView creates its child views only after measure and layout; the 1600 by 900
        // area decides how many items are shown.
        list.measure(makeMeasureSpec(1600, EXACTLY), makeMeasureSpec(900, EXACTLY));
        list.layout(0, 0, 1600, 900);
        List<String> texts = new ArrayList<>();
        TestSupport.texts(list, texts);
        return texts;
    }

    private void awaitShown(RecyclerView list, String... names) {
        // The comparison is exact, so extra, missing or reordered items keep the wait going.
        TestSupport.await(() -> shown(list).equals(Arrays.asList(names)));
    }

    private Intent started(Activity from, Class<?> type, String link) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // matches() needs the whole link to fit the pattern; the link itself is the failure
        // message.
        if (link != null) assertTrue(intent.getStringExtra("link"), intent.getStringExtra("link").matches(link));
        return intent;
    }

    private static void player(String key, int index) {
        AppUtils.editor.putInt(key, index).commit();
    }

    private static void awaitVlcPlaying(Intent intent) throws Exception {
        VodVlcActivity vlc = Robolectric.buildActivity(VodVlcActivity.class, intent).setup().get();
        // mediaPlayer is private in VodVlcActivity, so it is read by reflection.
        Field field = VodVlcActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        TestSupport.await(((MediaPlayer) field.get(vlc))::isPlaying);
    }

    /** Twenty hours ago on the server's clock (GMT+01:00), as a catch-up link writes it. */
    private static String catchUpStart() {
        // The calendar uses its own zone, so the result doesn't depend on the device's default
        // zone.
        Calendar server = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
        server.add(Calendar.HOUR_OF_DAY, -20);
        return DateFormat.format("yyyy-MM-dd:kk-mm", server).toString();
    }

    @Test
    public void moviesByCategoryAndSearchOpenDetailsAndPlay() throws Exception {
        MoviesFragment movies = open(R.id.menu_movies);
        awaitShown(movies.mMoviesRV, "Fast Lane", "Mountain Rescue");
        assertEquals("Action", ((RadioButton) movies.radioGroup.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) movies.radioGroup.getChildAt(0)).isChecked());
        ImageView poster = movies.mMoviesRV.getChildAt(0).findViewById(R.id.iv_poster);
        // A height of 250 shows the loaded poster has replaced whatever the view held before.
        TestSupport.await(() -> poster.getDrawable().getIntrinsicHeight() == 250); // the loaded 300x250 poster
        movies.radioGroup.getChildAt(1).performClick();
        awaitShown(movies.mMoviesRV, "The Wedding Mixup", "Office Party");
        movies.searchView.setQuery("lane", false);
        awaitShown(movies.mMoviesRV, "Fast Lane");
        movies.mMoviesRV.getChildAt(0).performClick();

        Activity details = Robolectric.buildActivity(MovieDetailsActivity.class, started(main, MovieDetailsActivity.class, null)).setup().get();
        TextView plot = details.findViewById(R.id.movie_plot);
        TestSupport.await(() -> plot.getText().toString().equals("A courier races across the city."));
        details.findViewById(R.id.btn_play).performClick();
        // Before movies_player is set here, the play button starts VodVlcActivity; after storing 1
        // it starts VodActivity with the same link.
        Intent vlc = started(details, VodVlcActivity.class, String.format(ACCOUNT, "movie") + "501\\.mp4");
        player("movies_player", 1);
        details.findViewById(R.id.btn_play).performClick();
        started(details, VodActivity.class, vlc.getStringExtra("link"));
        // The VLC intent caught earlier is still used to check that playback starts.
        awaitVlcPlaying(vlc);
    }

    @Test
    public void seriesByCategoryAndSearchOpenEpisodesAndPlay() throws Exception {
        SeriesFragment series = open(R.id.menu_series);
        awaitShown(series.mSeriesRV, "The Harbour", "City Desk", "Star Bakers");
        TestSupport.await(() -> series.radioGroup.getChildCount() == 3);
        assertTrue(((RadioButton) series.radioGroup.getChildAt(0)).isChecked());
        assertEquals("News", ((RadioButton) series.radioGroup.getChildAt(1)).getText().toString());
        series.radioGroup.getChildAt(1).performClick();
        awaitShown(series.mSeriesRV, "City Desk");
        series.searchView.setQuery("bake", false);
        awaitShown(series.mSeriesRV, "Star Bakers");
        series.mSeriesRV.getChildAt(0).performClick();

        Activity details = Robolectric.buildActivity(SeriesDetailsActivity.class, started(main, SeriesDetailsActivity.class, null)).setup().get();
        ListView episodes = details.findViewById(R.id.episodes_list);
        TestSupport.await(() -> episodes.getCount() == 2);
        // Position 1 is the second episode, whose link ends in 7032.mp4.
        episodes.performItemClick(null, 1, 0);
        Intent vlc = started(details, VodVlcActivity.class, String.format(ACCOUNT, "series") + "7032\\.mp4");
        player("series_player", 1);
        episodes.performItemClick(null, 1, 0);
        started(details, VodActivity.class, vlc.getStringExtra("link"));
        awaitVlcPlaying(vlc);
    }

    @Test
    public void onDemandGridPlaysCatchUpWithChosenPlayer() throws Exception {
        OnDemandFragment onDemand = open(R.id.menu_ondemand);
        awaitShown(onDemand.mRecyclerView, "World News", "Weather Live", "Music Hits");
        GridLayoutManager grid = (GridLayoutManager) onDemand.mRecyclerView.getLayoutManager();
        // Three spans in horizontal orientation give three rows that scroll sideways.
        assertEquals(3, grid.getSpanCount());
        assertEquals(RecyclerView.HORIZONTAL, grid.getOrientation());
        TimeZone zone = TimeZone.getDefault();
        // The device zone is moved to GMT-05:00 around the click to show that the catch-up time
        // follows the server's zone. Times taken before and after the click cover a minute change
        // during it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        String before = catchUpStart();
        onDemand.mRecyclerView.getChildAt(2).performClick();
        String after = catchUpStart();
        TimeZone.setDefault(zone);
        // Catch-up links carry 1200, the start time and stream 202; only the extension differs
        // between the two players.
        String catchUp = String.format(ACCOUNT, "timeshift") + "1200/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/202\\.";
        // Before ondemand_player is set here, the grid starts VodActivity with an m3u8 link; its
        // ExoPlayer must load that exact link and be set to play when ready.
        Intent exo = started(main, VodActivity.class, catchUp + "m3u8");
        String link = exo.getStringExtra("link");
        assertTrue(link, link.contains("/1200/" + before + "/") || link.contains("/1200/" + after + "/"));
        PlayerView view = Robolectric.buildActivity(VodActivity.class, exo).setup().get().findViewById(R.id.player_view);
        Player exoPlayer = view.getPlayer();
        assertEquals(exo.getStringExtra("link"), exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(exoPlayer.getPlayWhenReady());

        // Storing 0 switches the grid to VodVlcActivity with a ts link.
        player("ondemand_player", 0);
        OnDemandFragment again = open(R.id.menu_ondemand);
        awaitShown(again.mRecyclerView, "World News", "Weather Live", "Music Hits");
        again.mRecyclerView.getChildAt(2).performClick();
        awaitVlcPlaying(started(main, VodVlcActivity.class, catchUp + "ts"));
    }
}
