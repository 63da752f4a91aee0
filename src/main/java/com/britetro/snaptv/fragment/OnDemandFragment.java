/*
 * Lists on-demand channels in a three-row horizontal grid and starts playback when one is picked.
 * onViewCreated gets ChannelViewModel from the injected factory, sets up MovieAdapter2, starts
 * loading VOD data observed by a VodObserver, and reads the stored player choice. A click reads
 * the name, image and stream id from the adapter, builds a stream link for a window starting 20
 * hours back, and opens one of two player activities.
 */
package com.britetro.snaptv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.portal.tv.R;
import com.britetro.snaptv.activities.VodActivity;
import com.britetro.snaptv.activities.VodVlcActivity;
import com.britetro.snaptv.adapter.MovieAdapter2;
import com.britetro.snaptv.database.channel.ChannelViewModel;
import com.britetro.snaptv.utils.AppUtils;
import com.britetro.snaptv.utils.StreamUrls;
import com.britetro.snaptv.viewmodel.ViewModelFactory;

import dagger.android.support.AndroidSupportInjection;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class OnDemandFragment extends BaseFragment implements MovieAdapter2.OnItemClickListener {

    MovieAdapter2 vodAdapter;

    private ChannelViewModel vodViewModel;

    RecyclerView mRecyclerView;

    /**
     * 0 selects VodVlcActivity with a ts stream, and any other value, including the default 1,
     * selects VodActivity with m3u8.
     */
    private int playerType;

    @Inject
    ViewModelFactory viewModelFactory;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vodViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelViewModel.class);
        setupVodList();
        observeVod();
        // Read from preferences on every view creation, so a changed setting takes effect when the
        // view is recreated.
        playerType = AppUtils.preferences.getInt("ondemand_player", 1);
    }


    private void observeVod() {
        vodViewModel.loadVod();
        vodViewModel.getVod().observe(getViewLifecycleOwner(), new VodObserver(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidSupportInjection.inject(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent;

        String streamId;
        String extension;

        if (playerType == 0) {
            intent = new Intent(getActivity(), VodVlcActivity.class);
            intent.putExtra("movie", "onDemand");
            intent.putExtra("name", vodAdapter.getItem(position).getName());
            intent.putExtra("image", vodAdapter.getItem(position).getImage());
            streamId = String.valueOf(vodAdapter.getItem(position).getStreamId());
            extension = "ts";
        } else {
            intent = new Intent(getActivity(), VodActivity.class);
            intent.putExtra("movie", "onDemand");
            intent.putExtra("name", vodAdapter.getItem(position).getName());
            intent.putExtra("image", vodAdapter.getItem(position).getImage());

            streamId = String.valueOf(vodAdapter.getItem(position).getStreamId());
            extension = "m3u8";
        }

        String videoUrl = buildLink(streamId, extension);

        intent.putExtra("link", videoUrl);

        startActivity(intent);

    }

    private String buildLink(String streamId, String extension) {
        // Duration is given in minutes, so 20 hours gives 1200.
        long duration = TimeUnit.HOURS.toMinutes(20);
        // The calendar uses the GMT+01:00 zone, so the formatted hour follows that zone's clock
        // rather than the device's.
        Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
        startTime.setTimeInMillis(startTime.getTimeInMillis() - TimeUnit.HOURS.toMillis(20));
        // kk renders hours as 1 to 24, so midnight appears as 24, not 00; the result has the form
        // year-month-day:hour-minute.
        String start = DateFormat.format("yyyy-MM-dd:kk-mm", startTime).toString();
        // streamId, the start text, "1200" and the extension are passed to StreamUrls.buildUrl,
        // and its result becomes the link extra.
        return StreamUrls.buildUrl(streamId, start, String.valueOf(duration), extension);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ondemand;
    }

    public void setupVodList() {
        vodAdapter = new MovieAdapter2(getActivity(), this);
        // Three spans on a horizontal grid means three rows that scroll sideways.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(vodAdapter);
        mRecyclerView.setHasFixedSize(true);
    }
}
