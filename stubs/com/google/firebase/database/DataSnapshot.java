/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a key and its value
 * in the local JSON file.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String child = keys.next();
                children.add(new DataSnapshot(child, ((JSONObject) value).opt(child)));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /**
     * This stub returns a JSONObject for a node with children, where the real client gives a Map.
     */
    public Object getValue() {
        return value;
    }
}
