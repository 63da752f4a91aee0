/*
 * Gives the holder's item view a focus effect: on focus it is scaled to 1.1 and raised by 8 dp,
 * and on blur both go back to 1.0 and 0.
 */
package com.britetro.snaptv.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.snaptv.utils.AppUtils;

/** Enlarges and raises the focused card; its size comes back on blur. */
class MovieFocusListener implements View.OnFocusChangeListener {

    private final View card;

    MovieFocusListener(RecyclerView.ViewHolder holder, RecyclerView.Adapter<?> adapter) {
        card = holder.itemView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Scaling works around the view's pivot, which is its centre by default, and doesn't
        // change layout, so a 200 px card draws 220 px wide without moving its neighbours.
        float scale = hasFocus ? 1.1f : 1.0f;
        card.setScaleX(scale);
        card.setScaleY(scale);
        card.setElevation(hasFocus ? AppUtils.dpToPx(card.getContext(), 8) : 0);
    }
}
