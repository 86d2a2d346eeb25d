// Stand-in for the Firebase Realtime Database client: a path in the JSON tree that the system
// property firebase.database.file names (an empty tree when it is not set).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

public class DatabaseReference {
    private final String path;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Delivers the node's data on the main thread, after this call has returned, unless the
     * listener has been removed by then.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // Reads the file once, here, and delivers that one snapshot; the real client keeps calling
        // the listener on every later change.
        final DataSnapshot snapshot = new DataSnapshot(read());
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener))
                listener.onDataChange(snapshot);
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private Object read() {
        String file = System.getProperty("firebase.database.file");
        if (file == null)
            return null;
        Object node;
        try (Scanner scanner = new Scanner(new File(file), "UTF-8")) {
            node = new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Can't read the database file " + file, e);
        }
        for (String key : path.split("/")) {
            if (key.isEmpty())
                continue;
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return node;
    }
}
