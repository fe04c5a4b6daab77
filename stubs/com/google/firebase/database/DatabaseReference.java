/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path into the
 * local JSON file, read when a listener is added.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String file;
    private final String path;

    DatabaseReference(String file, String path) {
        this.file = file;
        this.path = path;
    }

    /**
     * Hands the node at the path to onDataChange, or calls onCancelled when the file can't be
     * read or has no such node.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String[] keys = path.split("/");
        Object node;
        try {
            node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (String key : keys) {
                node = ((JSONObject) node).opt(key);
            }
        } catch (Exception e) {
            node = null;
        }
        // This stub calls the listener once, synchronously. The real client calls it later and
        // again on every change.
        if (node == null) {
            listener.onCancelled(new DatabaseError());
        } else {
            listener.onDataChange(new DataSnapshot(keys[keys.length - 1], node));
        }
        return listener;
    }
}
