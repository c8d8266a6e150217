/*
 * Deletes a CateEntity's table_clt row by matching its resourcePath, which bind puts in the only
 * parameter; a null path is bound as SQL NULL, and the equality test never matches NULL, so no row
 * is deleted.
 */
package com.cydelor.storyart.room;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class CltDeleteAdapter extends EntityDeletionOrUpdateAdapter<CateEntity> {
    final CateDaoImpl dao;

    CltDeleteAdapter(CateDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `table_clt` WHERE `resourcePath` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, CateEntity value) {
        if (value.resourcePath == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.resourcePath);
        }
    }
}
