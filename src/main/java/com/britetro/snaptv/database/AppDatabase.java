/*
 * Room database with the saved channel and category states as its only table, built once per
 * process and shared by every caller.
 */
package com.britetro.snaptv.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.britetro.snaptv.database.state.ChannelStateDao;
import com.britetro.snaptv.model.ChannelState;

@Database(entities = {ChannelState.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract ChannelStateDao channelStateDao();

    // Synchronized so two threads can't each build a database; the application context keeps the
    // instance from holding an activity. No migrations are added, so the schema stays at version
    // 1.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "snaptv.db").build();
        }
        return instance;
    }
}
