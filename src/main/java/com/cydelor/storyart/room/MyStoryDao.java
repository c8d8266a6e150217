/*
 * Reads and writes saved story records in table_mystory_clt through Room. Each row becomes a
 * MyStoryEntity, with an optional embedded CateBean built from the cat_-prefixed columns. Inserts
 * go through a shared insertion adapter and deletes through one reusable delete statement, both
 * bound to the RoomDatabase given to the constructor. Each write runs in its own
 * begin/setTransactionSuccessful/endTransaction block, so it either commits whole or rolls back.
 * getAll and findByPath share the same row-to-entity mapping: column indexes are resolved by name
 * once, each row is read field by field, and the cursor and pooled query are freed in a finally
 * block.
 */
package com.cydelor.storyart.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydelor.storyart.common.bean.CateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method acquires and releases its own query or statement; only the database and the two
 * reusable helpers are kept between calls.
 */
public final class MyStoryDao implements StoryCltDao {
    /**
     * Used by every method for transactions and queries, and also passed to both helpers so they
     * work on the same database.
     */
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused by every insert call.
     */
    private final EntityInsertionAdapter<MyStoryEntity> insertionAdapter;
    /**
     * Shared statement with one parameter, the path, bound at position 1; delete must acquire it
     * and release it around each use.
     */
    private final SharedSQLiteStatement deleteStatement;

    /**
     * Both helpers receive this DAO and the database; they are created once here so later calls do
     * not rebuild them.
     */
    public MyStoryDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new MyStoryInsertAdapter(this, database);
        this.deleteStatement = new MyStoryDeleteStatement(this, database);
    }

    @Override
    public void insert(MyStoryEntity... entities) {
        // Room's guard against running this blocking method while a suspending (coroutine)
        // transaction is open on the database; it throws in that case.
        this.database.assertNotSuspendingTransaction();
        // All entities share one transaction: if the second of three inserts throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the first as well.
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void delete(String path) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared statement, or a fresh one if it is busy; the matching
        // release in the finally block makes it reusable by the next delete.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        // A null path is bound as SQL NULL rather than passed to bindString, which does not accept
        // null.
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }

        this.database.beginTransaction();

        try {
            // executeUpdateDelete returns the number of deleted rows, but the count is ignored, so
            // deleting an unknown path fails silently.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction, and in finally, so the statement is returned even
            // when executeUpdateDelete throws.
            this.deleteStatement.release(statement);
        }

    }

    @Override
    public List<MyStoryEntity> getAll() {
        // No bind arguments, hence 0. Rows come newest dateTime first; SQLite orders NULL below
        // every value, so rows with a null dateTime come last.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from table_mystory_clt order by dateTime desc", 0);
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory; null means no cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {
            // Indexes are looked up by column name once, before the loop, so a missing column
            // throws here rather than yielding -1 while rows are read.
            int storyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storyId");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int shcutImagePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shcutImagePath");
            int dateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateTime");
            int resourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resourceType");
            int oldEditModeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "oldEditMode");
            // Columns with the cat_ prefix hold the fields of the embedded CateBean, one column
            // per setter in the loop.
            int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
            int catDescriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_description");
            int catIconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_iconUrl");
            int catPackageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_packageUrl");
            int catTipTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_tipType");
            int catSubscriptTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_subscriptType");
            int catPackageSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_packageSize");
            int catLockTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_lockType");
            int catPriorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_priority");
            int catIsRecommendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_isRecommend");
            int catCategoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_category");
            int catStrategyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_strategy");
            int catStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_status");
            int catAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_appId");
            int catResourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_resourceType");
            int catFileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_fileName");
            int catBgColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_bgColor");
            int catPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_price");
            int catHasPurchasedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_hasPurchased");
            int catProductIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_productId");
            int catIsLocalResourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_isLocalResource");
            // Presized to the row count; an empty table yields an empty list, not null.
            List<MyStoryEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CateBean cateBean;
                // The embedded category is null only when all of its columns are null
                if (cursor.isNull(catIdIndex) && cursor.isNull(catDescriptionIndex) && cursor.isNull(catIconUrlIndex) && cursor.isNull(catPackageUrlIndex) && cursor.isNull(catTipTypeIndex) && cursor.isNull(catSubscriptTypeIndex) && cursor.isNull(catPackageSizeIndex) && cursor.isNull(catLockTypeIndex) && cursor.isNull(catPriorityIndex) && cursor.isNull(catIsRecommendIndex) && cursor.isNull(catCategoryIndex) && cursor.isNull(catStrategyIndex) && cursor.isNull(catStatusIndex) && cursor.isNull(catAppIdIndex) && cursor.isNull(catResourceTypeIndex) && cursor.isNull(catFileNameIndex) && cursor.isNull(catBgColorIndex) && cursor.isNull(catPriceIndex) && cursor.isNull(catHasPurchasedIndex) && cursor.isNull(catProductIdIndex) && cursor.isNull(catIsLocalResourceIndex)) {
                    cateBean = null;
                } else {
                    // Reached when at least one cat_ column is non-null, so a row with only
                    // cat_price set still gets a CateBean, and every other field is read from its
                    // cell as well.
                    CateBean bean = new CateBean();
                    bean.setId(cursor.getInt(catIdIndex));
                    bean.setDescription(cursor.getString(catDescriptionIndex));
                    bean.setIconUrl(cursor.getString(catIconUrlIndex));
                    bean.setPackageUrl(cursor.getString(catPackageUrlIndex));
                    bean.setTipType(cursor.getInt(catTipTypeIndex));
                    bean.setSubscriptType(cursor.getInt(catSubscriptTypeIndex));
                    bean.setPackageSize(cursor.getInt(catPackageSizeIndex));
                    bean.setLockType(cursor.getInt(catLockTypeIndex));
                    bean.setPriority(cursor.getInt(catPriorityIndex));
                    bean.setIsRecommend(cursor.getInt(catIsRecommendIndex));
                    bean.setCategory(cursor.getInt(catCategoryIndex));
                    bean.setStrategy(cursor.getInt(catStrategyIndex));
                    bean.setStatus(cursor.getInt(catStatusIndex));
                    bean.setAppId(cursor.getInt(catAppIdIndex));
                    bean.setResourceType(cursor.getInt(catResourceTypeIndex));
                    bean.setFileName(cursor.getString(catFileNameIndex));
                    bean.setBgColor(cursor.getString(catBgColorIndex));
                    bean.setPrice(cursor.getString(catPriceIndex));
                    // Booleans are stored as integers: any non-zero value reads as true and 0 as
                    // false.
                    bean.setHasPurchased(cursor.getInt(catHasPurchasedIndex) != 0);
                    bean.setProductId(cursor.getString(catProductIdIndex));
                    bean.setLocalResource(cursor.getInt(catIsLocalResourceIndex) != 0);
                    cateBean = bean;
                }

                MyStoryEntity entity = new MyStoryEntity();
                entity.setStoryId(cursor.getInt(storyIdIndex));
                // path and thumbPath are assigned as fields rather than through setters; thumbPath
                // comes from the shcutImagePath column.
                entity.path = cursor.getString(pathIndex);
                entity.thumbPath = cursor.getString(shcutImagePathIndex);
                Long dateTime;
                // dateTime is nullable: checking isNull first keeps a missing time as null instead
                // of reading it as a number.
                if (cursor.isNull(dateTimeIndex)) {
                    dateTime = null;
                } else {
                    dateTime = cursor.getLong(dateTimeIndex);
                }

                entity.setDateTime(dateTime);
                entity.setResourceType(cursor.getInt(resourceTypeIndex));
                boolean oldEditMode;
                // Same integer-to-boolean rule as the CateBean flags: non-zero means true.
                if (cursor.getInt(oldEditModeIndex) != 0) {
                    oldEditMode = true;
                } else {
                    oldEditMode = false;
                }

                entity.setOldEditMode(oldEditMode);
                entity.setCateBean(cateBean);
                result.add(entity);
            }

            return result;
        } finally {
            // Runs even if mapping throws: closes the cursor and returns the pooled
            // RoomSQLiteQuery through release, so the query must not be used afterwards.
            cursor.close();
            query.release();
        }
    }

    @Override
    public MyStoryEntity findByPath(String path) {
        // One bind argument, for the path placeholder.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from table_mystory_clt where path=?", 1);
        // A null path is bound as NULL; path=NULL is never true in SQL, so findByPath(null) finds
        // no row and returns null.
        if (path == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, path);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {
            int storyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storyId");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int shcutImagePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shcutImagePath");
            int dateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateTime");
            int resourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resourceType");
            int oldEditModeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "oldEditMode");
            int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
            int catDescriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_description");
            int catIconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_iconUrl");
            int catPackageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_packageUrl");
            int catTipTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_tipType");
            int catSubscriptTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_subscriptType");
            int catPackageSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_packageSize");
            int catLockTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_lockType");
            int catPriorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_priority");
            int catIsRecommendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_isRecommend");
            int catCategoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_category");
            int catStrategyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_strategy");
            int catStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_status");
            int catAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_appId");
            int catResourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_resourceType");
            int catFileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_fileName");
            int catBgColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_bgColor");
            int catPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_price");
            int catHasPurchasedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_hasPurchased");
            int catProductIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_productId");
            int catIsLocalResourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_isLocalResource");
            MyStoryEntity result;
            // Only the first matching row is mapped; any further rows with the same path are
            // ignored, and no row gives a null result.
            if (cursor.moveToFirst()) {
                CateBean cateBean;
                // The embedded category is null only when all of its columns are null
                if (cursor.isNull(catIdIndex) && cursor.isNull(catDescriptionIndex) && cursor.isNull(catIconUrlIndex) && cursor.isNull(catPackageUrlIndex) && cursor.isNull(catTipTypeIndex) && cursor.isNull(catSubscriptTypeIndex) && cursor.isNull(catPackageSizeIndex) && cursor.isNull(catLockTypeIndex) && cursor.isNull(catPriorityIndex) && cursor.isNull(catIsRecommendIndex) && cursor.isNull(catCategoryIndex) && cursor.isNull(catStrategyIndex) && cursor.isNull(catStatusIndex) && cursor.isNull(catAppIdIndex) && cursor.isNull(catResourceTypeIndex) && cursor.isNull(catFileNameIndex) && cursor.isNull(catBgColorIndex) && cursor.isNull(catPriceIndex) && cursor.isNull(catHasPurchasedIndex) && cursor.isNull(catProductIdIndex) && cursor.isNull(catIsLocalResourceIndex)) {
                    cateBean = null;
                } else {
                    CateBean bean = new CateBean();
                    bean.setId(cursor.getInt(catIdIndex));
                    bean.setDescription(cursor.getString(catDescriptionIndex));
                    bean.setIconUrl(cursor.getString(catIconUrlIndex));
                    bean.setPackageUrl(cursor.getString(catPackageUrlIndex));
                    bean.setTipType(cursor.getInt(catTipTypeIndex));
                    bean.setSubscriptType(cursor.getInt(catSubscriptTypeIndex));
                    bean.setPackageSize(cursor.getInt(catPackageSizeIndex));
                    bean.setLockType(cursor.getInt(catLockTypeIndex));
                    bean.setPriority(cursor.getInt(catPriorityIndex));
                    bean.setIsRecommend(cursor.getInt(catIsRecommendIndex));
                    bean.setCategory(cursor.getInt(catCategoryIndex));
                    bean.setStrategy(cursor.getInt(catStrategyIndex));
                    bean.setStatus(cursor.getInt(catStatusIndex));
                    bean.setAppId(cursor.getInt(catAppIdIndex));
                    bean.setResourceType(cursor.getInt(catResourceTypeIndex));
                    bean.setFileName(cursor.getString(catFileNameIndex));
                    bean.setBgColor(cursor.getString(catBgColorIndex));
                    bean.setPrice(cursor.getString(catPriceIndex));
                    bean.setHasPurchased(cursor.getInt(catHasPurchasedIndex) != 0);
                    bean.setProductId(cursor.getString(catProductIdIndex));
                    bean.setLocalResource(cursor.getInt(catIsLocalResourceIndex) != 0);
                    cateBean = bean;
                }

                MyStoryEntity entity = new MyStoryEntity();
                entity.setStoryId(cursor.getInt(storyIdIndex));
                entity.path = cursor.getString(pathIndex);
                entity.thumbPath = cursor.getString(shcutImagePathIndex);
                // Same nullable dateTime and integer-to-boolean handling as in getAll, written
                // inline.
                entity.setDateTime(cursor.isNull(dateTimeIndex) ? null : Long.valueOf(cursor.getLong(dateTimeIndex)));
                entity.setResourceType(cursor.getInt(resourceTypeIndex));
                entity.setOldEditMode(cursor.getInt(oldEditModeIndex) != 0);
                entity.setCateBean(cateBean);
                result = entity;
            } else {
                result = null;
            }

            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
