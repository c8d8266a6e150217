/*
 * Turns a MyStoryEntity into the bound values of an INSERT OR REPLACE into table_mystory_clt.
 * Room's EntityInsertionAdapter takes the SQL from createQuery() and calls bind() for each entity
 * it inserts. bind fills positions 1–6 from the entity itself and 7–27 from its embedded CateBean,
 * or NULL across 7–27 when there is no bean. Booleans are stored as 1 or 0, and null strings or a
 * null dateTime as SQL NULL.
 */
package com.cydelor.storyart.room;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydelor.storyart.common.bean.CateBean;

/**
 * Insertion adapter for table_mystory_clt. Bind positions 1–27 must line up one-for-one with the
 * column list in createQuery().
 */
class MyStoryInsertAdapter extends EntityInsertionAdapter<MyStoryEntity> {
    final MyStoryDao database;

    /**
     * Passes the RoomDatabase to EntityInsertionAdapter, which prepares the statement from
     * createQuery(); the MyStoryDao is kept in the database field.
     */
    MyStoryInsertAdapter(MyStoryDao database, RoomDatabase __db) {
        super(__db);
        this.database = database;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, MyStoryEntity value) {
        // The nullif(?, 0) in createQuery() turns a storyId of 0 into NULL before the insert,
        // while any other value, e.g. 7, is written as-is.
        statement.bindLong(1, value.getStoryId());
        if (value.path == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.path);
        }

        // thumbPath fills position 3, which the column list names shcutImagePath; the field and
        // column names differ, so match them by position.
        if (value.thumbPath == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.thumbPath);
        }

        // A null dateTime is written as NULL rather than as 0.
        if (value.getDateTime() == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, value.getDateTime().longValue());
        }

        statement.bindLong(5, value.getResourceType());
        // oldEditMode is stored as 1 for true and 0 for false.
        statement.bindLong(6, (long) (value.isOldEditMode() ? 1 : 0));
        CateBean _tmpCategory = value.getCateBean();
        // With a CateBean present, positions 7–27 come from its getters, and each null string is
        // written as NULL; either branch binds every position from 7 to 27.
        if (_tmpCategory != null) {
            statement.bindLong(7, _tmpCategory.getId());
            if (_tmpCategory.getDescription() == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, _tmpCategory.getDescription());
            }

            if (_tmpCategory.getIconUrl() == null) {
                statement.bindNull(9);
            } else {
                statement.bindString(9, _tmpCategory.getIconUrl());
            }

            if (_tmpCategory.getPackageUrl() == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, _tmpCategory.getPackageUrl());
            }

            statement.bindLong(11, _tmpCategory.getTipType());
            statement.bindLong(12, _tmpCategory.getSubscriptType());
            statement.bindLong(13, _tmpCategory.getPackageSize());
            statement.bindLong(14, _tmpCategory.getLockType());
            statement.bindLong(15, _tmpCategory.getPriority());
            statement.bindLong(16, _tmpCategory.getIsRecommend());
            statement.bindLong(17, _tmpCategory.getCategory());
            statement.bindLong(18, _tmpCategory.getStrategy());
            statement.bindLong(19, _tmpCategory.getStatus());
            statement.bindLong(20, _tmpCategory.getAppId());
            statement.bindLong(21, _tmpCategory.getResourceType());
            if (_tmpCategory.getFileName() == null) {
                statement.bindNull(22);
            } else {
                statement.bindString(22, _tmpCategory.getFileName());
            }

            if (_tmpCategory.getBgColor() == null) {
                statement.bindNull(23);
            } else {
                statement.bindString(23, _tmpCategory.getBgColor());
            }

            if (_tmpCategory.getPrice() == null) {
                statement.bindNull(24);
            } else {
                statement.bindString(24, _tmpCategory.getPrice());
            }

            // hasPurchased here and isLocalResource below use the same 1 or 0 encoding as
            // oldEditMode.
            statement.bindLong(25, (long) (_tmpCategory.getHasPurchased() ? 1 : 0));
            if (_tmpCategory.getProductId() == null) {
                statement.bindNull(26);
            } else {
                statement.bindString(26, _tmpCategory.getProductId());
            }

            statement.bindLong(27, (long) (_tmpCategory.isLocalResource() ? 1 : 0));
        } else {
            // Binding NULL at 7–27 writes a row with no category data; what matters is that every
            // position from 7 to 27 is covered, not the order of the calls.
            statement.bindNull(7);
            statement.bindNull(8);
            statement.bindNull(9);
            statement.bindNull(10);
            statement.bindNull(11);
            statement.bindNull(12);
            statement.bindNull(13);
            statement.bindNull(14);
            statement.bindNull(15);
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
            statement.bindNull(19);
            statement.bindNull(20);
            statement.bindNull(21);
            statement.bindNull(22);
            statement.bindNull(23);
            statement.bindNull(24);
            statement.bindNull(25);
            statement.bindNull(26);
            statement.bindNull(27);
        }

    }

    @Override
    public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing row on a primary key or unique
        // constraint replace that row instead of failing. The 27 columns map in order to
        // placeholders 1–27, which bind() relies on.
        return "INSERT OR REPLACE INTO `table_mystory_clt` (`storyId`,`path`,`shcutImagePath`,`dateTime`,`resourceType`,`oldEditMode`,`cat_id`,`cat_description`,`cat_iconUrl`,`cat_packageUrl`,`cat_tipType`,`cat_subscriptType`,`cat_packageSize`,`cat_lockType`,`cat_priority`,`cat_isRecommend`,`cat_category`,`cat_strategy`,`cat_status`,`cat_appId`,`cat_resourceType`,`cat_fileName`,`cat_bgColor`,`cat_price`,`cat_hasPurchased`,`cat_productId`,`cat_isLocalResource`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
