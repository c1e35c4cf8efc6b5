/*
 * Forwards insert, delete and update to one DAO, cast from BaseDao<in T> to BaseDao<T>, returning
 * its results unchanged.
 */
package com.norrelio.livedata.repository

import com.norrelio.database.dao.BaseDao

class BaseRepository<T>(dao:BaseDao<in T>) {

    val dao: BaseDao<T> = dao as BaseDao<T>

    fun insert(t: T): Long {
        return dao.insert(t)
    }

    fun delete(t: T): Int {
        return dao.delete(t)
    }

    fun update(t: T): Int {
        return dao.update(t)
    }

}
