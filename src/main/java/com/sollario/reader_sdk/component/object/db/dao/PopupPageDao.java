/*
 * Data access object for popup pages, reusing the shared page DAO code with the PopupPage table
 * name.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PopupPage;

@Dao
public abstract class PopupPageDao extends BasePageDao<PopupPage> {
    public PopupPageDao() {
        super("PopupPage");
    }
}
