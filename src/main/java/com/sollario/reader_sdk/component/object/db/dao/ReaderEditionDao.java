/*
 * Room DAO for ReaderEdition, with all its operations inherited from BaseDao.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

@Dao
public abstract class ReaderEditionDao extends BaseDao<ReaderEdition> {
}
