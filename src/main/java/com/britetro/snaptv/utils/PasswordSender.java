/*
 * Wraps the code in a plain-text ACTION_SEND intent and starts it through an untitled chooser, so
 * the user picks the app that receives it.
 */
package com.britetro.snaptv.utils;

import android.content.Context;
import android.content.Intent;

/** Sends a code out of the app through the system's share sheet. */
public class PasswordSender {

    private final Context context;

    public PasswordSender(Context context) {
        this.context = context;
    }

    public void send(String code) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, code);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
