/*
 * Closes the reset dialog and changes nothing, leaving preferences and saved states untouched.
 */
package com.britetro.snaptv.fragment;

import android.app.AlertDialog;
import android.view.View;

class ResetCancelListener implements View.OnClickListener {

    final AlertDialog dialog;

    ResetCancelListener(UserSettingsFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
