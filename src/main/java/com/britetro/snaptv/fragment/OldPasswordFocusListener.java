package com.britetro.snaptv.fragment;

import android.view.View;

class OldPasswordFocusListener implements View.OnFocusChangeListener {

    final UserSettingsFragment fragment;

    OldPasswordFocusListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.showKeyboard(v);
        }
    }
}
