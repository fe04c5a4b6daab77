/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): what onCancelled is
 * given when the file or the node is missing.
 */
package com.google.firebase.database;

/**
 * This stub carries no code or message, unlike the real class.
 */
public class DatabaseError {
}
