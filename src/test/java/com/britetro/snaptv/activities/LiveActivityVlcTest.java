/*
 * Robolectric tests that drive the live TV screen the way a viewer would. The screen is reached
 * through MainActivity's live menu and loads its categories in the background. A channel click
 * starts playback with an info overlay, and remote keys zap, type channel numbers and step back
 * out. Every test opens a fresh LiveActivityVlc through open() or openCategory(), which wait for
 * the background loads before interacting. Favourite, lock and category-order changes are checked
 * by opening a second activity, so they must outlast the first one.
 */
package com.britetro.snaptv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.portal.tv.R;
import com.britetro.snaptv.TestSupport;
import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityVlcTest {

    /**
     * Every test depends on these two calls, made in this order, before it opens the live screen.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.activate();
    }

    /**
     * Overwritten by every open(), so after a test opens two activities it controls only the
     * second; the first test uses it to pause, stop, restart and resume.
     */
    private static ActivityController<LiveActivityVlc> controller;

    private static LiveActivityVlc open() {
        // The live screen is built from the intent MainActivity actually started, so it gets the
        // same extras the menu click provides; setup() takes it through create, start and resume.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.menu_live).performClick();
        controller = Robolectric.buildActivity(LiveActivityVlc.class, shadowOf(main).getNextStartedActivity()).setup();
        return controller.get();
    }

    /**
     * Waits for the three categories, clicks one, then waits for its channels; here position 0
     * holds six channels and position 1 holds three, so callers pass (0, 6) or (1, 3).
     */
    private static LiveActivityVlc openCategory(int position, int channels) {
        LiveActivityVlc a = open();
        TestSupport.await(() -> a.categoryAdapter.getCount() == 3);
        a.packagesRV.performItemClick(null, position, position);
        TestSupport.await(() -> a.channelAdapter.getCount() == channels);
        return a;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void key(LiveActivityVlc a, int code) {
        // Only a key-down event is sent, with no matching key-up, so everything checked after
        // key() is handled on the down event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with a null item view, so the listener has to
        // work from the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /** Types the password(s) into the latest dialog and presses its button. */
    private static void answer(int button, String... passwords) {
        // Always acts on the most recently shown dialog, so it must be called right after the
        // action that opens the password dialog; button is a view id inside that dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(passwords[0]);
        // Only create-password dialogs get a second value, for the confirmation field; passwords
        // must hold at least one entry.
        if (passwords.length > 1) ((EditText) dialog.findViewById(R.id.confirm_password)).setText(passwords[1]);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void opensThenPicksCategoryAndPlaysChannelWithOverlay() {
        // A task that blocks on the latch goes onto Loader.EXECUTOR before open(), holding back
        // the category load so the spinner can be seen while loading is still under way.
        CountDownLatch server = new CountDownLatch(1);
        Loader.EXECUTOR.execute(() -> {
            try {
                server.await();
            } catch (InterruptedException ignored) {
            }
        });
        LiveActivityVlc a = open();
        // The spinner state is read before the latch is released and asserted only afterwards, so
        // the executor is freed even when the assertion fails.
        boolean spinning = a.loadingProgress.getVisibility() == View.VISIBLE;
        server.countDown();
        assertTrue(spinning);
        TestSupport.await(() -> a.categoryAdapter.getCount() == 3);
        assertEquals(View.GONE, a.loadingProgress.getVisibility());
        a.packagesRV.performItemClick(null, 0, 0);
        TestSupport.await(() -> a.channelAdapter.getCount() == 6);
        a.packagesRV.performItemClick(null, 1, 1);
        TestSupport.await(() -> a.channelAdapter.getCount() == 3);
        // Switching to another category leaves no observer on the all-channels data, so the
        // earlier list no longer feeds the adapter.
        assertFalse(a.channelViewModel.getAllChannels().hasObservers());
        a.channelsRV.performItemClick(null, 1, 1);
        assertTrue(a.mRootView.getKeepScreenOn());
        boolean opening = false;
        // Main-looper tasks run one at a time, at most 100, to catch the spinner while the stream
        // opens; idle() would also run the later task that hides it.
        for (int i = 0; i < 100 && !opening; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            opening = a.loadingProgress.getVisibility() == View.VISIBLE;
        }
        assertTrue(opening);
        // The channel image starts as the app logo, so a different intrinsic width means the real
        // channel logo has loaded.
        int placeholder = a.getDrawable(R.drawable.app_logo).getIntrinsicWidth();
        TestSupport.await(() -> a.mediaPlayer.isPlaying() && text(a.epgTitle).length() > 0
                && a.mChannelImage.getDrawable().getIntrinsicWidth() != placeholder);
        assertEquals(View.GONE, a.loadingProgress.getVisibility());
        assertEquals(View.VISIBLE, a.channelDetailsLayout.getVisibility());
        // Number, name and group are joined with spaces; channel 2 shows as 002.
        assertEquals("002 Business Today News", text(a.mChannelNumber) + " " + text(a.mChannelName) + " " + text(a.mChannelGroup));
        assertEquals("Markets Open", text(a.epgTitle));
        assertEquals("Shares, bonds and currencies.", text(a.epgDescription));
        // Advancing the clock eight seconds lets the overlay's hide timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, a.channelDetailsLayout.getVisibility());
        // Pausing and stopping must stop playback, and restarting must start it again without
        // another channel click.
        controller.pause().stop();
        assertFalse(a.mediaPlayer.isPlaying());
        controller.restart().resume();
        TestSupport.await(() -> a.mediaPlayer.isPlaying());
    }

    @Test
    public void zapsWrappingAndJumpsByTypedNumber() {
        LiveActivityVlc a = openCategory(1, 3);
        a.channelsRV.performItemClick(null, 0, 0);
        // Category 1 lists World News, Business Today, Weather Live. DOWN steps back and UP steps
        // forward, both wrapping: DOWN from World News lands on Weather Live, and UP from there
        // returns to World News.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Weather Live", text(a.mChannelName));
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("World News", text(a.mChannelName));
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Business Today", text(a.mChannelName));
        // A digit shows the typed number and, five seconds later, jumps to that channel and hides
        // the number; 3 selects Weather Live.
        key(a, KeyEvent.KEYCODE_3);
        assertEquals(View.VISIBLE, a.search_key.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Weather Live", text(a.mChannelName));
        assertEquals(View.GONE, a.search_key.getVisibility());
        // No channel has number 0, so nothing changes and playback goes on.
        key(a, KeyEvent.KEYCODE_0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Weather Live", text(a.mChannelName));
        assertEquals(View.GONE, a.search_key.getVisibility());
        assertTrue(a.mediaPlayer.isPlaying());
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Business Today", text(a.mChannelName));
        // Typing 9 reports at once that no such channel exists.
        key(a, KeyEvent.KEYCODE_9);
        assertEquals("No exist data", text(a.search_key));
        // After a failed number, the next digit starts a new buffer, shown as 0.
        key(a, KeyEvent.KEYCODE_0);
        assertEquals("0", text(a.search_key));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The delay counts from the last digit. Three seconds after 1 (five after 0) Business
        // Today still plays; four seconds after it, 01 has switched to World News.
        key(a, KeyEvent.KEYCODE_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Business Today", text(a.mChannelName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("World News", text(a.mChannelName));
    }

    @Test
    public void searchFiltersAndPlayingResultReloadsItsCategory() {
        LiveActivityVlc a = openCategory(0, 6);
        // Opening search hides the category list.
        a.findViewById(R.id.imageview_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.packagesRV.getVisibility());
        // The query filters without being submitted; only Music Hits matches.
        a.searchView.setQuery("music", false);
        TestSupport.await(() -> a.channelAdapter.getCount() == 1);
        // Playing a search result closes search, shows the categories again and reloads the
        // result's own category, whose first channel is Comedy Club.
        a.channelsRV.performItemClick(null, 0, 0);
        assertEquals("Music Hits", text(a.mChannelName));
        TestSupport.await(() -> a.channelAdapter.getCount() == 3 && "Comedy Club".equals(a.channelAdapter.getItem(0).getName()));
        assertEquals(View.GONE, a.searchView.getVisibility());
        assertEquals(View.VISIBLE, a.packagesRV.getVisibility());
    }

    @Test
    public void channelFavouriteAndLockWithPassword() {
        LiveActivityVlc a = openCategory(0, 6);
        // Starts in All, then switches to category 1, so positions 0 and 1 are World News and
        // Business Today.
        a.packagesRV.performItemClick(null, 1, 1);
        TestSupport.await(() -> a.channelAdapter.getCount() == 3);
        longPress(a.channelsRV, 0);
        // Favouriting keeps the channel in the list, so the count stays three.
        a.favoriteButton.performClick();
        assertEquals(3, a.channelAdapter.getCount());
        longPress(a.channelsRV, 1);
        // The button label follows the channel's current state: add at first, remove after the
        // first press, and the second press clears the flag again.
        assertEquals("Add to favourites", text(a.favoriteButton));
        a.favoriteButton.performClick();
        longPress(a.channelsRV, 1);
        assertEquals("Remove from favourites", text(a.favoriteButton));
        a.favoriteButton.performClick();
        longPress(a.channelsRV, 1);
        // No password is stored yet, so locking asks to create one, with a confirmation field.
        a.channelLockButton.performClick();
        answer(R.id.save_password, "1234", "1234");
        assertEquals("Password created", ShadowToast.getTextOfLatestToast());
        // With the password now created, this press leaves channel 1 locked, as the second
        // activity checks.
        a.channelLockButton.performClick();
        LiveActivityVlc b = openCategory(1, 3);
        assertTrue(b.channelAdapter.getItem(0).isFavorite());
        assertFalse(b.channelAdapter.getItem(1).isFavorite());
        assertTrue(b.channelAdapter.getItem(1).isLocked());
        // The jump to locked channel 2 times out after five seconds; the next digit then starts
        // afresh as 1.
        key(b, KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        key(b, KeyEvent.KEYCODE_1);
        assertEquals("1", text(b.search_key));
        longPress(b.channelsRV, 1);
        assertEquals("Unlock", text(b.channelLockButton));
        // Unlocking asks for the existing password; a wrong one only shows a toast, and the right
        // one clears the lock in the adapter.
        b.channelLockButton.performClick();
        answer(R.id.enter_password, "9999");
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        answer(R.id.enter_password, "1234");
        assertFalse(b.channelAdapter.getItem(1).isLocked());
    }

    @Test
    public void categoryMoveAndLockAskingPasswordBeforeOpening() {
        // With a password already stored, locking a category needs no create dialog.
        AppUtils.editor.putString("user_password", "1234").commit();
        LiveActivityVlc a = open();
        TestSupport.await(() -> a.categoryAdapter.getCount() == 3);
        // Moves stop at the ends: All is already first and Entertainment already last, so neither
        // press changes the order.
        longPress(a.packagesRV, 0);
        a.categoryUpButton.performClick();
        longPress(a.packagesRV, 2);
        a.categoryDownButton.performClick();
        assertEquals("All", a.categoryAdapter.getItem(0).getName());
        // Entertainment then moves up to 1, back down to 2, and up twice to the top, giving
        // Entertainment, All, News.
        a.categoryUpButton.performClick();
        assertEquals("Entertainment", a.categoryAdapter.getItem(1).getName());
        a.categoryDownButton.performClick();
        assertEquals("Entertainment", a.categoryAdapter.getItem(2).getName());
        a.categoryUpButton.performClick();
        a.categoryUpButton.performClick();
        TestSupport.await(() -> a.channelAdapter.getCount() == 3);
        a.channelsRV.performItemClick(null, 0, 0);
        assertEquals("News", text(a.mChannelGroup));
        // News, now last, goes up, down and up again, ending at position 1 before it is locked.
        longPress(a.packagesRV, 2);
        a.categoryUpButton.performClick();
        a.categoryDownButton.performClick();
        a.categoryUpButton.performClick();
        a.channelsRV.performItemClick(null, 1, 1);
        assertEquals("News", text(a.mChannelGroup));
        a.categoryLockButton.performClick();
        // A fresh activity shows that both the order and the lock were stored.
        LiveActivityVlc b = open();
        TestSupport.await(() -> b.categoryAdapter.getCount() == 3);
        assertEquals("Entertainment", b.categoryAdapter.getItem(0).getName());
        assertTrue(b.categoryAdapter.getItem(1).isLocked());
        // Opening a locked category asks for the password first; the correct one shows its
        // channels but keeps the category locked.
        b.packagesRV.performItemClick(null, 1, 1);
        answer(R.id.enter_password, "0000");
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        answer(R.id.enter_password, "1234");
        TestSupport.await(() -> b.channelAdapter.getCount() == 3 && "World News".equals(b.channelAdapter.getItem(0).getName()));
        assertTrue(b.categoryAdapter.getItem(1).isLocked());
    }

    @Test
    public void backClosesSearchThenMenuThenStopsAndFinishes() {
        LiveActivityVlc a = openCategory(1, 3);
        a.channelsRV.performItemClick(null, 0, 0);
        TestSupport.await(() -> a.mediaPlayer.isPlaying());
        // DPAD_CENTER during playback opens the menu.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        a.findViewById(R.id.imageview_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes the innermost layer first: search, then the menu. Only the third press stops
        // playback and finishes the activity.
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.searchView.getVisibility());
        assertEquals(View.VISIBLE, a.menuLayout.getVisibility());
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.menuLayout.getVisibility());
        assertFalse(a.isFinishing());
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.mediaPlayer.isPlaying());
        assertTrue(a.isFinishing());
    }
}
