/*
 * Adds nothing to PasswordFocusListener's keyboard-on-focus behaviour.
 */
package com.britetro.snaptv.fragment;

class OldPasswordFocusListener extends PasswordFocusListener {

    OldPasswordFocusListener(UserSettingsFragment fragment) {
        super(fragment);
    }
}
