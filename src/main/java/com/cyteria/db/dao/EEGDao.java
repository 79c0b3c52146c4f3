/*
 * Declares the Room data-access contract for the EEG table. It covers single and bulk insert,
 * update and delete of EEG entities, plus queries that count, page and prune rows by id, collectId
 * and the recordTime string. Time filters compare recordTime as text, so callers must pass times
 * in a format whose string order matches time order.
 */
package com.cyteria.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.cyteria.db.entity.EEG;

import java.util.List;

@Dao
public interface EEGDao {

    @Insert
    void insert(EEG... EEGs);

    @Insert
    long insert(EEG EEG);

    @Delete
    void delete(EEG EEG);

    @Insert
    void insert(List<EEG> EEGs);

    @Delete
    void delete(List<EEG> EEGs);

    @Update
    void updateEEGRecord(EEG... EEGs);

    @Query("Delete FROM EEG")
    void deleteAll();

    @Query("SELECT * FROM EEG WHERE id =  :id LIMIT 1")
    EEG findByID(long id);

    @Query("SELECT * FROM EEG ORDER BY recordTime DESC")
    List<EEG> getAll();

    /**
     * Compares only recordTime, as text: every row whose recordTime sorts before time is removed.
     */
    @Query("Delete FROM EEG WHERE recordTime < :time")
    void deleteRecordByEndTimeBefore(String time);

    /**
     * Trims the lowest ids only while the whole table holds more than 100000 rows; at or below
     * that size it removes nothing. Example: with 100050 rows and num 50, the 50 smallest ids are
     * deleted, leaving 100000.
     */
    @Query("Delete FROM EEG WHERE (SELECT count(id) FROM EEG) > 100000 AND id IN (SELECT id FROM EEG ORDER BY id LIMIT :num)")
    void checkEEGRecords(long num);

    @Query("SELECT count(*) FROM EEG")
    int getPassRecordCount();

    @Query("SELECT COUNT(*) FROM EEG WHERE collectId = :collectId")
    int getRecordsCountByCollectId(long collectId);

    @Query("SELECT COUNT(*) FROM EEG WHERE recordTime BETWEEN :minRecordTime AND :MaxRecordTime")
    int getRecordsCountByTimeRange(String minRecordTime, String MaxRecordTime);

    /**
     * Pages through one collectId in ascending id order; page n of size limit uses offset n*limit.
     */
    @Query("SELECT * FROM EEG WHERE collectId = :collectId order by id asc LIMIT :limit OFFSET :offset")
    List<EEG> getRecordsByCollectIdWithLimit(long collectId, int limit, int offset);

    @Query("SELECT * FROM EEG WHERE recordTime BETWEEN :minRecordTime AND :MaxRecordTime  order by id asc LIMIT :limit OFFSET :offset")
    List<EEG> getRecordsByTimeRangeWithLimit(String minRecordTime, String MaxRecordTime, int limit, int offset);

    @Query("SELECT * FROM EEG WHERE id BETWEEN :minRecordId AND :maxRecordId AND recordTime BETWEEN :minRecordTime AND :MaxRecordTime  order by id asc LIMIT :limit OFFSET :offset")
    List<EEG> getRecordsByIdAndTimeRangeWithLimit(long minRecordId, long maxRecordId, String minRecordTime, String MaxRecordTime, int limit, int offset);

    @Query("SELECT COUNT(*) FROM EEG WHERE id BETWEEN :minRecordId AND :maxRecordId AND recordTime BETWEEN :minRecordTime AND :MaxRecordTime")
    int getCollectRecordCount(long minRecordId, long maxRecordId, String minRecordTime, String MaxRecordTime);

    @Query("SELECT COUNT(*) FROM EEG WHERE recordTime < :time")
    int getTimeBeforeRecordCount(String time);

    @Query("SELECT * FROM EEG WHERE id BETWEEN :minRecordId AND :maxRecordId ")
    List<EEG> getRecordsByIDRange(long minRecordId, long maxRecordId);

}
