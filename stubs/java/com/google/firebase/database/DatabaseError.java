// Stand-in for com.google.firebase.database.DatabaseError (firebase-database is not served). The local database
// never cancels a listener, so no error is ever made; the class exists as the onCancelled parameter type.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
