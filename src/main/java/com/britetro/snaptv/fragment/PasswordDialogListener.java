/*
 * Checks the typed password against the one saved in preferences before letting the user reach the
 * reset dialog.
 */
package com.britetro.snaptv.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.bm.portal.tv.R;
import com.britetro.snaptv.utils.AppUtils;

class PasswordDialogListener implements View.OnClickListener {

    final UserSettingsFragment fragment;
    final EditText passwordEditText;
    final AlertDialog dialog;

    PasswordDialogListener(UserSettingsFragment fragment, EditText passwordEditText, AlertDialog dialog) {
        this.fragment = fragment;
        this.passwordEditText = passwordEditText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Surrounding spaces are trimmed, so " abc " matches a saved "abc".
        String password = passwordEditText.getText().toString().trim();
        if (password.equals(AppUtils.preferences.getString("user_password", ""))) {
            // The check dialog closes only on a match; on a mismatch it stays open for another try
            // and a toast explains why.
            dialog.dismiss();
            fragment.showResetDialog();
        } else {
            fragment.showToast(fragment.getString(R.string.wrong_old_password));
        }
    }
}
