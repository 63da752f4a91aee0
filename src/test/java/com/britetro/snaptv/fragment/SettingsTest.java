/*
 * Robolectric tests of the account, settings and player screens that MainActivity shows in its
 * container when a menu item is clicked. open() builds a fresh MainActivity, clicks the item and
 * returns the container. click() idles the main looper briefly after each click, so posted work
 * such as fragment changes and toasts has run before the asserts. Each test seeds stored
 * preferences or database rows first. It then checks what the screen shows and what it writes back
 * to AppUtils preferences, the database or the activities it starts.
 */
package com.britetro.snaptv.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.bm.portal.tv.R;
import com.britetro.snaptv.TestSupport;
import com.britetro.snaptv.activities.LiveActivityVlc;
import com.britetro.snaptv.activities.MainActivity;
import com.britetro.snaptv.database.AppDatabase;
import com.britetro.snaptv.model.ChannelState;
import com.britetro.snaptv.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by open() or directly by a test; toast() and the started-activity checks need it set
     * first.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private View open(int menu) {
        main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(menu));
        return main.findViewById(R.id.container);
    }

    private static void click(View v) {
        v.performClick();
        // Advancing the looper 100 ms runs work the click posted, such as fragment transactions
        // and toasts, before the caller asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String toast(int id) {
        // Expected messages come from the same string resources the app uses, so the checks don't
        // depend on their wording.
        return main.getString(id);
    }

    @Test
    public void accountShowsActivatedAccount() {
        main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.activation_code)).setText("1234567890");
        click(main.findViewById(R.id.activate));
        TestSupport.await(() -> main.findViewById(R.id.home).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.menu_account));
        List<String> texts = new ArrayList<>();
        // Texts are collected in layout order, so the expected list alternates label and value.
        TestSupport.texts(main.findViewById(R.id.container), texts);
        assertEquals(Arrays.asList("User code", "alice", "Expires", "2027-12-31", "Created", "2025-01-15",
                "Trial", "0", "MAC address", AppUtils.macAddress, "Version", "3.3"), texts);
        // The MAC address must be six uppercase hex pairs joined by colons.
        assertTrue(AppUtils.macAddress.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
    }

    @Test
    public void passwordSavedOnlyWhenOldMatchesAndNewValid() {
        TestSupport.activate();
        AppUtils.editor.putString("user_password", "old12").commit();
        View root = open(R.id.menu_settings);
        // Cases and messages pair by index and show the order of checks: old password, then empty,
        // then length, then match. For example old12/abc/abc passes the first two checks and fails
        // on length, giving pass_only_5_digits.
        String[][] cases = {{"bad", "abcde", "abcde"}, {"old12", "", ""}, {"old12", "abc", "abc"}, {"old12", "abcde", "abcdf"}, {"old12", "abcde", "abcde"}};
        int[] messages = {R.string.wrong_old_password, R.string.pass_not_empty, R.string.pass_only_5_digits, R.string.pass_must_be_same, R.string.password_saved};
        for (int i = 0; i < cases.length; i++) {
            ((EditText) root.findViewById(R.id.old_password)).setText(cases[i][0]);
            ((EditText) root.findViewById(R.id.password)).setText(cases[i][1]);
            ((EditText) root.findViewById(R.id.confirm_password)).setText(cases[i][2]);
            click(root.findViewById(R.id.save_password));
            assertEquals(toast(messages[i]), ShadowToast.getTextOfLatestToast());
            // Only the fifth case saves, so the stored password stays old12 through cases 0 to 3
            // and becomes abcde after case 4.
            assertEquals(i < 4 ? "old12" : "abcde", AppUtils.preferences.getString("user_password", ""));
        }
    }

    @Test
    public void runOnStartStoredAndReadAtBoot() {
        TestSupport.activate();
        CheckBox box = open(R.id.menu_settings).findViewById(R.id.runOnStart);
        Application app = RuntimeEnvironment.getApplication();
        // The option starts checked here, and while it is checked a boot broadcast starts
        // MainActivity.
        assertTrue(box.isChecked());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Unchecking stores false at once; a newly opened settings screen reads it back, and the
        // next boot broadcast starts nothing.
        click(box);
        assertFalse(AppUtils.preferences.getBoolean("runOnStartUp", true));
        assertFalse(((CheckBox) open(R.id.menu_settings).findViewById(R.id.runOnStart)).isChecked());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateCheckOffersNewVersionOrSaysWhyNot() throws Exception {
        TestSupport.activate();
        View update = open(R.id.menu_settings).findViewById(R.id.update_btn);
        click(update);
        // The update check answers asynchronously. A newer version opens a dialog whose yes button
        // starts an ACTION_VIEW intent for the download and closes the dialog.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.findViewById(R.id.yes_button));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://updates.example:80/download/app-3.4.apk", link.getDataString());
        assertFalse(dialog.isShowing());

        UserSettingsFragment f = (UserSettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The same request, callback and error listener classes are used, with the sent version
        // overridden to 3.5, so the reply has nothing newer and the fragment shows the
        // latest-version toast.
        Volley.newRequestQueue(main).add(new UpdateRequest(f, Request.Method.POST, "http://updates.example:80/",
                new UpdateResponseCallback(f), new UpdateErrorListener(f)) {
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("version", "3.5");
            }
        });
        TestSupport.await(() -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));

        String port = System.getProperty("http.proxyPort");
        // Nothing listens on the port of a ServerSocket closed right away, so pointing
        // http.proxyPort at it makes the next update request fail and show update_failed; the
        // finally block puts the old port back.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            click(update);
            TestSupport.await(() -> toast(R.string.update_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        // The check is started without idling and the screen is left at once; the finished
        // listener on the static queue shows the request still completes after the fragment is
        // replaced.
        update.performClick();
        AtomicBoolean answered = new AtomicBoolean();
        UserSettingsFragment.queue.addRequestFinishedListener(request -> answered.set(true));
        click(main.findViewById(R.id.menu_account));
        TestSupport.await(answered::get);
    }

    /**
     * Returns the latest dialog after confirming. That is the password prompt again when the
     * password was wrong, or the reset confirmation when it was right.
     */
    private AlertDialog askReset(View root, String password) {
        click(root.findViewById(R.id.reset_btn));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.password)).setText(password);
        click(ask.findViewById(R.id.enter_password));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void resetAsksPasswordThenClearsDataOrKeepsIt() throws Exception {
        TestSupport.activate();
        AppUtils.editor.putString("user_password", "12345").commit();
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // One channel state row is seeded so the reset can be seen clearing the database as well
        // as the preferences.
        TestSupport.db(() -> { db.channelStateDao().insert(new ChannelState("101", 0, true, true, 0)); return null; });
        View root = open(R.id.menu_settings);
        // A wrong password keeps the prompt open and shows the wrong_old_password toast.
        AlertDialog ask = askReset(root, "54321");
        assertTrue(ask.isShowing());
        assertEquals(toast(R.string.wrong_old_password), ShadowToast.getTextOfLatestToast());

        // Cancelling at the confirmation keeps both the password and the row.
        click(askReset(root, "12345").findViewById(R.id.cancel_button));
        assertEquals("12345", AppUtils.preferences.getString("user_password", ""));
        assertEquals(1, (int) TestSupport.db(() -> db.channelStateDao().getByType(0).size()));

        // Confirming empties every preference and the channel state rows and starts MainActivity,
        // which now shows the activation screen.
        click(askReset(root, "12345").findViewById(R.id.yes_button));
        assertTrue(AppUtils.preferences.getAll().isEmpty());
        assertEquals(0, (int) TestSupport.db(() -> db.channelStateDao().getByType(0).size()));
        MainActivity start = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.activation).getVisibility());
    }

    @Test
    public void playerChoiceShownStoredAndUsed() {
        TestSupport.activate();
        // The three arrays are indexed together; the stored values are 1 for live, movies and
        // series and 0 for on-demand.
        String[] keys = {"live_player", "movies_player", "series_player", "ondemand_player"};
        int[] spinners = {R.id.spinner_live, R.id.spinner_movies, R.id.spinner_series, R.id.spinner_ondemand};
        int[] stored = {1, 1, 1, 0};
        for (int i = 0; i < 4; i++) {
            AppUtils.editor.putInt(keys[i], stored[i]).commit();
        }
        View root = open(R.id.menu_player);
        PlayerFragment f = (PlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and reattaching rebuilds the fragment's view, so the spinners show values read
        // from preferences, not kept view state.
        main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(2, f.mLiveSpinner.getCount());
        root = f.getView();
        for (int i = 0; i < 4; i++) {
            Spinner spinner = root.findViewById(spinners[i]);
            assertEquals(stored[i], spinner.getSelectedItemPosition());
            // 1 - stored flips each choice between 0 and 1, and the new index is stored right
            // after selection.
            spinner.setSelection(1 - stored[i]);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1 - stored[i], AppUtils.preferences.getInt(keys[i], -1));
        }
        // After the flip live_player is 0, and with that choice the live menu starts
        // LiveActivityVlc.
        click(main.findViewById(R.id.menu_live));
        assertEquals(LiveActivityVlc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
