/*
 * Binds OnDemandFragment.mRecyclerView to movies_list_recycler in the fragment's layout, failing
 * at bind time if that view is missing or is not a RecyclerView. unbind nulls the field, and a
 * second call throws.
 */
package com.britetro.snaptv.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

public class OnDemandFragment_ViewBinding implements Unbinder {
  private OnDemandFragment target;

  public OnDemandFragment_ViewBinding(OnDemandFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.movies_list_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OnDemandFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
