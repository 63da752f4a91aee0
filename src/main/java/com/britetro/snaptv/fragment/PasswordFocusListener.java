/*
 * Opens the soft keyboard through the fragment whenever the watched field gains focus; losing
 * focus does nothing.
 */
package com.britetro.snaptv.fragment;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {

    final UserSettingsFragment fragment;

    PasswordFocusListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.showKeyboard(v);
        }
    }
}
