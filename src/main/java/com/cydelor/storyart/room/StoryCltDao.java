package com.cydelor.storyart.room;

import androidx.room.Dao;

import java.util.List;

/**
 * The stories of My Stories (table_mystory_clt); implemented by MyStoryDao.
 */
@Dao
public interface StoryCltDao {
    /** Saves the stories; a story with an existing storyId replaces that row. */
    void insert(MyStoryEntity... entities);

    /** Removes the stories saved under path. */
    void delete(String path);

    /** All stories, newest first. */
    List<MyStoryEntity> getAll();

    /** The story saved under path, or null. */
    MyStoryEntity findByPath(String path);
}
