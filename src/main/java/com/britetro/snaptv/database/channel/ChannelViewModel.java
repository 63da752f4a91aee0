/*
 * Keeps three channel lists, one category's channels, all channels and on-demand items, each
 * filled by its own server call on Loader's thread. Live channel loads also take each channel's
 * saved favourite and lock from the state table, while on-demand items are posted as the server
 * sends them. updateChannel re-publishes a list after one of its channels changed.
 */
package com.britetro.snaptv.database.channel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.database.state.ChannelStateDao;
import com.britetro.snaptv.model.Channel;
import com.britetro.snaptv.model.ChannelState;
import com.britetro.snaptv.network.ApiService;
import com.britetro.snaptv.utils.AppUtils;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class ChannelViewModel extends ViewModel {

    private final ApiService api;
    private final ChannelStateDao dao;
    private final MutableLiveData<List<Channel>> channels = new MutableLiveData<>();
    private final MutableLiveData<List<Channel>> allChannels = new MutableLiveData<>();
    private final MutableLiveData<List<Channel>> vod = new MutableLiveData<>();

    public ChannelViewModel(ApiService api, ChannelStateDao dao) {
        this.api = api;
        this.dao = dao;
    }

    public LiveData<List<Channel>> getChannels() {
        return channels;
    }

    public LiveData<List<Channel>> getAllChannels() {
        return allChannels;
    }

    public LiveData<List<Channel>> getVod() {
        return vod;
    }

    public void loadChannels(String categoryId) {
        load(api.getChannels(AppUtils.username(), AppUtils.password(), categoryId), channels);
    }

    public void loadAllChannels() {
        // Same path as loadChannels but with no category, posting into the separate allChannels
        // list.
        load(api.getChannels(AppUtils.username(), AppUtils.password(), null), allChannels);
    }

    public void loadVod() {
        Loader.load(api.getOnDemand(AppUtils.username(), AppUtils.password()), vod);
    }

    /** The channel's new lock or favourite is shown by the list that holds it. */
    public void updateChannel(Channel channel) {
        // Setting the same list again makes LiveData notify observers; setValue means this must
        // run on the main thread, and contains finds the channel through Channel's equals.
        for (MutableLiveData<List<Channel>> list : Arrays.asList(channels, allChannels)) {
            if (list.getValue() != null && list.getValue().contains(channel)) {
                list.setValue(list.getValue());
            }
        }
    }

    /** Channels in the server's order, with the lock and favourite the user saved. */
    private void load(Call<List<Channel>> call, MutableLiveData<List<Channel>> target) {
        Loader.EXECUTOR.execute(() -> {
            List<Channel> list = Loader.fetch(call);
            if (list == null) {
                return;
            }
            // States of type 1 are matched by the stream id as a string, so stream id 42 matches a
            // state id "42"; when several match, the last one wins.
            List<ChannelState> states = dao.getByType(1);
            for (int i = 0; i < list.size(); i++) {
                Channel channel = list.get(i);
                // Position is just the server index; unlike categories, this list is never
                // re-sorted.
                channel.setPosition(i);
                for (ChannelState state : states) {
                    if (state.getId().equals(String.valueOf(channel.getStreamId()))) {
                        channel.setFavorite(state.isFavorite());
                        channel.setLocked(state.isLocked());
                    }
                }
            }
            target.postValue(list);
        });
    }
}
