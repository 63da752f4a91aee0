/*
 * Connects SeasonAdapter.ViewHolder fields to its row layout: the constructor looks up group_num
 * and group_name as TextViews and stores them on the holder, and unbind detaches the target and
 * nulls both fields.
 */
package com.britetro.snaptv.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

public class SeasonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SeasonAdapter.ViewHolder target;

  public SeasonAdapter$ViewHolder_ViewBinding(SeasonAdapter.ViewHolder target, View source) {
    this.target = target;

    target.episodeNum = Utils.findRequiredViewAsType(source, R.id.group_num, "field 'episodeNum'", TextView.class);
    target.episodeName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'episodeName'", TextView.class);
  }

  @Override
  public void unbind() {
    SeasonAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.episodeNum = null;
    target.episodeName = null;
  }
}
