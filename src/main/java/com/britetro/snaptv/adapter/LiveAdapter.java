/*
 * List adapter for live channels with name search. It keeps the full list and a shown list, and
 * setChannels makes both the same list. The filter matches a case-insensitive substring against
 * the full list on a worker thread, then publishes the matches as the shown list. Positions,
 * channel numbers and getItem all refer to the shown list.
 */
package com.britetro.snaptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bm.portal.tv.R;
import com.britetro.snaptv.model.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiveAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private List<Channel> channels = new ArrayList<>();
    /**
     * Either the very same list as channels, when no filter applies, or the latest filter result.
     */
    private List<Channel> shown = new ArrayList<>();

    public LiveAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, and setting it also clears any active filter, since shown
     * becomes this list.
     */
    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        this.shown = channels;
        notifyDataSetChanged();
    }

    public Channel getChannel(int position) {
        return getItem(position);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Channel getItem(int position) {
        // Null for a position outside the shown list, such as a typed channel number 0.
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.live_channel_item, parent, false);
        }
        // The number shown is the row's position in the shown list plus one, so a channel's number
        // changes while a filter is active.
        Channel channel = shown.get(position);
        ((TextView) view.findViewById(R.id.channel_number)).setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.channel_name)).setText(channel.getName());
        // Both markers are set either way, because a recycled row may still show the previous
        // channel's state.
        view.findViewById(R.id.channel_favorite).setVisibility(channel.isFavorite() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.channel_lock).setVisibility(channel.isLocked() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // channels is read once into a local, so a setChannels during filtering cannot
                // swap the list partway through the loop.
                List<Channel> all = channels;
                List<Channel> found = new ArrayList<>();
                // Locale.ROOT keeps lowercasing independent of the device language.
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (Channel channel : all) {
                    // For example, "news" matches "News 24" but not "Sport". String.valueOf turns
                    // a null name into "null", so such a channel matches queries like "nul"
                    // instead of throwing.
                    if (query.isEmpty() || String.valueOf(channel.getName()).toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(channel);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty or null query returns the full list itself, not a copy, so shown and
                // channels become the same list again.
                results.values = query.isEmpty() ? all : found;
                results.count = ((List<?>) results.values).size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. Replacing shown and then notifying redraws the list
                // with the new count.
                shown = (List<Channel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
