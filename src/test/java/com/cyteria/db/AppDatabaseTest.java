/*
 * Exercises the DAOs behind the database that DatabaseManager hands out. Sleep reports are queued
 * by their unfinished and not-uploaded state, while EEG, multichannel and sleep event rows are
 * grouped by collect id. Each test empties the tables it counts before inserting, so counts and
 * queue heads depend only on its own rows.
 */
package com.cyteria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyteria.db.dao.MultichannelDataDao;
import com.cyteria.db.dao.SleepReportDao;
import com.cyteria.db.entity.EEG;
import com.cyteria.db.entity.MultichannelData;
import com.cyteria.db.entity.SleepEvent;
import com.cyteria.db.entity.SleepReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DatabaseManager;

/** The local records of recorded nights, through the one database the app opens. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * Builds a report whose local EDF path is its start time stripped to digits, so "2025-03-01
     * 23:00:00" gives "20250301230000", and each night gets its own path.
     */
    private static SleepReport night(String reportId, String start) {
        SleepReport report = new SleepReport();
        report.setReportID(reportId);
        report.setStartTime(start);
        report.setLocalEdfPath(start.replaceAll("[^0-9]", ""));
        return report;
    }

    @Test
    public void sleepReportsQueueTheOldestUnfinishedNightFirst() {
        SleepReportDao dao = DatabaseManager.getInstance().getSleepReportDao();
        dao.deleteAll();
        long first = dao.insert(night("11", "2025-03-01 23:00:00"));
        long second = dao.insert(night("12", "2025-03-02 23:00:00"));
        // With both nights unfinished, the earliest inserted night is at the head of the
        // incomplete queue.
        assertEquals(first, dao.getFirstUnCompleteRecord().getId());

        // Finishing the first night moves the queue head to the second, and the finish type must
        // survive updateSleepReport.
        SleepReport done = dao.findByID(first);
        done.setFinishReport(true);
        done.setFinishType(1);
        dao.updateSleepReport(done);
        // setEndTime writes by row id, which is checked below by looking the night up through its
        // start time instead.
        dao.setEndTime(second, "2025-03-03 07:00:00");
        assertEquals(second, dao.getFirstUnCompleteRecord().getId());
        assertEquals(1, dao.findByID(first).getFinishType());
        assertEquals("2025-03-03 07:00:00", dao.findByStartTime("2025-03-02 23:00:00").getEndTime());

        // Once the first night is marked uploaded, the second night is both the oldest
        // not-uploaded record and the latest record.
        dao.setUploadFinish(first);
        assertEquals(second, dao.getRecordsFirstNoUploadFinished().getId());
        assertEquals(second, dao.getLastRecord().getId());
        // Clears the table again so later tests start without these reports.
        dao.deleteAll();
    }

    /**
     * EEG payload bytes round-trip, a time-range count includes a row inside the bounds, and
     * per-channel blobs are summarised by collect id.
     */
    @Test
    public void eegMultichannelAndSleepEventRecordsShareTheDatabase() {
        AppDatabase db = DatabaseManager.getInstance().getDatabase();
        db.eegDao().deleteAll();
        db.multichannelDataDao().deleteAll();
        EEG eeg = new EEG();
        eeg.setCollectId(7);
        eeg.setEEG(new byte[]{1, 2, 3});
        eeg.setRecordTime("2025-03-01 23:00:05");
        long eegId = db.eegDao().insert(eeg);
        assertEquals(3, db.eegDao().findByID(eegId).getEEG().length);
        // The record time 23:00:05 lies between the two bounds, so the single row is counted.
        assertEquals(1, db.eegDao().getRecordsCountByTimeRange("2025-03-01 23:00:00", "2025-03-01 23:59:59"));

        MultichannelDataDao channels = db.multichannelDataDao();
        // Channel 1 stores 10 bytes and channel 2 stores 20, so the highest channel number is 2
        // and channel 2's data length is 20.
        for (int channel = 1; channel <= 2; channel++) {
            MultichannelData data = new MultichannelData();
            data.setCollectId(7);
            data.setChannelNumber(channel);
            data.setData(new byte[channel * 10]);
            data.setRecordTime("2025-03-01 23:00:05");
            channels.insert(data);
        }
        assertEquals(2, channels.getChannelNumberMax(7));
        assertEquals(20, channels.getDataLengthByCollectId(7, 2));
        // Marking the last record for collect id 7 as uploaded leaves one of the two channel rows
        // not uploaded.
        channels.setUploadFinished(channels.getLastRecordByCollectId(7).getId());
        assertEquals(1, channels.getNotUploadedCountAfter(7));
        // The sleep report DAO is expected to give the same count of one for collect id 7.
        assertEquals(1, DatabaseManager.getInstance().getSleepReportDao().getNotUploadedCountAfter(7));

        SleepEvent event = new SleepEvent();
        event.setCollectId(7);
        event.setEventContent("fill data");
        event.setEventTime("2025-03-01 23:10:00");
        // The returned row id is expected to be 1, the first row of the sleep event table.
        assertEquals(1, db.sleepEventDao().insert(event));
        // The id after the one just inserted has no row, so the lookup returns null.
        assertNull(db.eegDao().findByID(eegId + 1));
    }
}
