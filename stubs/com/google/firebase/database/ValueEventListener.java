// Replacement for the Firebase realtime database client (no server can be had): told what a node holds.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
