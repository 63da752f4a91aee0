/*
 * Exercises the live-TV screen end to end under Robolectric against ServerStub. Each test
 * activates the stored account, sets the player preference, and opens the live screen from the
 * main menu. It then waits until channels and the guide have loaded. Tests drive the screen
 * through key events, list clicks and dialogs. They read results from package-visible fields and
 * from the URI the ExoPlayer instance was given. Every activity opened here is paused and stopped
 * after the test.
 */
package com.britetro.snaptv.activities;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.portal.tv.R;
import com.britetro.snaptv.TestSupport;
import com.britetro.snaptv.model.Category;
import com.britetro.snaptv.utils.AppUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * Prefix of every live stream address for the activated account; the stream id and .ts follow
     * it.
     */
    private static final String LIVE = "http://tv-server.example:80/live/alice/a1b2c3/";
    /**
     * Kept so tearDown can stop every activity a test opened, including a second one opened after
     * leaving the first.
     */
    private final List<ActivityController<LiveActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        for (ActivityController<LiveActivity> c : started) c.pause().stop();
    }

    private LiveActivity open() {
        TestSupport.activate();
        AppUtils.editor.putInt("live_player", 1).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.menu_live).performClick();
        // The menu click only records the intent, and Robolectric does not start it, so the test
        // builds the activity from that intent and runs it through create, start and resume.
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        started.add(c);
        LiveActivity a = c.get();
        // Channels and guide come from asynchronous calls, so the test waits for both before
        // returning.
        TestSupport.await(() -> a.channelAdapter.getCount() > 0 && a.epgTitle.length() > 0);
        return a;
    }

    private static String playing(LiveActivity a) {
        // Reads the current media item's URI, which is what the screen asked the player to play,
        // whether or not playback has begun.
        return ((SimpleExoPlayer) a.playerView.getPlayer()).getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private static void key(LiveActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
    }

    private static void longClick(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private static void enter(String password) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.password)).setText(password);
        d.findViewById(R.id.enter_password).performClick();
    }

    private static String categories(LiveActivity a) {
        StringBuilder names = new StringBuilder();
        // An asterisk marks a locked category, so a locked News at the front reads News* All
        // Entertainment.
        for (Category c : a.categoryAdapter.getCategories()) names.append(c.getName()).append(c.isLocked() ? "* " : " ");
        return names.toString();
    }

    @Test
    public void opensCategoryOneAndPlaysItsFirstChannelWithDetails() {
        LiveActivity a = open();
        // All comes first, and the screen opens on the category at position 1, whose first channel
        // is stream 101.
        assertEquals("All News Entertainment ", categories(a));
        assertEquals(LIVE + "101.ts", playing(a));
        assertEquals("001 World News News", a.mChannelNumber.getText() + " " + a.mChannelName.getText() + " " + a.mChannelGroup.getText());
        assertEquals("Morning Headlines The day's top stories.", a.epgTitle.getText() + " " + a.epgDescription.getText());
        // Waits until the real channel logo has replaced the placeholder.
        TestSupport.await(() -> a.mChannelImage.getDrawable().getIntrinsicWidth() != 48); // 48: the app_logo placeholder
        // Advancing the clock eight seconds lets the details panel's hide timer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, a.channelDetailsLayout.getVisibility());
        // Stopping the activity must release playback to idle, and restarting must resume the same
        // channel.
        started.get(0).pause().stop();
        assertEquals(Player.STATE_IDLE, a.playerView.getPlayer().getPlaybackState());
        started.get(0).restart().resume();
        assertEquals(LIVE + "101.ts", playing(a));
        assertNotEquals(Player.STATE_IDLE, a.playerView.getPlayer().getPlaybackState());
    }

    @Test
    public void zapsWithWrapAndTypedNumberPlaysAfterTheWait() {
        LiveActivity a = open();
        // With three channels, down from the first wraps to the last, 103, and up from 103 wraps
        // back to 101.
        key(a, KEYCODE_DPAD_DOWN);
        assertEquals(LIVE + "103.ts", playing(a));
        key(a, KEYCODE_DPAD_UP);
        assertEquals(LIVE + "101.ts", playing(a));
        // A typed digit waits before switching: at three seconds 101 still plays, and by four
        // seconds channel 2, stream 102, has started.
        key(a, KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LIVE + "101.ts", playing(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LIVE + "102.ts", playing(a));
        // 0 matches no channel, so after the wait nothing changes and the number display is hidden
        // again.
        key(a, KEYCODE_0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(LIVE + "102.ts", playing(a));
        assertEquals(View.GONE, a.search_key.getVisibility());
        key(a, KEYCODE_DPAD_DOWN);
        assertEquals(LIVE + "101.ts", playing(a));
        // 9 is beyond the three channels, so the display reports no data at once. The next digit,
        // 3, replaces it instead of forming 93, and after the wait it plays 103.
        key(a, KEYCODE_9);
        assertEquals("No exist data", a.search_key.getText().toString());
        key(a, KEYCODE_3);
        assertEquals("3", a.search_key.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(LIVE + "103.ts", playing(a));
    }

    @Test
    public void menuPicksCategoryAndChannelSearchFiltersAndBackClosesSearchMenuThenFinishes() {
        LiveActivity a = open();
        key(a, KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, a.menuLayout.getVisibility());
        // Position 0 is All, which lists all six channels.
        a.packagesRV.performItemClick(null, 0, 0);
        TestSupport.await(() -> a.channelAdapter.getCount() == 6);
        a.findViewById(R.id.imageview_search).performClick();
        a.searchView.setQuery("drama", false);
        TestSupport.await(() -> a.channelAdapter.getCount() == 1);
        // Picking the single drama result, stream 203, plays it and closes search, which restores
        // a three-channel list that starts with Comedy Club.
        a.channelsRV.performItemClick(null, 0, 0);
        assertEquals(LIVE + "203.ts", playing(a));
        assertFalse(a.isSearchVisible());
        TestSupport.await(() -> a.channelAdapter.getCount() == 3 && a.channelAdapter.getChannel(0).getName().equals("Comedy Club"));
        // Position 1 of that list is stream 202, and a pick from the plain list also hides the
        // menu.
        a.channelsRV.performItemClick(null, 1, 1);
        assertEquals(LIVE + "202.ts", playing(a));
        assertEquals(View.GONE, a.menuLayout.getVisibility());

        key(a, KEYCODE_DPAD_CENTER);
        a.findViewById(R.id.imageview_search).performClick();
        // Back unwinds one layer per press: first search, then the menu, then the activity itself,
        // which also stops the player.
        key(a, KEYCODE_BACK);
        assertFalse(a.isSearchVisible());
        assertEquals(View.VISIBLE, a.menuLayout.getVisibility());
        key(a, KEYCODE_BACK);
        assertEquals(View.GONE, a.menuLayout.getVisibility());
        assertFalse(a.isFinishing());
        key(a, KEYCODE_BACK);
        assertTrue(a.isFinishing());
        assertEquals(Player.STATE_IDLE, a.playerView.getPlayer().getPlaybackState());
    }

    @Test
    public void channelFavouriteAndLockWithNewPassword() {
        LiveActivity a = open();
        longClick(a.channelsRV, 0);
        // The long-press panel's button text follows the current favourite state, and each click
        // toggles it.
        assertEquals("Add to favourites", a.favoriteButton.getText().toString());
        a.favoriteButton.performClick();
        assertTrue(a.channelAdapter.getChannel(0).isFavorite());
        longClick(a.channelsRV, 0);
        assertEquals("Remove from favourites", a.favoriteButton.getText().toString());
        a.favoriteButton.performClick();
        assertFalse(a.channelAdapter.getChannel(0).isFavorite());

        longClick(a.channelsRV, 0);
        // With no parental password saved, the lock button first asks to create one; the channel
        // is locked only on the next attempt.
        a.channelLockButton.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.password)).setText("1234");
        ((EditText) d.findViewById(R.id.confirm_password)).setText("1234");
        d.findViewById(R.id.save_password).performClick();
        assertEquals("1234", AppUtils.preferences.getString("user_password", ""));
        longClick(a.channelsRV, 0);
        a.channelLockButton.performClick();
        assertTrue(a.channelAdapter.getChannel(0).isLocked());
        longClick(a.channelsRV, 0);
        assertEquals("Unlock", a.channelLockButton.getText().toString());
        a.channelLockButton.performClick();
        // A wrong entry is refused with a toast, and the right one unlocks the channel.
        enter("0000");
        assertEquals("Access denied", ShadowToast.getTextOfLatestToast());
        enter("1234");
        assertFalse(a.channelAdapter.getChannel(0).isLocked());
    }

    @Test
    public void categoryMoveAndLockAreKeptAfterRestartAndLockedAsksPassword() throws Exception {
        LiveActivity a = open();
        AppUtils.editor.putString("user_password", "1234").commit();
        // Opens the category at position 2, whose first channel is Comedy Club.
        a.packagesRV.performItemClick(null, 2, 2);
        TestSupport.await(() -> a.channelAdapter.getChannel(0).getName().equals("Comedy Club"));
        // Long-pressing News at position 1 selects it for the move buttons; up swaps it with All,
        // and down swaps it back.
        longClick(a.packagesRV, 1);
        a.categoryUpButton.performClick();
        assertEquals("News All Entertainment ", categories(a));
        a.categoryDownButton.performClick();
        assertEquals("All News Entertainment ", categories(a));
        a.categoryUpButton.performClick();
        // The empty task returns only after the queued state save has run, and idling delivers its
        // results; the open channel list must still be unchanged afterwards.
        TestSupport.db(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Comedy Club", a.channelAdapter.getChannel(0).getName());
        a.categoryLockButton.performClick();
        assertEquals("News* All Entertainment ", categories(a));
        // Leaving the screen lets the second open() start fresh, reading order and lock state back
        // from the database.
        a.onBackPressed();

        LiveActivity b = open();
        assertEquals("News* All Entertainment ", categories(b));
        // Opening the locked category at its new position 0 asks for the password; after it is
        // entered, News's channels load and the lock mark stays.
        b.packagesRV.performItemClick(null, 0, 0);
        enter("1234");
        TestSupport.await(() -> b.channelAdapter.getCount() == 3 && b.channelAdapter.getChannel(0).getName().equals("World News"));
        assertEquals("News* All Entertainment ", categories(b));
    }

    @Test
    public void tracksButtonOpensTheDialogAndItsChoiceApplies() {
        LiveActivity a = open();
        // Track info exists only once the player has prepared, so each check also advances the
        // clock 50 ms until the button enables.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return a.selectTracksButton.isEnabled();
        });
        a.selectTracksButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog renderers = ShadowAlertDialog.getLatestAlertDialog();
        // Only renderers that have tracks are listed, and audio is the first entry here.
        assertEquals("Audio", shadowOf(renderers).getItems()[0].toString());
        shadowOf(renderers).clickOnItem(0);
        Dialog tracks = ShadowDialog.getLatestDialog();
        // The first child of ExoPlayer's track selection view is the None option that the disable
        // setting adds.
        View none = ((ViewGroup) tracks.findViewById(R.id.exo_track_selection_view)).getChildAt(0);
        assertEquals(View.VISIBLE, none.getVisibility());
        none.performClick();
        // button1 is the positive button, which applies the choice to the selector.
        tracks.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DefaultTrackSelector selector = (DefaultTrackSelector) ((SimpleExoPlayer) a.playerView.getPlayer()).getTrackSelector();
        // In ExoPlayer's default renderer order, index 1 is the audio renderer, now disabled.
        assertTrue(selector.getParameters().getRendererDisabled(1));
    }
}
