/*
 * Adds nothing to PasswordFocusListener's keyboard-on-focus behaviour.
 */
package com.britetro.snaptv.fragment;

class ConfirmPasswordFocusListener extends PasswordFocusListener {

    ConfirmPasswordFocusListener(UserSettingsFragment fragment) {
        super(fragment);
    }
}
