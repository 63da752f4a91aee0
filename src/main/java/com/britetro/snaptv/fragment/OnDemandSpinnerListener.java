/*
 * Saves the chosen spinner position under ondemand_player, committing synchronously so it's on
 * disk at once; clearing the selection leaves the stored value as it was.
 */
package com.britetro.snaptv.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.britetro.snaptv.utils.AppUtils;

class OnDemandSpinnerListener implements AdapterView.OnItemSelectedListener {

    OnDemandSpinnerListener(PlayerFragment fragment) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.editor.putInt("ondemand_player", position);
        AppUtils.editor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
