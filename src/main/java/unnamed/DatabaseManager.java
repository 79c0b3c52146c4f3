package unnamed;

import androidx.room.Room;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.db.AppDatabase;
import com.cyteria.db.dao.SleepReportDao;

/**
 * Holds the one local records database of the app and hands out its sleep-report DAO. Queries
 * are allowed on the main thread, because the screens read and update a record inline.
 */
public class DatabaseManager {

    public static final String DB_NAME = "sleep_record.db";

    private static volatile DatabaseManager instance;

    private final AppDatabase database;

    private DatabaseManager() {
        database = Room.databaseBuilder(BaseApplication.getContext(), AppDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public SleepReportDao getSleepReportDao() {
        return database.sleepReportDao();
    }

    /**
     * The database itself, for its other DAOs (EEG, multichannel data, sleep events).
     */
    public AppDatabase getDatabase() {
        return database;
    }
}
