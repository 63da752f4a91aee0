/*
 * Connects SeriesAdapter.SeriesViewHolder to its item layout: the constructor finds movie_name as
 * a TextView and iv_poster as an ImageView and assigns them, and unbind clears both and detaches
 * the target.
 */
package com.britetro.snaptv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

public class SeriesAdapter$SeriesViewHolder_ViewBinding implements Unbinder {
  private SeriesAdapter.SeriesViewHolder target;

  public SeriesAdapter$SeriesViewHolder_ViewBinding(SeriesAdapter.SeriesViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the view is missing or has another
    // type, so a layout mismatch shows up at bind time.
    target.movieTitle = Utils.findRequiredViewAsType(source, R.id.movie_name, "field 'movieTitle'", TextView.class);
    target.movieImageView = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'movieImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SeriesAdapter.SeriesViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.movieTitle = null;
    target.movieImageView = null;
  }
}
