/*
 * Stand-in for the Firebase Realtime Database client: a path into FirebaseDatabase's in-memory
 * tree.
 */
package com.google.firebase.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(database, childPath);
    }

    /** Replaces the value of this node, making its parents as needed; null removes the node. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.tree;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], value);
            }
        }
    }
}
