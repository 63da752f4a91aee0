/*
 * Wipes all preferences and the saved state table, then restarts at MainActivity as the only
 * activity.
 */
package com.britetro.snaptv.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.britetro.snaptv.activities.MainActivity;
import com.britetro.snaptv.database.AppDatabase;
import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.utils.AppUtils;

class ResetConfirmListener implements View.OnClickListener {

    final UserSettingsFragment fragment;
    final AlertDialog dialog;

    ResetConfirmListener(UserSettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The application context is taken first so the background clear holds no fragment or
        // activity.
        Context context = fragment.requireContext().getApplicationContext();
        // commit writes at once, so the preferences are already empty when MainActivity starts.
        AppUtils.editor.clear().commit();
        // Runs on Loader's thread because Room refuses this on the main thread; any load queued
        // later runs after the wipe.
        Loader.EXECUTOR.execute(() -> AppDatabase.getInstance(context).clearAllTables());
        dialog.dismiss();
        // NEW_TASK with CLEAR_TASK finishes every activity in the task before MainActivity starts.
        fragment.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
