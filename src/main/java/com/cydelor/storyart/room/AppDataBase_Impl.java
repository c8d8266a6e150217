/*
 * Tells Room how to create, drop and open the two tables behind the entities, and hands out one
 * DAO object of each kind per database. createOpenHelper wraps a RoomOpenHelper.Delegate in the
 * SQLite open helper from the builder configuration. RoomOpenHelper checks IDENTITY_HASH against
 * the value stored in the file to detect a schema mismatch. The invalidation tracker watches both
 * table names so observers hear of writes. The DAO getters create their objects lazily, using
 * double-checked locking over volatile fields.
 */
package com.cydelor.storyart.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The implementation Room instantiates for AppDataBase (written by hand, as the DAOs are): the
 * schema the DAOs' SQL uses, and the project's own DAO implementations.
 */
public final class AppDataBase_Impl extends AppDataBase {
    /** Stored by Room in the database; changes whenever the schema below changes. */
    private static final String IDENTITY_HASH = "storyart-room-1-mystory-clt";

    /** The embedded CateBean columns; all nullable, a row without a bean stores NULL in each. */
    private static final String CATE_COLUMNS = "`cat_id` INTEGER, `cat_description` TEXT, `cat_iconUrl` TEXT, "
            + "`cat_packageUrl` TEXT, `cat_tipType` INTEGER, `cat_subscriptType` INTEGER, `cat_packageSize` INTEGER, "
            + "`cat_lockType` INTEGER, `cat_priority` INTEGER, `cat_isRecommend` INTEGER, `cat_category` INTEGER, "
            + "`cat_strategy` INTEGER, `cat_status` INTEGER, `cat_appId` INTEGER, `cat_resourceType` INTEGER, "
            + "`cat_fileName` TEXT, `cat_bgColor` TEXT, `cat_price` TEXT, `cat_hasPurchased` INTEGER, "
            + "`cat_productId` TEXT, `cat_isLocalResource` INTEGER";

    /**
     * One DAO per database, created on first request and reused afterwards.
     */
    private volatile StoryCltDao storyCltDao;
    private volatile ItemCltDao itemCltDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 matches the version in AppDataBase's @Database annotation.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                // NOT NULL appears only on the key and on MyStoryEntity's primitive fields,
                // resourceType and oldEditMode; booleans are stored as INTEGER. Every other
                // column, including the Long dateTime, may hold NULL. CATE_COLUMNS is appended, so
                // a change there changes both tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_mystory_clt` (`storyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`path` TEXT, `shcutImagePath` TEXT, `dateTime` INTEGER, `resourceType` INTEGER NOT NULL, "
                        + "`oldEditMode` INTEGER NOT NULL, " + CATE_COLUMNS + ")");
                // resourcePath is the primary key, so two collected items with the same path
                // occupy a single row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_clt` (`resourcePath` TEXT NOT NULL, `iconUrl` TEXT, "
                        + "`resourceType` INTEGER NOT NULL, `productId` TEXT, `id` TEXT, `eventTemplateName` TEXT, "
                        + "`dateTime` INTEGER, " + CATE_COLUMNS + ", PRIMARY KEY(`resourcePath`))");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `table_mystory_clt`");
                db.execSQL("DROP TABLE IF EXISTS `table_clt`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Stores the open connection in RoomDatabase's mDatabase and starts change
                // tracking on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH))
                .build();
        // The configured factory opens the file named in the configuration, with RoomOpenHelper as
        // its callback for create, upgrade and open.
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the CREATE statements; a write to an unlisted table notifies no
        // observer.
        return new InvalidationTracker(this, "table_mystory_clt", "table_clt");
    }

    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Both DELETEs run in one transaction, so either both tables are emptied or neither is.
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `table_mystory_clt`");
            db.execSQL("DELETE FROM `table_clt`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public StoryCltDao getStoryCltDao() {
        if (storyCltDao == null) {
            synchronized (this) {
                if (storyCltDao == null) {
                    // MyStoryDao receives this database to run its statements on.
                    storyCltDao = new MyStoryDao(this);
                }
            }
        }
        return storyCltDao;
    }

    @Override
    public ItemCltDao itemCltDao() {
        if (itemCltDao == null) {
            synchronized (this) {
                if (itemCltDao == null) {
                    itemCltDao = new CateDaoImpl(this);
                }
            }
        }
        return itemCltDao;
    }
}
