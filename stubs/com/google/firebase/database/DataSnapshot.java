// Stand-in for the Firebase Realtime Database client's snapshot: one node of the JSON tree.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /** The children in key order: integer keys first, by value, then the others, by text. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JSONObject)
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); )
                keys.add(it.next());
        keys.sort((a, b) -> {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null)
                return x.compareTo(y);
            if (x != null || y != null)
                return x != null ? -1 : 1;
            return a.compareTo(b);
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys)
            children.add(new DataSnapshot(((JSONObject) value).opt(key)));
        return children;
    }

    /** Makes the class with its no-argument constructor and fills the fields that the keys name. */
    public <T> T getValue(Class<T> type) {
        if (value == null)
            return null;
        // A leaf such as a string fails this cast with a ClassCastException in this stub, whereas
        // Firebase returns the leaf when the requested class matches it.
        JSONObject node = (JSONObject) value;
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Iterator<String> it = node.keys(); it.hasNext(); ) {
                String key = it.next();
                Field field;
                try {
                    // Only public fields are filled here; Firebase also uses setters.
                    field = type.getField(key);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                Object v = node.get(key);
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class)
                    v = ((Number) v).intValue();
                else if (t == String.class)
                    v = String.valueOf(v);
                field.set(object, v);
            }
            return object;
        } catch (Exception e) {
            throw new IllegalStateException("Can't convert " + node + " to " + type.getName(), e);
        }
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
