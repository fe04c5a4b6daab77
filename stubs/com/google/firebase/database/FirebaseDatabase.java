/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. It reads the
 * database from a local JSON file: the system property "firebase.database.file", by default
 * stubs/firebase-database.json.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    public static FirebaseDatabase getInstance() {
        // This stub makes a new instance on each call. The real client returns a singleton.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty(FILE_PROPERTY, "stubs/firebase-database.json"), path);
    }
}
