/*
 * Declares a Room insert for one SleepEvent that returns the new row id.
 */
package com.cyteria.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;

import com.cyteria.db.entity.SleepEvent;

@Dao
public interface SleepEventDao {

    // 插入一条数据，返回插入ID
    @Insert
    long insert(SleepEvent device);
}
