/*
 * Declares the reads and writes on collected templates. Every method takes or returns whole
 * entities, and the varargs forms accept any number of items in one call, including none.
 */
package com.cydelor.storyart.room;

import androidx.room.Dao;

import java.util.List;

/**
 * The collected templates (table_clt), keyed by template path; implemented by CateDaoImpl.
 */
@Dao
public interface CateDao {
    /** Collects the items; an item with an existing path replaces that row. */
    void insert(CateEntity... cate);

    void update(CateEntity... cate);

    /** Removes the items with the same paths. */
    void delete(CateEntity... cate);

    /** All collected items, newest first. */
    List<CateEntity> getAll();

    /** The item collected under path, or null. */
    CateEntity findByPath(String path);

    /** The item with the template id, or null. */
    CateEntity findById(String id);
}
