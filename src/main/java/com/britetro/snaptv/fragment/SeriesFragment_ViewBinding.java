/*
 * Looks up the grid, the category radio group and the search view for SeriesFragment by id, and
 * assigns them to its package-private fields. It fails at once if any of them is absent or of the
 * wrong type. unbind nulls the same three fields and drops its own target, so a second unbind
 * throws.
 */
package com.britetro.snaptv.fragment;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.leanback.widget.HorizontalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

public class SeriesFragment_ViewBinding implements Unbinder {
  private SeriesFragment target;

  public SeriesFragment_ViewBinding(SeriesFragment target, View source) {
    this.target = target;

    target.mSeriesRV = Utils.findRequiredViewAsType(source, R.id.rv_movies, "field 'mSeriesRV'", HorizontalGridView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.pac_content, "field 'radioGroup'", RadioGroup.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    SeriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeriesRV = null;
    target.radioGroup = null;
    target.searchView = null;
  }
}
