// Stand-in for com.google.firebase.database.ChildEventListener (firebase-database is not served). The stand-in
// calls it on the main thread as children of the watched query are added, changed, removed or moved.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
