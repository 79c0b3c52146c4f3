/*
 * Declares Room queries over the MultichannelData table, whose rows are grouped by collectId and
 * channelNumber, carry a recordTime string and hold an isUpload flag of 0 or 1. The counting
 * queries split a collection into uploaded and pending rows. Paged and offset reads walk rows in
 * ascending id, so repeated calls see a stable order. Pruning removes either rows older than a
 * time or the lowest ids once the table grows large.
 */
package com.cyteria.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.cyteria.db.entity.MultichannelData;

import java.util.List;

@Dao
public interface MultichannelDataDao {
    // 获取该collectId及之后的记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId >= :collectId")
    int getRecordsCountAfter(long collectId);

    // 获取上传完成的记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId >= :collectId AND isUpload = 1")
    int getUploadedCountAfter(long collectId);

    // 获取上传完成的记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId = :collectId AND isUpload = 1")
    int getUploadedCountByCollectId(long collectId);

    // 获取上传完成的记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE isUpload = 1")
    int getUploadedCount();

    // 获取未上传的记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId <= :collectId AND isUpload = 0")
    int getNotUploadCountBefore(long collectId);

    // 获取未上传的记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId >= :collectId AND isUpload = 0")
    int getNotUploadedCountAfter(long collectId);

    /**
     * Both bounds are inclusive, so 10 and 12 return ids 10, 11 and 12 where present; no ORDER BY
     * is given, so list order is whatever SQLite yields.
     */
    @Query("SELECT * FROM MultichannelData WHERE id BETWEEN :minRecordId AND :maxRecordId ")
    List<MultichannelData> getRecordsByIDRange(long minRecordId, long maxRecordId);

    //分页，获取一段时间内的记录
    @Query("SELECT * FROM MultichannelData WHERE recordTime BETWEEN :minRecordTime AND :MaxRecordTime  order by id asc LIMIT :limit OFFSET :offset")
    List<MultichannelData> getRecordsByTimeRangeWithLimit(String minRecordTime, String MaxRecordTime, int limit, int offset);

    //分页，获取一段时间内，一段id号内的记录
    @Query("SELECT * FROM MultichannelData WHERE id BETWEEN :minRecordId AND :maxRecordId AND recordTime BETWEEN :minRecordTime AND :MaxRecordTime  order by id asc LIMIT :limit OFFSET :offset")
    List<MultichannelData> getRecordsByIdAndTimeRangeWithLimit(long minRecordId, long maxRecordId, String minRecordTime, String MaxRecordTime, int limit, int offset);

    // 获取记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId = :collectId")
    int getRecordCountByCollectId(long collectId);

    // 获取记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId = :collectId")
    int getRecordsCountByCollectId(long collectId);

    // 获取记录大小
    @Query("SELECT sum(length(data)) FROM MultichannelData WHERE collectId = :collectId AND channelNumber = :channelNumber")
    int getDataLengthByCollectId(long collectId,int channelNumber);

    // 获取记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE id BETWEEN :minRecordId AND :maxRecordId AND recordTime BETWEEN :minRecordTime AND :MaxRecordTime")
    int getCollectRecordCount(long minRecordId, long maxRecordId, String minRecordTime, String MaxRecordTime);

    // 获取记录条数
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId = :collectId AND channelNumber = :channelNumber")
    int getRecordsCountByCollectIdAndChannelNumber(long collectId, int channelNumber);

    // 获取所有数据
    @Query("SELECT * FROM MultichannelData ORDER BY recordTime DESC")
    List<MultichannelData> getAll();

    // 获取所有记录条数
    @Query("SELECT count(*) FROM MultichannelData")
    int getRecordCount();

    // 按偏移获取一条记录
    @Query("SELECT * FROM MultichannelData WHERE collectId = :collectId order by id asc LIMIT 1 OFFSET :offset")
    MultichannelData getRecordByCollectIdAndOffset(long collectId,int offset);

    // 按偏移获取一条记录
    @Query("SELECT * FROM MultichannelData WHERE collectId = :collectId And channelNumber = :channelNumber order by id asc LIMIT 1 OFFSET :offset")
    MultichannelData getRecordByCollectIdAndChannelNumber(long collectId,int channelNumber,int offset);

    // 通过ID查找数据
    @Query("SELECT * FROM MultichannelData WHERE id =  :id LIMIT 1")
    MultichannelData findByID(long id);

    // 批量插入一些数据
    @Insert
    void insert(MultichannelData... multichannelData);

    /**
     * Inserts every element of the list in one call, and the assigned ids are not returned.
     */
    @Insert
    void insert(List<MultichannelData> multichannelData);

    // 插入一条数据，返回插入ID
    @Insert
    long insert(MultichannelData multichannelData);

    /**
     * Room finds the row to delete by the entity's primary key, so only that key of the passed
     * object matters; a key with no row deletes nothing.
     */
    @Delete
    void delete(MultichannelData multichannelData);

    @Delete
    void delete(List<MultichannelData> multichannelDataList);

    /**
     * Counts exactly the rows that deleteRecordByEndTimeBefore removes for the same time, since
     * both use a strict recordTime < time.
     */
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE recordTime < :time")
    int getTimeBeforeRecordCount(String time);

    /**
     * Strictly earlier, so a row whose recordTime equals time survives; the comparison is on text,
     * so time must share the stored format for the cut to fall where intended.
     */
    @Query("Delete FROM MultichannelData WHERE recordTime < :time")
    void deleteRecordByEndTimeBefore(String time);

    @Query("Delete FROM MultichannelData")
    void deleteAll();

    /**
     * Trims the oldest rows by id, but only while the table holds more than 100000 rows, and the
     * count test does not depend on the row. Example: with 100050 rows and num 500, the 500 lowest
     * ids go, leaving 99550; with 90000 rows nothing is deleted whatever num is.
     */
    @Query("Delete FROM MultichannelData WHERE (SELECT count(id) FROM MultichannelData) > 100000 AND id IN (SELECT id FROM MultichannelData ORDER BY id LIMIT :num)")
    void checkMultichannelDataRecords(long num);

    /**
     * Rows are matched by primary key and all columns are written from the passed objects, so pass
     * fully loaded entities such as one from findByID.
     */
    @Update
    void updateMultichannelDataRecord(MultichannelData... multichannelData);

    // 获取该collectId的最后一条记录
    @Query("SELECT * FROM MultichannelData  WHERE collectId = :collectId ORDER BY id DESC limit 1 OFFSET 0")
    MultichannelData getLastRecordByCollectId(long collectId);

    // 获取该collectId和通道的最后一条记录
    @Query("SELECT * FROM MultichannelData  WHERE collectId = :collectId AND channelNumber = :channelNumber ORDER BY id DESC limit 1 OFFSET 0")
    MultichannelData getLastRecordByCollectIdAndChannelNumber(long collectId, int channelNumber);

    /**
     * Offset 0 gives the lowest id in the collection; an offset at or past the row count finds no
     * row, and Room returns null.
     */
    @Query("SELECT * FROM MultichannelData WHERE collectId = :collectId order by id asc LIMIT 1 OFFSET :offset")
    MultichannelData getRecordByCollectIdWithOffset(long collectId, int offset);

    /**
     * Pages one collection in id order: with limit 100, offset 0 gives rows 1 to 100 and offset
     * 100 gives rows 101 to 200; a short or empty list marks the end.
     */
    @Query("SELECT * FROM MultichannelData WHERE collectId = :collectId order by id asc LIMIT :limit OFFSET :offset")
    List<MultichannelData> getRecordsByCollectIdWithLimit(long collectId, int limit, int offset);

    /**
     * Uses the same inclusive text range as getRecordsByTimeRangeWithLimit, so it gives the total
     * that paging walks through.
     */
    @Query("SELECT COUNT(*) FROM MultichannelData WHERE recordTime BETWEEN :minRecordTime AND :MaxRecordTime")
    int getRecordsCountByTimeRange(String minRecordTime, String MaxRecordTime);

    /**
     * Moves one row from the isUpload = 0 counts to the isUpload = 1 counts; an unknown id changes
     * nothing.
     */
    @Query("UPDATE MultichannelData SET isUpload = 1 WHERE id = :id")
    void setUploadFinished(long id);

    /**
     * Resets every row of the collection, so all of them count as pending again in the isUpload =
     * 0 queries.
     */
    @Query("UPDATE MultichannelData SET isUpload = 0 WHERE collectId = :collectId")
    void setUploadNotFinished(long collectId);
    // 获取指定collectId和通道的最后一条记录
    @Query("SELECT * FROM MultichannelData  WHERE collectId = :collectId AND channelNumber = :channelNumber ORDER BY id DESC limit 1 OFFSET 0")
    MultichannelData getChannelInfoByCollectId(long collectId, int channelNumber);

    /**
     * Reads the largest channelNumber among the collection's rows, not the number of distinct
     * channels.
     */
    @Query("SELECT max(channelNumber) FROM MultichannelData WHERE collectId = :collectId")
    int getChannelNumberMax(long collectId);

    @Query("SELECT count(*) FROM MultichannelData WHERE collectId = :collectId")
    int getRecordNumByConnectId(long collectId);
}
