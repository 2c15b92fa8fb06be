/*
 * Declares the Room queries on table mzb_voice: a watched read and a one-time read of all rows,
 * plus a batch insert and a delete that only run once their Completable is subscribed.
 */
package com.lorralia.meizhu.fragment.my.voice;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * data access object
 */
@Dao
public interface MQVoiceBeanDao {
    @Query("SELECT * FROM mzb_voice")
    Flowable<List<MQVoiceBean>> getAll();

    //可以是任何一个SELECT的方法，只要在from后面加上表名
    @Query("SELECT * FROM mzb_voice")
    List<MQVoiceBean> getAll2();

    /**
     * Any conflict fails the whole call, and no row from it is kept.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    Completable insertAll(MQVoiceBean... users);

    @Delete
    Completable delete(MQVoiceBean user);
}
