/*
 * Assigns PlayerFragment's four spinner fields from views looked up by id in the inflated layout,
 * and clears them again on unbind. Each lookup is required, so a missing id or a view of another
 * type makes construction fail instead of leaving a null field. The target reference doubles as a
 * guard, so unbind can run only once.
 */
package com.britetro.snaptv.fragment;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

public class PlayerFragment_ViewBinding implements Unbinder {
  private PlayerFragment target;

  public PlayerFragment_ViewBinding(PlayerFragment target, View source) {
    this.target = target;

    target.mLiveSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_live, "field 'mLiveSpinner'", Spinner.class);
    target.mMoviesSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_movies, "field 'mMoviesSpinner'", Spinner.class);
    target.mSeriesSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_series, "field 'mSeriesSpinner'", Spinner.class);
    target.mOnDemandSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_ondemand, "field 'mOnDemandSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    PlayerFragment target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveSpinner = null;
    target.mMoviesSpinner = null;
    target.mSeriesSpinner = null;
    target.mOnDemandSpinner = null;
  }
}
