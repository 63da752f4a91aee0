/*
 * Assigns MoviesFragment's view fields from its inflated layout: rv_movies as the
 * HorizontalGridView, pac_content as the RadioGroup and search_view as the SearchView. Each lookup
 * fails if the view is absent or has another type. unbind drops the target and nulls the three
 * fields, and a second call throws.
 */
package com.britetro.snaptv.fragment;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.leanback.widget.HorizontalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

public class MoviesFragment_ViewBinding implements Unbinder {
  private MoviesFragment target;

  public MoviesFragment_ViewBinding(MoviesFragment target, View source) {
    this.target = target;

    target.mMoviesRV = Utils.findRequiredViewAsType(source, R.id.rv_movies, "field 'mMoviesRV'", HorizontalGridView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.pac_content, "field 'radioGroup'", RadioGroup.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    MoviesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMoviesRV = null;
    target.radioGroup = null;
    target.searchView = null;
  }
}
