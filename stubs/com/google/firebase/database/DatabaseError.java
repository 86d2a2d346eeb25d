// Stand-in for the Firebase Realtime Database client's error type. The local tree never refuses a
// read, so nothing makes one.
package com.google.firebase.database;

/**
 * Lacks the real class's getCode, getMessage and toException.
 */
public class DatabaseError {
}
