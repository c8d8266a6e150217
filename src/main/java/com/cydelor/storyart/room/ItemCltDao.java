package com.cydelor.storyart.room;

/**
 * The Kotlin screens' name for the collect DAO: the same contract as CateDao.
 */
public interface ItemCltDao extends CateDao {
}
