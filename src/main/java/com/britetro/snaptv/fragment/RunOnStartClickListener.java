/*
 * On each click, saves the run-on-start checkbox's checked value at that moment under
 * runOnStartUp, committing synchronously.
 */
package com.britetro.snaptv.fragment;

import android.view.View;

import com.britetro.snaptv.utils.AppUtils;

class RunOnStartClickListener implements View.OnClickListener {

    final UserSettingsFragment fragment;

    RunOnStartClickListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppUtils.editor.putBoolean("runOnStartUp", fragment.mRunOnStartCheckBox.isChecked());
        AppUtils.editor.commit();
    }
}
