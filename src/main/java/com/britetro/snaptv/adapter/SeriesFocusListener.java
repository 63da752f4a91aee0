/*
 * Gives series cards exactly the movie card's focus effect, adding no behaviour of its own.
 */
package com.britetro.snaptv.adapter;

import androidx.recyclerview.widget.RecyclerView;

class SeriesFocusListener extends MovieFocusListener {

    SeriesFocusListener(RecyclerView.ViewHolder holder, RecyclerView.Adapter<?> adapter) {
        super(holder, adapter);
    }
}
