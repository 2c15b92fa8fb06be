/*
 * A Room database class that exposes the voice-record DAO and hands out one shared instance per
 * process, backed by the file mzb_room.db.
 */
package com.lorralia.meizhu.app;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lorralia.meizhu.fragment.my.voice.MQVoiceBeanDao;

public abstract class MyRoomDataBase extends RoomDatabase {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MyRoomDataBase INSTANCE;

    public abstract MQVoiceBeanDao mqVoiceBeanDao();

    public static MyRoomDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MyRoomDataBase.class) {
                if (INSTANCE == null) {
                    // The application context is used so the database does not hold on to the
                    // caller's context.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), MyRoomDataBase.class, "mzb_room.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
