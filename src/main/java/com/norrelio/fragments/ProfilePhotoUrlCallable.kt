/*
 * Reads the current user's profile photo URL from the local database, using the person row that
 * matches the encrypted account id and the MYSELF type.
 */
package com.norrelio.fragments

import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.PersonType
import com.norrelio.manager.NorrelioAppDatabaseManager

import java.util.concurrent.Callable

object ProfilePhotoUrlCallable: Callable<String> {
    override fun call(): String? {
        val accountId = NorrelioApplication.encryptedAccountId
        val db  = NorrelioAppDatabaseManager.getDb()
        val personDao = db.personDao()

        // The result can be null, since call is declared to return String?.
        return personDao.findPersonByAccountIdAndType(accountId, PersonType.MYSELF.value).profilePhotoUrl
    }

}
