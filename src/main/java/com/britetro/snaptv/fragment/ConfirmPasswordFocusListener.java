package com.britetro.snaptv.fragment;

import android.view.View;

class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {

    final UserSettingsFragment fragment;

    ConfirmPasswordFocusListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.showKeyboard(v);
        }
    }
}
