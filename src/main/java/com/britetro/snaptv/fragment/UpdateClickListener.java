/*
 * Opens the update link from the server's answer in whichever app handles that URL, then closes
 * the update dialog.
 */
package com.britetro.snaptv.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

class UpdateClickListener implements View.OnClickListener {

    final UpdateResponseCallback callback;
    final AlertDialog dialog;
    final JSONObject answer;

    UpdateClickListener(UpdateResponseCallback callback, AlertDialog dialog, JSONObject answer) {
        this.callback = callback;
        this.dialog = dialog;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        // Started through the callback's fragment, with the answer's link value used as given.
        callback.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(answer.optString("link"))));
        dialog.dismiss();
    }
}
