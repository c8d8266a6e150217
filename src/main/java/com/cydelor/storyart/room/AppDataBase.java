/*
 * Holds the single Room database of the process and hands out its two DAOs under the several names
 * callers use. getInstance builds the database lazily, using double-checked locking over the
 * volatile instance. AppDataBase_Impl implements the abstract DAO getters, and every alias method
 * routes to them.
 */
package com.cydelor.storyart.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database: the saved stories of My Stories and the collected templates. Room
 * builds AppDataBase_Impl from it by name.
 */
@Database(entities = {MyStoryEntity.class, CateEntity.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    // Name of the SQLite file in the app's database folder.
    static final String DB_NAME = "story_art.db";

    /** Java callers reach the database as AppDataBase.Companion or AppDataBase.factory. */
    public static final Companion Companion = new Companion();
    // The same object as Companion, under a second name.
    public static final Companion factory = Companion;

    // It is volatile, so a thread that sees it non-null also sees a fully built database.
    private static volatile AppDataBase instance;

    /** The one database of the process, built on first use. */
    public static AppDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                // The second check inside the lock covers another thread that built the database
                // while this one waited. The application context is passed so that the database
                // never keeps an Activity alive.
                if (instance == null) {
                    // The screens read the database on the main thread (e.g. My Stories on
                    // resume), so main-thread queries are allowed.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract StoryCltDao getStoryCltDao();

    public abstract ItemCltDao itemCltDao();

    // storyDao and storyCltDao return the same object as getStoryCltDao.
    public StoryCltDao storyDao() {
        return getStoryCltDao();
    }

    public StoryCltDao storyCltDao() {
        return getStoryCltDao();
    }

    // Returns the ItemCltDao, which extends CateDao, so both names share one DAO object.
    public CateDao getCateDao() {
        return itemCltDao();
    }

    /** Holder of getInstance for the Java callers. */
    public static final class Companion {
        public AppDataBase getInstance(Context context) {
            return AppDataBase.getInstance(context);
        }
    }
}
