/*
 * Drives the launch screen under Robolectric against the ServerStub that TestSupport starts. One
 * test prints the visible texts and checks that the activation panel shows. The other enters an
 * unknown code and waits for the server's error text. It then enters a known code and checks that
 * the home view appears, that the account and expiry are saved, and that a new launch skips
 * activation.
 */
package com.britetro.snaptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.portal.tv.R;
import com.britetro.snaptv.activities.MainActivity;
import com.britetro.snaptv.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start: README's start command runs firstScreen, which prints what the launcher shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Resets the shared statics first, so a database or Retrofit client left by an earlier
        // test does not leak in.
        TestSupport.setUp();
    }

    @Test
    public void firstScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        List<String> texts = new ArrayList<>();
        TestSupport.texts(activity.findViewById(android.R.id.content), texts);
        System.out.println("First screen: " + texts);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activation).getVisibility());
    }

    @Test
    public void codeActivatesAndUnknownCodeShowsServerMessage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        EditText code = activity.findViewById(R.id.activation_code);
        TextView message = activity.findViewById(R.id.activation_message);
        code.setText("000");
        activity.findViewById(R.id.activate).performClick();
        // The reply comes back on a background call whose callback is posted to the main looper,
        // so the test spins that looper until text appears.
        TestSupport.await(() -> message.getText().length() > 0);
        assertEquals("Invalid activation code", message.getText().toString());

        code.setText("1234567890");
        activity.findViewById(R.id.activate).performClick();
        TestSupport.await(() -> activity.findViewById(R.id.home).getVisibility() == View.VISIBLE);
        assertEquals("alice", AppUtils.preferences.getString("username", ""));
        assertEquals("2027-12-31", AppUtils.preferences.getString("exp_date", ""));
        // A fresh activity reads the saved preferences, so activation stays hidden on the next
        // start.
        assertTrue(Robolectric.setupActivity(MainActivity.class).findViewById(R.id.activation).getVisibility() == View.GONE);
    }
}
