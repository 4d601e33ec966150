/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is
 * not served here): one in-memory tree, with only the members that the app calls.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole database: each node is a value or a Map of its children. */
    public final Map<String, Object> tree = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
