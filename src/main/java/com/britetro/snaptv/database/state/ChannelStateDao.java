/*
 * Room access to the saved state rows: read all rows of one type, or insert one or many. An insert
 * whose key already exists replaces that row, so saving a state twice leaves one row. The calls
 * block, so callers run them on Loader's thread.
 */
package com.britetro.snaptv.database.state;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.britetro.snaptv.model.ChannelState;

import java.util.List;

@Dao
public interface ChannelStateDao {

    @Query("SELECT * FROM channel_state WHERE type = :type")
    List<ChannelState> getByType(int type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChannelState state);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ChannelState> states);
}
