/*
 * Shows Series entries as poster cards in a RecyclerView, reusing the movie_item layout. setSeries
 * replaces the list and rebinds everything. Each bind sets the title and loads the cover with
 * Glide into a center-cropped 300x250 image. Holders are bound through ButterKnife, pass clicks
 * with their adapter position to the listener, and report focus changes to a SeriesFocusListener
 * that also receives this adapter.
 */
package com.britetro.snaptv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bm.portal.tv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.britetro.snaptv.model.Series;

import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder> {

    private List<Series> series;
    private Context context;
    private OnItemClickListener listener;

    public SeriesAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Null until setSeries runs, and counted as empty until then.
        if (series == null) {
            return 0;
        }
        return series.size();
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, final int position) {

        // The local variable shadows the field, which is why the list is read through this.series.
        Series series = this.series.get(position);

        holder.movieTitle.setText(series.getTitle());
        holder.movieTitle.setVisibility(View.VISIBLE);

        String poster = series.getCover();

        // Unlike MovieAdapter2, no disk cache strategy or priority is set, so Glide's defaults
        // apply; no_image shows while loading and on error.
        final RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(300, 250)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image);

        RequestBuilder<Drawable> request = Glide.with(context)
                .load(poster);
        request.apply(requestOptions);

        request.into(holder.movieImageView);

    }


    public void setSeries(List<Series> series) {
        // Unlike MovieAdapter2.setMovies, a null list is stored as given, which empties the grid.
        this.series = series;
        notifyDataSetChanged();
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, as RecyclerView expects.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_item, parent, false);
        return new SeriesViewHolder(view);
    }

    /**
     * Has no bounds or null check, so it is valid only for positions below getItemCount.
     */
    public Series getItem(int position) {
        return series.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class SeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView movieTitle;

        ImageView movieImageView;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(new SeriesFocusListener(this, SeriesAdapter.this));
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
