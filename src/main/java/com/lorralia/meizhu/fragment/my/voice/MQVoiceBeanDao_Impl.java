/*
 * Implements MQVoiceBeanDao against a RoomDatabase with explicit SQL for table mzb_voice. The
 * constructor builds one reusable insert adapter and one delete adapter, and insertAll and delete
 * run these inside a transaction when subscribed. getAll and getAll2 run the same six-column
 * SELECT and map each cursor row to a new MQVoiceBean in the same way. getAll wraps the read in a
 * Flowable that reruns when the table changes, while getAll2 reads once on the calling thread.
 */
package com.lorralia.meizhu.fragment.my.voice;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MQVoiceBeanDao_Impl implements MQVoiceBeanDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MQVoiceBean> __insertionAdapterOfMQVoiceBean;

  private final EntityDeletionOrUpdateAdapter<MQVoiceBean> __deletionAdapterOfMQVoiceBean;

  // Both adapters are built once and reused by every insertAll and delete call.
  public MQVoiceBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMQVoiceBean = new EntityInsertionAdapter<MQVoiceBean>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 follow the column list. nullif stores a uid of 0 as NULL rather than
        // 0, while a uid of 7 is inserted as 7.
        return "INSERT OR ABORT INTO `mzb_voice` (`uid`,`created_time`,`voice_money`,`voice_name`,`voice_content`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MQVoiceBean value) {
        stmt.bindLong(1, value.uid);
        // Each string field is checked first because bindString rejects null, so a null getter
        // result is bound as SQL NULL.
        if (value.getCreatedTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreatedTime());
        }
        if (value.getMoney() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMoney());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getVoice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVoice());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserId());
        }
      }
    };
    // Rows are matched by uid alone, so a bean whose uid is in no row deletes nothing and raises
    // no error.
    this.__deletionAdapterOfMQVoiceBean = new EntityDeletionOrUpdateAdapter<MQVoiceBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `mzb_voice` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MQVoiceBean value) {
        stmt.bindLong(1, value.uid);
      }
    };
  }

  @Override
  public Completable insertAll(final MQVoiceBean... users) {
    // fromCallable defers the work: nothing is written until subscription, and each new
    // subscription inserts the same beans again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the batch all-or-nothing. If any row conflicts, insert throws
        // before setTransactionSuccessful, endTransaction rolls back the earlier rows, and the
        // Completable ends with that error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMQVoiceBean.insert(users);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final MQVoiceBean user) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the uid and runs the DELETE, and the row count it returns is dropped.
          __deletionAdapterOfMQVoiceBean.handle(user);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Flowable<List<MQVoiceBean>> getAll() {
    final String _sql = "SELECT `mzb_voice`.`uid` AS `uid`, `mzb_voice`.`created_time` AS `created_time`, `mzb_voice`.`voice_money` AS `voice_money`, `mzb_voice`.`voice_name` AS `voice_name`, `mzb_voice`.`voice_content` AS `voice_content`, `mzb_voice`.`userId` AS `userId` FROM mzb_voice";
    // This statement takes zero arguments and lives as long as the Flowable, because each table
    // change reruns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which changes trigger a rerun. false means the read is not
    // wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"mzb_voice"}, new Callable<List<MQVoiceBean>>() {
      @Override
      public List<MQVoiceBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes 0 to 5 follow the aliased SELECT order, and an empty table yields an
          // empty list rather than null.
          final List<MQVoiceBean> _result = new ArrayList<MQVoiceBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MQVoiceBean _item;
            _item = new MQVoiceBean();
            // uid is read with getLong directly, while each text column is null-checked so that
            // SQL NULL reaches the setter as Java null.
            _item.uid = _cursor.getLong(0);
            final String _tmpCreatedTime;
            if (_cursor.isNull(1)) {
              _tmpCreatedTime = null;
            } else {
              _tmpCreatedTime = _cursor.getString(1);
            }
            _item.setCreatedTime(_tmpCreatedTime);
            final String _tmpMoney;
            if (_cursor.isNull(2)) {
              _tmpMoney = null;
            } else {
              _tmpMoney = _cursor.getString(2);
            }
            _item.setMoney(_tmpMoney);
            final String _tmpName;
            if (_cursor.isNull(3)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(3);
            }
            _item.setName(_tmpName);
            final String _tmpVoice;
            if (_cursor.isNull(4)) {
              _tmpVoice = null;
            } else {
              _tmpVoice = _cursor.getString(4);
            }
            _item.setVoice(_tmpVoice);
            final String _tmpUserId;
            if (_cursor.isNull(5)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(5);
            }
            _item.setUserId(_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared statement is released only when this callable is garbage-collected, since the
      // Flowable may reuse it for any later emission.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<MQVoiceBean> getAll2() {
    final String _sql = "SELECT `mzb_voice`.`uid` AS `uid`, `mzb_voice`.`created_time` AS `created_time`, `mzb_voice`.`voice_money` AS `voice_money`, `mzb_voice`.`voice_name` AS `voice_name`, `mzb_voice`.`voice_content` AS `voice_content`, `mzb_voice`.`userId` AS `userId` FROM mzb_voice";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room refuses this blocking read from inside a suspending transaction. Otherwise the read
    // runs on the caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MQVoiceBean> _result = new ArrayList<MQVoiceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MQVoiceBean _item;
        _item = new MQVoiceBean();
        _item.uid = _cursor.getLong(0);
        final String _tmpCreatedTime;
        if (_cursor.isNull(1)) {
          _tmpCreatedTime = null;
        } else {
          _tmpCreatedTime = _cursor.getString(1);
        }
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpMoney;
        if (_cursor.isNull(2)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getString(2);
        }
        _item.setMoney(_tmpMoney);
        final String _tmpName;
        if (_cursor.isNull(3)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(3);
        }
        _item.setName(_tmpName);
        final String _tmpVoice;
        if (_cursor.isNull(4)) {
          _tmpVoice = null;
        } else {
          _tmpVoice = _cursor.getString(4);
        }
        _item.setVoice(_tmpVoice);
        final String _tmpUserId;
        if (_cursor.isNull(5)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(5);
        }
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike in getAll, this statement serves one read only, so it is released as soon as the
      // cursor closes.
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
