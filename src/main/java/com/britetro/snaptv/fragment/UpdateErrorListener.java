/*
 * Reports a failed update check with a toast, but only while the fragment is still attached, since
 * getString needs its context and the reply may arrive after it left.
 */
package com.britetro.snaptv.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.portal.tv.R;

class UpdateErrorListener implements Response.ErrorListener {

    final UserSettingsFragment fragment;

    UpdateErrorListener(UserSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.isAdded()) {
            fragment.showToast(fragment.getString(R.string.update_failed));
        }
    }
}
