/*
 * Firebase child event listener whose five callbacks all return Unit. Added, changed, removed and
 * moved children and cancellation are all ignored, so attaching it receives events without
 * reacting to them.
 */
package com.norrelio.fragments

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError

class ThreadListChildEventListener : ChildEventListener {
    override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) = Unit
    override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) = Unit
    override fun onChildRemoved(dataSnapshot: DataSnapshot) = Unit
    override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) = Unit
    override fun onCancelled(databaseError: DatabaseError) = Unit
}
