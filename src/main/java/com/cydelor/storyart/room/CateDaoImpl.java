/*
 * Reads and writes CateEntity rows of table_clt through Room, as the ItemCltDao implementation.
 * update, insert and delete each hand their varargs array to one of three adapters, built once in
 * the constructor, and run the whole batch inside one transaction on the shared RoomDatabase.
 * getAll, findByPath and findById each acquire a RoomSQLiteQuery, bind any argument and run it
 * with DBUtil.query. Each then looks up every column index by name and rebuilds each row as a
 * CateEntity, with an embedded CateBean taken from the cat_-prefixed columns. Each read closes its
 * cursor and releases its statement in a finally block, even when mapping a row throws.
 */
package com.cydelor.storyart.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.cydelor.storyart.common.bean.CateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state: the four fields are set once in the constructor, and every method
 * beyond them works only on locals, so one instance serves repeated calls against the same
 * database.
 */
public final class CateDaoImpl implements ItemCltDao {

    /**
     * Shared by every method here and passed to each adapter, so reads, writes and their
     * transactions all go to this one database.
     */
    private final RoomDatabase database;
    /**
     * Used only by insert(); built once in the constructor and reused for every call.
     */
    private final EntityInsertionAdapter<CateEntity> _insertAdapterOfCateEntity;
    /**
     * Used only by update(); like the insert adapter, it is built once and reused across calls.
     */
    private final EntityDeletionOrUpdateAdapter<CateEntity> _updateAdapterOfCateEntity;
    /**
     * Used only by delete(); built together with the other two adapters and never replaced.
     */
    private final EntityDeletionOrUpdateAdapter<CateEntity> _deleteAdapterOfCateEntity;

    /**
     * Builds the three write adapters against the given database and sets nothing else up, so the
     * read methods need no preparation before their first call.
     */
    public CateDaoImpl(RoomDatabase database) {
        this.database = database;
        this._insertAdapterOfCateEntity = new CltInsertAdapter(this, database);
        this._updateAdapterOfCateEntity = new CltUpdateAdapter(this, database);
        this._deleteAdapterOfCateEntity = new CltDeleteAdapter(this, database);
    }

    /**
     * Applies the update adapter to every entity in the array inside one transaction; an empty
     * array still opens and commits a transaction that changes nothing.
     */
    @Override
    public void update(CateEntity... cate) {
        // assertNotSuspendingTransaction() is called on the database before every read and write
        // in this class, and always ahead of the transaction or query it precedes.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The whole array goes to one handleMultiple call, so every update shares the
            // transaction begun above.
            this._updateAdapterOfCateEntity.handleMultiple(cate);
            // setTransactionSuccessful() runs only when handleMultiple returns without throwing; if
            // it throws, endTransaction() in the finally block still runs without it.
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction() is always reached, whether the body succeeds or fails, so the
            // transaction opened by beginTransaction() is never left open.
            this.database.endTransaction();
        }

    }

    /**
     * Inserts each entity in the array through the insert adapter, so the SQL and column binding
     * for a write live in that adapter rather than here.
     */
    @Override
    public void insert(CateEntity... cate) {
        this.database.assertNotSuspendingTransaction();
        // The same begin / successful / end sequence as in update(): a failure partway through
        // the array means none of the inserts take effect.
        this.database.beginTransaction();

        try {
            // insert(cate) runs the insert adapter over the whole array. With an empty array, no rows
            // are written, but the transaction still opens and closes.
            this._insertAdapterOfCateEntity.insert(cate);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Removes the given entities in one transaction; the rule for which row each entity matches is
     * held by the delete adapter, not by this method.
     */
    @Override
    public void delete(CateEntity... cate) {
        this.database.assertNotSuspendingTransaction();
        // Deletes by resourcePath, all in one transaction like update().
        this.database.beginTransaction();

        try {
            this._deleteAdapterOfCateEntity.handleMultiple(cate);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Loads the whole table as a list, newest dateTime first. The list is empty, not null, when
     * the table has no rows, because result is only ever set to the list built below.
     */
    @Override
    public List<CateEntity> getAll() {
        // SQLite treats NULL as smaller than every value, so rows with a NULL dateTime come last
        // in this descending order; e.g. dateTimes 9, NULL, 5 come back as 9, 5, NULL.
        String __sql = "Select * from table_clt order by dateTime Desc";
        // Acquired with zero bind arguments because the query has no placeholders; the statement
        // goes back through release() in the finally block below.
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        this.database.assertNotSuspendingTransaction();
        // Every column read in the loop comes from this one cursor, which the finally block
        // closes.
        Cursor __cursor = DBUtil.query(this.database, __statement, false, null);

        List<CateEntity> result;
        try {
            // Column indexes are looked up by name once, before the loop, so each row is read by
            // index; getColumnIndexOrThrow throws if a name is missing, so a renamed column fails
            // here rather than filling the wrong field.
            int resourcePathCol = CursorUtil.getColumnIndexOrThrow(__cursor, "resourcePath");
            int iconUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "iconUrl");
            int resourceTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "resourceType");
            int productIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "productId");
            int idCol = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
            int eventTemplateNameCol = CursorUtil.getColumnIndexOrThrow(__cursor, "eventTemplateName");
            int dateTimeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "dateTime");
            // The 21 cat_-prefixed columns hold the flattened fields of the embedded CateBean,
            // which is rebuilt below only when at least one of them is non-null.
            int catIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_id");
            int catDescriptionCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_description");
            int catIconUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_iconUrl");
            int catPackageUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_packageUrl");
            int catTipTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_tipType");
            int catSubscriptTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_subscriptType");
            int catPackageSizeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_packageSize");
            int catLockTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_lockType");
            int catPriorityCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_priority");
            int catIsRecommendCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_isRecommend");
            int catCategoryCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_category");
            int catStrategyCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_strategy");
            int catStatusCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_status");
            int catAppIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_appId");
            int catResourceTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_resourceType");
            int catFileNameCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_fileName");
            int catBgColorCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_bgColor");
            int catPriceCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_price");
            int catHasPurchasedCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_hasPurchased");
            int catProductIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_productId");
            int catIsLocalResourceCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_isLocalResource");
            // Sized to the row count up front, so adding every row never has to grow the backing
            // array.
            ArrayList<CateEntity> items = new ArrayList<>(__cursor.getCount());

            // Loops until moveToNext returns false; on an empty cursor that happens on the first
            // pass, and the empty list is returned.
            while (true) {
                CateBean _tmpCateBean;
                boolean _tmpHasPurchased;
                if (!__cursor.moveToNext()) {
                    result = items;
                    break;
                }

                // The embedded CateBean is absent when all of its columns are null
                if (__cursor.isNull(catIdCol) && __cursor.isNull(catDescriptionCol) && __cursor.isNull(catIconUrlCol) && __cursor.isNull(catPackageUrlCol) && __cursor.isNull(catTipTypeCol) && __cursor.isNull(catSubscriptTypeCol) && __cursor.isNull(catPackageSizeCol) && __cursor.isNull(catLockTypeCol) && __cursor.isNull(catPriorityCol) && __cursor.isNull(catIsRecommendCol) && __cursor.isNull(catCategoryCol) && __cursor.isNull(catStrategyCol) && __cursor.isNull(catStatusCol) && __cursor.isNull(catAppIdCol) && __cursor.isNull(catResourceTypeCol) && __cursor.isNull(catFileNameCol) && __cursor.isNull(catBgColorCol) && __cursor.isNull(catPriceCol) && __cursor.isNull(catHasPurchasedCol) && __cursor.isNull(catProductIdCol) && __cursor.isNull(catIsLocalResourceCol)) {
                    _tmpCateBean = null;
                } else {
                    // Reached when at least one cat_ column has a value; every cat_ column is then
                    // read into the bean, including any that are NULL.
                    _tmpCateBean = new CateBean();
                    _tmpCateBean.setId(__cursor.getInt(catIdCol));
                    _tmpCateBean.setDescription(__cursor.getString(catDescriptionCol));
                    _tmpCateBean.setIconUrl(__cursor.getString(catIconUrlCol));
                    _tmpCateBean.setPackageUrl(__cursor.getString(catPackageUrlCol));
                    _tmpCateBean.setTipType(__cursor.getInt(catTipTypeCol));
                    _tmpCateBean.setSubscriptType(__cursor.getInt(catSubscriptTypeCol));
                    _tmpCateBean.setPackageSize(__cursor.getInt(catPackageSizeCol));
                    _tmpCateBean.setLockType(__cursor.getInt(catLockTypeCol));
                    _tmpCateBean.setPriority(__cursor.getInt(catPriorityCol));
                    _tmpCateBean.setIsRecommend(__cursor.getInt(catIsRecommendCol));
                    _tmpCateBean.setCategory(__cursor.getInt(catCategoryCol));
                    _tmpCateBean.setStrategy(__cursor.getInt(catStrategyCol));
                    _tmpCateBean.setStatus(__cursor.getInt(catStatusCol));
                    _tmpCateBean.setAppId(__cursor.getInt(catAppIdCol));
                    _tmpCateBean.setResourceType(__cursor.getInt(catResourceTypeCol));
                    _tmpCateBean.setFileName(__cursor.getString(catFileNameCol));
                    _tmpCateBean.setBgColor(__cursor.getString(catBgColorCol));
                    _tmpCateBean.setPrice(__cursor.getString(catPriceCol));
                    // Stored as an integer, where any nonzero value means true: 1 or 2 both give
                    // true, and 0 gives false.
                    int hasPurchasedValue = __cursor.getInt(catHasPurchasedCol);
                    if (hasPurchasedValue != 0) {
                        _tmpHasPurchased = true;
                    } else {
                        _tmpHasPurchased = false;
                    }

                    _tmpCateBean.setHasPurchased(_tmpHasPurchased);
                    _tmpCateBean.setProductId(__cursor.getString(catProductIdCol));
                    // Decoded the same way as hasPurchased: false unless the stored integer is
                    // nonzero.
                    boolean _tmpIsLocalResource = false;
                    int isLocalResourceValue = __cursor.getInt(catIsLocalResourceCol);
                    if (isLocalResourceValue != 0) {
                        _tmpIsLocalResource = true;
                    }

                    _tmpCateBean.setLocalResource(_tmpIsLocalResource);
                }

                // The top-level columns are copied onto the entity whether or not a CateBean was
                // built for this row.
                CateEntity _item = new CateEntity();
                _item.resourcePath = __cursor.getString(resourcePathCol);
                _item.setIconUrl(__cursor.getString(iconUrlCol));
                int _tmpResourceType = __cursor.getInt(resourceTypeCol);
                _item.setResourceType(_tmpResourceType);
                _item.setProductId(__cursor.getString(productIdCol));
                _item.setId(__cursor.getString(idCol));
                _item.setEventTemplateName(__cursor.getString(eventTemplateNameCol));
                // Checking isNull first keeps a NULL dateTime as a null Long instead of reading a
                // number; e.g. a stored 42 becomes Long 42, and a NULL stays null.
                Long _tmpDateTime = null;
                if (!__cursor.isNull(dateTimeCol)) {
                    long dateTimeValue = __cursor.getLong(dateTimeCol);
                    _tmpDateTime = dateTimeValue;
                }

                _item.setDateTime(_tmpDateTime);
                _item.setCateBean(_tmpCateBean);
                // Rows are added in cursor order, so the list keeps the descending dateTime order
                // of the query.
                items.add(_item);
            }
        } finally {
            // The cursor is closed before the statement is released, on every exit from the try
            // block.
            __cursor.close();
            // release() hands the acquired RoomSQLiteQuery back after the cursor is closed. It runs on
            // both the success path and the exception path.
            __statement.release();
        }

        // result is assigned only when the loop ends normally; if mapping a row throws, the
        // finally block runs and the exception propagates past this line.
        return result;
    }

    /**
     * Returns the row whose resourcePath equals the argument, or null when none does. If several
     * rows match, only the first one the cursor returns is mapped and the rest are ignored.
     */
    @Override
    public CateEntity findByPath(String resourcePath) {
        String __sql = "Select * from table_clt where resourcePath = ?";
        // One bind argument for the single placeholder; bind positions start at 1.
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 1);

        // A null path is bound as SQL NULL, which no comparison with = can equal, so the method
        // then returns null.
        if (resourcePath == null) {
            __statement.bindNull(1);
        } else {
            __statement.bindString(1, resourcePath);
        }

        this.database.assertNotSuspendingTransaction();
        // The query runs only after the argument is bound, so the cursor holds rows for the given
        // path.
        Cursor __cursor = DBUtil.query(this.database, __statement, false, null);

        try {
            // Same name-based index lookup as in getAll; a missing column throws here, before any
            // row is read.
            int resourcePathCol = CursorUtil.getColumnIndexOrThrow(__cursor, "resourcePath");
            int iconUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "iconUrl");
            int resourceTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "resourceType");
            int productIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "productId");
            int idCol = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
            int eventTemplateNameCol = CursorUtil.getColumnIndexOrThrow(__cursor, "eventTemplateName");
            int dateTimeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "dateTime");
            int catIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_id");
            int catDescriptionCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_description");
            int catIconUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_iconUrl");
            int catPackageUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_packageUrl");
            int catTipTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_tipType");
            int catSubscriptTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_subscriptType");
            int catPackageSizeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_packageSize");
            int catLockTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_lockType");
            int catPriorityCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_priority");
            int catIsRecommendCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_isRecommend");
            int catCategoryCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_category");
            int catStrategyCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_strategy");
            int catStatusCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_status");
            int catAppIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_appId");
            int catResourceTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_resourceType");
            int catFileNameCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_fileName");
            int catBgColorCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_bgColor");
            int catPriceCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_price");
            int catHasPurchasedCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_hasPurchased");
            int catProductIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_productId");
            int catIsLocalResourceCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_isLocalResource");
            // Stays null unless moveToFirst finds a row.
            CateEntity _result = null;
            boolean _tmpIsLocalResource;
            // moveToFirst returns false on an empty result, so the method falls through and
            // returns null.
            if (__cursor.moveToFirst()) {
                CateBean _tmpCateBean;
                // The embedded CateBean is absent when all of its columns are null
                if (__cursor.isNull(catIdCol) && __cursor.isNull(catDescriptionCol) && __cursor.isNull(catIconUrlCol) && __cursor.isNull(catPackageUrlCol) && __cursor.isNull(catTipTypeCol) && __cursor.isNull(catSubscriptTypeCol) && __cursor.isNull(catPackageSizeCol) && __cursor.isNull(catLockTypeCol) && __cursor.isNull(catPriorityCol) && __cursor.isNull(catIsRecommendCol) && __cursor.isNull(catCategoryCol) && __cursor.isNull(catStrategyCol) && __cursor.isNull(catStatusCol) && __cursor.isNull(catAppIdCol) && __cursor.isNull(catResourceTypeCol) && __cursor.isNull(catFileNameCol) && __cursor.isNull(catBgColorCol) && __cursor.isNull(catPriceCol) && __cursor.isNull(catHasPurchasedCol) && __cursor.isNull(catProductIdCol) && __cursor.isNull(catIsLocalResourceCol)) {
                    _tmpCateBean = null;
                } else {
                    // Built whenever any one cat_ column has a value, as in getAll.
                    _tmpCateBean = new CateBean();
                    _tmpCateBean.setId(__cursor.getInt(catIdCol));
                    _tmpCateBean.setDescription(__cursor.getString(catDescriptionCol));
                    _tmpCateBean.setIconUrl(__cursor.getString(catIconUrlCol));
                    _tmpCateBean.setPackageUrl(__cursor.getString(catPackageUrlCol));
                    _tmpCateBean.setTipType(__cursor.getInt(catTipTypeCol));
                    _tmpCateBean.setSubscriptType(__cursor.getInt(catSubscriptTypeCol));
                    _tmpCateBean.setPackageSize(__cursor.getInt(catPackageSizeCol));
                    _tmpCateBean.setLockType(__cursor.getInt(catLockTypeCol));
                    _tmpCateBean.setPriority(__cursor.getInt(catPriorityCol));
                    _tmpCateBean.setIsRecommend(__cursor.getInt(catIsRecommendCol));
                    _tmpCateBean.setCategory(__cursor.getInt(catCategoryCol));
                    _tmpCateBean.setStrategy(__cursor.getInt(catStrategyCol));
                    _tmpCateBean.setStatus(__cursor.getInt(catStatusCol));
                    _tmpCateBean.setAppId(__cursor.getInt(catAppIdCol));
                    _tmpCateBean.setResourceType(__cursor.getInt(catResourceTypeCol));
                    _tmpCateBean.setFileName(__cursor.getString(catFileNameCol));
                    _tmpCateBean.setBgColor(__cursor.getString(catBgColorCol));
                    _tmpCateBean.setPrice(__cursor.getString(catPriceCol));
                    // Starts false and flips only for a nonzero stored value, matching the
                    // decoding in getAll.
                    boolean _tmpHasPurchased = false;
                    int hasPurchasedValue = __cursor.getInt(catHasPurchasedCol);
                    if (hasPurchasedValue != 0) {
                        _tmpHasPurchased = true;
                    }

                    _tmpCateBean.setHasPurchased(_tmpHasPurchased);
                    _tmpCateBean.setProductId(__cursor.getString(catProductIdCol));
                    _tmpIsLocalResource = false;
                    int isLocalResourceValue = __cursor.getInt(catIsLocalResourceCol);
                    if (isLocalResourceValue != 0) {
                        _tmpIsLocalResource = true;
                    }

                    _tmpCateBean.setLocalResource(_tmpIsLocalResource);
                }

                // The entity is created only inside the moveToFirst branch, so a missing row never
                // produces a half-filled object.
                _result = new CateEntity();
                _result.resourcePath = __cursor.getString(resourcePathCol);
                _result.setIconUrl(__cursor.getString(iconUrlCol));
                _result.setResourceType(__cursor.getInt(resourceTypeCol));
                _result.setProductId(__cursor.getString(productIdCol));
                _result.setId(__cursor.getString(idCol));
                _result.setEventTemplateName(__cursor.getString(eventTemplateNameCol));
                // As in getAll, a NULL dateTime stays a null Long rather than becoming a number.
                Long _tmpDateTime = null;
                if (!__cursor.isNull(dateTimeCol)) {
                    long dateTimeValue = __cursor.getLong(dateTimeCol);
                    _tmpDateTime = dateTimeValue;
                }

                _result.setDateTime(_tmpDateTime);
                _result.setCateBean(_tmpCateBean);
            }

            // Returning inside try still runs the finally block, so the cursor is closed and the
            // statement released before the caller gets the entity.
            return _result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Looks a row up by its id column instead of resourcePath; the mapping is otherwise the same
     * as in findByPath, and again only the first matching row is used.
     */
    @Override
    public CateEntity findById(String id) {
        // As with findByPath, a null id binds NULL, which matches nothing, so the result is
        // null.
        String __sql = "select * from table_clt where id=?";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 1);

        // Fills the one ? in the query at position 1; a non-null id is bound as text.
        if (id == null) {
            __statement.bindNull(1);
        } else {
            __statement.bindString(1, id);
        }

        this.database.assertNotSuspendingTransaction();
        // Runs only after the binding above, as in findByPath.
        Cursor __cursor = DBUtil.query(this.database, __statement, false, null);

        try {
            int resourcePathCol = CursorUtil.getColumnIndexOrThrow(__cursor, "resourcePath");
            int iconUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "iconUrl");
            int resourceTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "resourceType");
            int productIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "productId");
            int idCol = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
            int eventTemplateNameCol = CursorUtil.getColumnIndexOrThrow(__cursor, "eventTemplateName");
            int dateTimeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "dateTime");
            int catIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_id");
            int catDescriptionCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_description");
            int catIconUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_iconUrl");
            int catPackageUrlCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_packageUrl");
            int catTipTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_tipType");
            int catSubscriptTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_subscriptType");
            int catPackageSizeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_packageSize");
            int catLockTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_lockType");
            int catPriorityCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_priority");
            int catIsRecommendCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_isRecommend");
            int catCategoryCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_category");
            int catStrategyCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_strategy");
            int catStatusCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_status");
            int catAppIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_appId");
            int catResourceTypeCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_resourceType");
            int catFileNameCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_fileName");
            int catBgColorCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_bgColor");
            int catPriceCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_price");
            int catHasPurchasedCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_hasPurchased");
            int catProductIdCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_productId");
            int catIsLocalResourceCol = CursorUtil.getColumnIndexOrThrow(__cursor, "cat_isLocalResource");
            CateEntity _result = null;
            // No row gives null; otherwise only the first row is mapped.
            if (__cursor.moveToFirst()) {
                CateBean _tmpCateBean;
                // The embedded CateBean is absent when all of its columns are null
                if (__cursor.isNull(catIdCol) && __cursor.isNull(catDescriptionCol) && __cursor.isNull(catIconUrlCol) && __cursor.isNull(catPackageUrlCol) && __cursor.isNull(catTipTypeCol) && __cursor.isNull(catSubscriptTypeCol) && __cursor.isNull(catPackageSizeCol) && __cursor.isNull(catLockTypeCol) && __cursor.isNull(catPriorityCol) && __cursor.isNull(catIsRecommendCol) && __cursor.isNull(catCategoryCol) && __cursor.isNull(catStrategyCol) && __cursor.isNull(catStatusCol) && __cursor.isNull(catAppIdCol) && __cursor.isNull(catResourceTypeCol) && __cursor.isNull(catFileNameCol) && __cursor.isNull(catBgColorCol) && __cursor.isNull(catPriceCol) && __cursor.isNull(catHasPurchasedCol) && __cursor.isNull(catProductIdCol) && __cursor.isNull(catIsLocalResourceCol)) {
                    _tmpCateBean = null;
                } else {
                    // Built whenever any one cat_ column has a value, with the same field order
                    // and boolean decoding as findByPath.
                    _tmpCateBean = new CateBean();
                    _tmpCateBean.setId(__cursor.getInt(catIdCol));
                    _tmpCateBean.setDescription(__cursor.getString(catDescriptionCol));
                    _tmpCateBean.setIconUrl(__cursor.getString(catIconUrlCol));
                    _tmpCateBean.setPackageUrl(__cursor.getString(catPackageUrlCol));
                    _tmpCateBean.setTipType(__cursor.getInt(catTipTypeCol));
                    _tmpCateBean.setSubscriptType(__cursor.getInt(catSubscriptTypeCol));
                    _tmpCateBean.setPackageSize(__cursor.getInt(catPackageSizeCol));
                    _tmpCateBean.setLockType(__cursor.getInt(catLockTypeCol));
                    _tmpCateBean.setPriority(__cursor.getInt(catPriorityCol));
                    _tmpCateBean.setIsRecommend(__cursor.getInt(catIsRecommendCol));
                    _tmpCateBean.setCategory(__cursor.getInt(catCategoryCol));
                    _tmpCateBean.setStrategy(__cursor.getInt(catStrategyCol));
                    _tmpCateBean.setStatus(__cursor.getInt(catStatusCol));
                    _tmpCateBean.setAppId(__cursor.getInt(catAppIdCol));
                    _tmpCateBean.setResourceType(__cursor.getInt(catResourceTypeCol));
                    _tmpCateBean.setFileName(__cursor.getString(catFileNameCol));
                    _tmpCateBean.setBgColor(__cursor.getString(catBgColorCol));
                    _tmpCateBean.setPrice(__cursor.getString(catPriceCol));
                    boolean _tmpHasPurchased = false;
                    int hasPurchasedValue = __cursor.getInt(catHasPurchasedCol);
                    if (hasPurchasedValue != 0) {
                        _tmpHasPurchased = true;
                    }

                    _tmpCateBean.setHasPurchased(_tmpHasPurchased);
                    _tmpCateBean.setProductId(__cursor.getString(catProductIdCol));
                    boolean _tmpIsLocalResource = false;
                    int isLocalResourceValue = __cursor.getInt(catIsLocalResourceCol);
                    if (isLocalResourceValue != 0) {
                        _tmpIsLocalResource = true;
                    }

                    _tmpCateBean.setLocalResource(_tmpIsLocalResource);
                }

                // Built in its own local and handed to _result before its CateBean is attached;
                // both names refer to the same object, so the order of those two lines does not
                // change what is returned.
                CateEntity _entity = new CateEntity();
                _entity.resourcePath = __cursor.getString(resourcePathCol);
                _entity.setIconUrl(__cursor.getString(iconUrlCol));
                int _tmpResourceType = __cursor.getInt(resourceTypeCol);
                _entity.setResourceType(_tmpResourceType);
                _entity.setProductId(__cursor.getString(productIdCol));
                _entity.setId(__cursor.getString(idCol));
                _entity.setEventTemplateName(__cursor.getString(eventTemplateNameCol));
                Long _tmpDateTime = null;
                if (!__cursor.isNull(dateTimeCol)) {
                    long dateTimeValue = __cursor.getLong(dateTimeCol);
                    _tmpDateTime = dateTimeValue;
                }

                _entity.setDateTime(_tmpDateTime);
                _result = _entity;
                _entity.setCateBean(_tmpCateBean);
            }

            return _result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }
}
