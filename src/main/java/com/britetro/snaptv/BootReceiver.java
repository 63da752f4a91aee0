/*
 * Listens for the boot-completed broadcast and launches MainActivity in a new task, unless the
 * stored "runOnStartUp" flag is false. A missing flag counts as true, so the app starts after boot
 * by default.
 */
package com.britetro.snaptv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britetro.snaptv.activities.MainActivity;
import com.britetro.snaptv.utils.AppUtils;

/** Starts the app after the device boots, unless the user turned "run on start" off. */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && AppUtils.preferences.getBoolean("runOnStartUp", true)) {
            // NEW_TASK is needed because a receiver's context is not an activity, so the launched
            // screen needs a task of its own.
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
