/*
 * Launcher screen that shows an activation form until an account is stored, then a home menu.
 * Activation sends the typed code and AppUtils.macAddress on Loader's executor and passes the
 * answer back to the UI thread. A success answer has its account fields written to preferences,
 * and the home panel then replaces the form. Menu entries either start a live-TV activity or swap
 * a fragment into the container.
 */
package com.britetro.snaptv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bm.portal.tv.R;
import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.fragment.MoviesFragment;
import com.britetro.snaptv.fragment.OnDemandFragment;
import com.britetro.snaptv.fragment.PlayerFragment;
import com.britetro.snaptv.fragment.SeriesFragment;
import com.britetro.snaptv.fragment.UserInfoFragment;
import com.britetro.snaptv.fragment.UserSettingsFragment;
import com.britetro.snaptv.network.ApiService;
import com.britetro.snaptv.network.RetrofitClient;
import com.britetro.snaptv.utils.AppUtils;

import java.util.Map;

/** The launcher: activates the device once, then shows the home menu. */
public class MainActivity extends BaseActivity {

    /**
     * Fields copied from a successful answer into preferences. A stored "username" is later what
     * onCreate takes as proof of activation.
     */
    private static final String[] ACCOUNT_KEYS = {"username", "password", "exp_date", "created_at", "is_trial"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.activate).setOnClickListener(v -> activate());
        // The "live_player" preference picks the screen: 1 opens the ExoPlayer one, and any other
        // value, including the default 0, opens the VLC one.
        findViewById(R.id.menu_live).setOnClickListener(v -> startActivity(new Intent(this,
                AppUtils.preferences.getInt("live_player", 0) == 1 ? LiveActivity.class : LiveActivityVlc.class)));
        findViewById(R.id.menu_movies).setOnClickListener(v -> show(new MoviesFragment()));
        findViewById(R.id.menu_series).setOnClickListener(v -> show(new SeriesFragment()));
        findViewById(R.id.menu_ondemand).setOnClickListener(v -> show(new OnDemandFragment()));
        findViewById(R.id.menu_account).setOnClickListener(v -> show(new UserInfoFragment()));
        findViewById(R.id.menu_settings).setOnClickListener(v -> show(new UserSettingsFragment()));
        findViewById(R.id.menu_player).setOnClickListener(v -> show(new PlayerFragment()));
        // A stored username means activation succeeded on an earlier run, so the form is skipped
        // and the home panel is shown at once.
        if (AppUtils.preferences.contains("username")) {
            showHome();
        }
    }

    private void activate() {
        String code = ((EditText) findViewById(R.id.activation_code)).getText().toString().trim();
        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        // The network call runs off the main thread. The answer is handed back with runOnUiThread
        // because only that thread may touch views.
        Loader.EXECUTOR.execute(() -> {
            Map<String, String> answer = Loader.fetch(api.activate(code, AppUtils.macAddress));
            runOnUiThread(() -> onActivated(answer));
        });
    }

    private void onActivated(Map<String, String> answer) {
        TextView message = findViewById(R.id.activation_message);
        // A null answer is shown as an unreachable server.
        if (answer == null) {
            message.setText(R.string.server_unreachable);
        } else if ("success".equals(answer.get("status"))) {
            for (String key : ACCOUNT_KEYS) {
                // A key absent from the answer removes that preference, since putString with null
                // acts as a removal.
                AppUtils.editor.putString(key, answer.get(key));
            }
            // commit writes synchronously, so the username is on disk before the home panel
            // appears.
            AppUtils.editor.commit();
            showHome();
        } else {
            message.setText(answer.get("message"));
        }
    }

    private void showHome() {
        findViewById(R.id.activation).setVisibility(View.GONE);
        findViewById(R.id.home).setVisibility(View.VISIBLE);
        // Focus goes to the live entry, so remote-control navigation starts on the menu.
        findViewById(R.id.menu_live).requestFocus();
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment the container held, so only one menu fragment is shown
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
