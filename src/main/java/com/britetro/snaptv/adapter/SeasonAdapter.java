/*
 * Feeds a list of Episode objects to an AdapterView, with one live_group_item row per episode
 * showing its number and title. getView reuses a recycled row when it carries a ViewHolder tag.
 * Otherwise it inflates a new row, and the new holder binds its TextViews through ButterKnife.
 */
package com.britetro.snaptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bm.portal.tv.R;
import com.britetro.snaptv.model.Episode;

import java.util.List;

public class SeasonAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Episode> episodes;

    public SeasonAdapter(Context context, List<Episode> episodeSeasons) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.episodes = episodeSeasons;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        if (episodes != null) {
            return episodes.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        // Checking the tag as well means a recycled view that holds no ViewHolder is replaced
        // instead of yielding a null holder.
        if (view == null || view.getTag() == null) {
            // With a null parent, the layout parameters of the XML root are not applied.
            view = inflater.inflate(R.layout.live_group_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // getItem has no bounds check, so position must stay below getCount.
        Episode episode = (Episode) getItem(position);

        viewHolder.episodeName.setText(episode.getTitle());
        viewHolder.episodeNum.setText(episode.getEpisodeNum());

        return view;
    }


    class ViewHolder {

        TextView episodeNum;

        TextView episodeName;

        public ViewHolder(View view) {
            // Fills episodeNum and episodeName through SeasonAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
