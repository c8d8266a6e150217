/*
 * Writes a CateEntity into table_clt as one 28-column row, replacing any existing row that
 * conflicts on a unique or primary key. The entity's own seven fields fill parameters 1 to 7, and
 * its nested CateBean is spread across the cat_-prefixed columns 8 to 28, in the order the query
 * lists them. The database passed to the constructor goes to the base adapter, which prepares the
 * statement from createQuery and calls bind once for each entity written.
 */
package com.cydelor.storyart.room;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydelor.storyart.common.bean.CateBean;

class CltInsertAdapter extends EntityInsertionAdapter<CateEntity> {
    final CateDaoImpl dao;

    CltInsertAdapter(CateDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // Column order here fixes each value's parameter index in bind, so adding or reordering a
        // column means renumbering every bind call after it. REPLACE removes the conflicting row
        // before inserting, so saving the same key again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `table_clt` (`resourcePath`,`iconUrl`,`resourceType`,`productId`,`id`,`eventTemplateName`,`dateTime`,`cat_id`,`cat_description`,`cat_iconUrl`,`cat_packageUrl`,`cat_tipType`,`cat_subscriptType`,`cat_packageSize`,`cat_lockType`,`cat_priority`,`cat_isRecommend`,`cat_category`,`cat_strategy`,`cat_status`,`cat_appId`,`cat_resourceType`,`cat_fileName`,`cat_bgColor`,`cat_price`,`cat_hasPurchased`,`cat_productId`,`cat_isLocalResource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, CateEntity value) {
        // resourcePath is read as a field, not through a getter. Each nullable string is checked
        // first so that null is stored as SQL NULL through bindNull rather than passed to
        // bindString.
        if (value.resourcePath == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.resourcePath);
        }
        if (value.getIconUrl() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getIconUrl());
        }
        // resourceType has no null branch and is always written as an integer.
        stmt.bindLong(3, value.getResourceType());
        if (value.getProductId() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getProductId());
        }
        if (value.getId() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getId());
        }
        if (value.getEventTemplateName() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getEventTemplateName());
        }
        // dateTime is a boxed number: null becomes SQL NULL, and any other value is unboxed into
        // an integer column.
        if (value.getDateTime() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindLong(7, value.getDateTime());
        }
        // The bean is embedded in the same row, not kept in a separate table, and its fields take
        // columns 8 to 28.
        CateBean cateBean = value.getCateBean();
        if (cateBean != null) {
            // cat_id and the numeric fields in columns 12 to 22 have no null checks, so when the
            // bean is present they are always written as integers.
            stmt.bindLong(8, cateBean.getId());
            if (cateBean.getDescription() == null) {
                stmt.bindNull(9);
            } else {
                stmt.bindString(9, cateBean.getDescription());
            }
            if (cateBean.getIconUrl() == null) {
                stmt.bindNull(10);
            } else {
                stmt.bindString(10, cateBean.getIconUrl());
            }
            if (cateBean.getPackageUrl() == null) {
                stmt.bindNull(11);
            } else {
                stmt.bindString(11, cateBean.getPackageUrl());
            }
            stmt.bindLong(12, cateBean.getTipType());
            stmt.bindLong(13, cateBean.getSubscriptType());
            stmt.bindLong(14, cateBean.getPackageSize());
            stmt.bindLong(15, cateBean.getLockType());
            stmt.bindLong(16, cateBean.getPriority());
            stmt.bindLong(17, cateBean.getIsRecommend());
            stmt.bindLong(18, cateBean.getCategory());
            stmt.bindLong(19, cateBean.getStrategy());
            stmt.bindLong(20, cateBean.getStatus());
            stmt.bindLong(21, cateBean.getAppId());
            stmt.bindLong(22, cateBean.getResourceType());
            if (cateBean.getFileName() == null) {
                stmt.bindNull(23);
            } else {
                stmt.bindString(23, cateBean.getFileName());
            }
            if (cateBean.getBgColor() == null) {
                stmt.bindNull(24);
            } else {
                stmt.bindString(24, cateBean.getBgColor());
            }
            if (cateBean.getPrice() == null) {
                stmt.bindNull(25);
            } else {
                stmt.bindString(25, cateBean.getPrice());
            }
            // Booleans are stored as 0 or 1; for example, a purchased item writes 1 into
            // cat_hasPurchased.
            stmt.bindLong(26, cateBean.getHasPurchased() ? 1 : 0);
            if (cateBean.getProductId() == null) {
                stmt.bindNull(27);
            } else {
                stmt.bindString(27, cateBean.getProductId());
            }
            stmt.bindLong(28, cateBean.isLocalResource() ? 1 : 0);
        } else {
            // With no bean, all 21 cat_ columns are NULL, including the ones that otherwise always
            // get a number, so a missing bean stores NULL rather than 0 there.
            stmt.bindNull(8);
            stmt.bindNull(9);
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
            stmt.bindNull(17);
            stmt.bindNull(18);
            stmt.bindNull(19);
            stmt.bindNull(20);
            stmt.bindNull(21);
            stmt.bindNull(22);
            stmt.bindNull(23);
            stmt.bindNull(24);
            stmt.bindNull(25);
            stmt.bindNull(26);
            stmt.bindNull(27);
            stmt.bindNull(28);
        }
    }
}
