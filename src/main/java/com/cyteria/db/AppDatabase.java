package com.cyteria.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.cyteria.db.dao.EEGDao;
import com.cyteria.db.dao.MultichannelDataDao;
import com.cyteria.db.dao.MultichannelDataDao_Impl;
import com.cyteria.db.dao.SleepEventDao;
import com.cyteria.db.dao.SleepEventDao_Impl;
import com.cyteria.db.dao.SleepReportDao;
import com.cyteria.db.entity.EEG;
import com.cyteria.db.entity.MultichannelData;
import com.cyteria.db.entity.SleepEvent;
import com.cyteria.db.entity.SleepReport;

/**
 * Local records database. The schema (four tables, version 10) lives in the generated
 * AppDatabase_Impl, which implements the EEG and sleep-report DAO getters; the multichannel and
 * sleep-event DAOs are created here over the same database, once per instance.
 */
@Database(entities = {EEG.class, SleepReport.class, MultichannelData.class, SleepEvent.class}, version = 10, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private volatile MultichannelDataDao multichannelDataDao;
    private volatile SleepEventDao sleepEventDao;

    public abstract EEGDao eegDao();

    public abstract SleepReportDao sleepReportDao();

    public MultichannelDataDao multichannelDataDao() {
        if (multichannelDataDao == null) {
            synchronized (this) {
                if (multichannelDataDao == null) {
                    multichannelDataDao = new MultichannelDataDao_Impl(this);
                }
            }
        }
        return multichannelDataDao;
    }

    public SleepEventDao sleepEventDao() {
        if (sleepEventDao == null) {
            synchronized (this) {
                if (sleepEventDao == null) {
                    sleepEventDao = new SleepEventDao_Impl(this);
                }
            }
        }
        return sleepEventDao;
    }
}
