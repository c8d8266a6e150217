/*
 * Holds reusable SQL that deletes the table_mystory_clt rows whose path equals the one bound
 * argument; SharedSQLiteStatement compiles it once and reuses it across calls.
 */
package com.cydelor.storyart.room;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class MyStoryDeleteStatement extends SharedSQLiteStatement {
    final MyStoryDao database;

    MyStoryDeleteStatement(MyStoryDao database, RoomDatabase __db) {
        super(__db);
        this.database = database;
    }

    @Override
    public String createQuery() {
        return "delete from table_mystory_clt where path=?";
    }
}
