/*
 * Handles the string reply to an update check for UserSettingsFragment. The body is parsed as
 * JSON. A status of success opens a custom dialog with update and cancel buttons, and any other
 * status shows the server's message as a toast. Text that cannot be parsed is logged and shows
 * update_failed. The update button gets an UpdateClickListener that carries this callback, the
 * dialog and the parsed JSON.
 */
package com.britetro.snaptv.fragment;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.bm.portal.tv.R;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateResponseCallback implements Response.Listener<String> {

    final UserSettingsFragment fragment;

    UpdateResponseCallback(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {

        // A fragment that the user has left shows nothing.
        if (response != null && fragment.isAdded()) {

            try {
                JSONObject json = new JSONObject(response);


                // optString returns an empty string for a missing key, so a reply without status
                // takes the toast branch instead of throwing.
                if (json.optString("status").equals("success")) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getContext());
                    // Inflated without a parent, because the dialog supplies its own container
                    // through setView.
                    View dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_message, null);
                    Button yesButton = dialogView.findViewById(R.id.yes_button);
                    Button cancelButton = dialogView.findViewById(R.id.cancel_button);
                    TextView title = dialogView.findViewById(R.id.dialog_title);
                    TextView message = dialogView.findViewById(R.id.dialog_text);


                    yesButton.setText(fragment.getResources().getString(R.string.update));

                    message.setText(fragment.getResources().getString(R.string.update_message));

                    title.setText(fragment.getResources().getString(R.string.update_message_title));

                    dialogBuilder.setView(dialogView);
                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();


                    yesButton.setOnClickListener(new UpdateClickListener(this, alertDialog, json));

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    // A reply without a message field shows an empty toast.
                    Toast.makeText(fragment.getContext(), json.optString("message"), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                Log.e("TAG", e.getMessage());
                e.printStackTrace();
                fragment.showToast(fragment.getString(R.string.update_failed));
            }

        }
    }
}
