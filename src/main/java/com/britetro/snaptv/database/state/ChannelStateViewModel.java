/*
 * Saves state rows on Loader's thread. Loads use the same single thread, so a write queued before
 * a load is always seen by that load.
 */
package com.britetro.snaptv.database.state;

import androidx.lifecycle.ViewModel;

import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.model.ChannelState;

import java.util.List;

public class ChannelStateViewModel extends ViewModel {

    private final ChannelStateDao dao;

    public ChannelStateViewModel(ChannelStateDao dao) {
        this.dao = dao;
    }

    public void insertState(ChannelState state) {
        Loader.EXECUTOR.execute(() -> dao.insert(state));
    }

    public void insertStates(List<ChannelState> states) {
        Loader.EXECUTOR.execute(() -> dao.insertAll(states));
    }
}
