/*
 * Declares Room queries over the SleepReport table, whose flags isFinishRecord, isFinishReport and
 * isFinishUpload are tested or set as 0 or 1. The first-unfinished reads pick the lowest id whose
 * flag is still 0, so pending work goes oldest first. The paged and last-record reads go newest
 * first by descending id.
 */
package com.cyteria.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.cyteria.db.entity.SleepReport;

import java.util.List;

@Dao
public interface SleepReportDao {

    /**
     * Newest first: limit 20 with offset 0 returns the 20 highest ids, and offset 20 the next 20.
     */
    @Query("SELECT * FROM SleepReport ORDER BY id DESC LIMIT :limit OFFSET :offset")
    List<SleepReport> getRecordsByOffset(int limit, int offset);

    @Query("SELECT * FROM SleepReport WHERE isFinishReport = 0 ORDER BY id ASC limit 1 OFFSET 0")
    SleepReport getFirstUnCompleteRecord();

    @Query("SELECT * FROM SleepReport ORDER BY id DESC limit 1 OFFSET 0")
    SleepReport getLastRecord();

    @Query("SELECT COUNT(*) FROM MultichannelData WHERE collectId >= :collectId AND isUpload = 0")
    int getNotUploadedCountAfter(long collectId);


    /**
     * Counts reports with a larger id, so 0 means id is the newest row and any positive value
     * means newer reports exist.
     */
    @Query("SELECT COUNT(*) FROM SleepReport WHERE id > :id")
    int isLastRecord(long id);

    /**
     * Matches startTime as exact text; if several reports share it, the one with the lowest id is
     * returned.
     */
    @Query("SELECT * FROM SleepReport WHERE startTime = :startTime ORDER BY id ASC LIMIT 1")
    SleepReport findByStartTime(String startTime);


    @Query("SELECT * FROM SleepReport WHERE isFinishUpload = 0 ORDER BY id ASC limit 1 OFFSET 0")
    SleepReport getRecordsFirstNoUploadFinished();

    @Query("SELECT * FROM SleepReport WHERE id = :id LIMIT 1")
    SleepReport findByID(long id);

    @Insert
    void insert(SleepReport... sleepReports);

    @Insert
    void insert(List<SleepReport> sleepReportList);

    @Insert
    long insert(SleepReport sleepReport);

    @Delete
    void delete(SleepReport sleepReport);

    @Delete
    void delete(List<SleepReport> sleepReportList);

    @Query("Delete FROM SleepReport")
    void deleteAll();

    // 设置上传完成 isFinishUpload = 1
    @Query("UPDATE SleepReport SET isFinishUpload = 1 WHERE id = :id")
    void setUploadFinish(long id);

    @Query("UPDATE SleepReport SET isFinishUpload = 0 WHERE id = :id")
    void setUploadNotFinish(long id);

    @Query("UPDATE SleepReport SET endTime = :endTime WHERE id = :id")
    void setEndTime(long id, String endTime);

    /**
     * Has no WHERE clause, so every report, finished or not, gets isFinishRecord = 1.
     */
    @Query("UPDATE SleepReport SET isFinishRecord = 1")
    void setAllRecordFinish();

    @Query("UPDATE SleepReport SET isFinishRecord = 1 WHERE id = :id")
    void setRecordFinish(long id);

    @Update
    void updateSleepReport(SleepReport sleepReport);

}
