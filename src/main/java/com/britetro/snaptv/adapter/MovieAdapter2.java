/*
 * Binds a list of Channel items into a RecyclerView of poster cards. setMovies stores the list and
 * triggers a full rebind, onCreateViewHolder inflates movie_item, and onBindViewHolder sets the
 * name and loads the image URL with Glide. Each holder passes clicks, with its adapter position,
 * to the OnItemClickListener given at construction. It also hands focus changes to a
 * MovieFocusListener built from the holder and this adapter.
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

import com.bm.portal.tv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.britetro.snaptv.model.Channel;

import java.util.List;

public class MovieAdapter2 extends RecyclerView.Adapter<MovieAdapter2.MovieViewHolder> {
    private OnItemClickListener listener;
    private Context context;
    /**
     * Stays null until setMovies receives a non-null list, and getItemCount reports 0 until then,
     * so nothing is bound while the adapter is empty.
     */
    private List<Channel> movies = null;
    private LayoutInflater inflater;

    public MovieAdapter2(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (movies == null) {
            return 0;
        } else {
            return movies.size();
        }
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, final int position) {

        Channel movie = movies.get(position);
        // Resets the recycled poster first, so a holder reused from another row does not show its
        // old image while Glide loads the new one.
        holder.poster.setImageResource(R.drawable.no_image);
        try {
            // Images are center-cropped and decoded at 300x250. They are cached on disk in both
            // source and transformed form and requested at high priority, and no_image shows while
            // loading and when loading fails.
            final RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .override(300, 250)
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            RequestBuilder<Drawable> request = Glide.with(context)
                    .load(movie.getImage());
            request.apply(requestOptions);

            request.into(holder.poster);
        } catch (Exception e) {

        }
        // Runs after the try block, so the title is set even when building the image request
        // throws.
        holder.title.setText(movie.getName());

    }

    public void setMovies(List<Channel> movies) {
        // A null list is ignored and the previous data stays, but notifyDataSetChanged still runs,
        // so a null call only rebinds the existing items.
        if (movies != null)
            this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.movie_item, parent, false);
        return new MovieViewHolder(view);
    }

    public Channel getItem(int position) {
        return movies.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView poster;
        TextView title;

        public MovieViewHolder(View itemView) {
            super(itemView);

            poster = itemView.findViewById(R.id.iv_poster);
            title = itemView.findViewById(R.id.movie_name);

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(new MovieFocusListener(this, MovieAdapter2.this));
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item is being
            // removed or a layout is pending, and the listener receives that value unchanged.
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }
    }
}
