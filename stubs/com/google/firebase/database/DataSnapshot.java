package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database's DataSnapshot, which is not served here: a copy of
 * what was stored under a path. getValue(Class) gives a String, Long, Double, Boolean or Map as
 * stored (another type fails, as in Firebase), or fills the public fields of a class with a
 * no-argument constructor from a stored Map.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String k : DatabaseReference.join("", path).split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        }
        return new DataSnapshot(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(copy(value), valueType);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object stored, Class<T> type) {
        if (stored == null) {
            return null;
        }
        if (type == Object.class || type.isInstance(stored)) {
            return (T) stored;
        }
        // This stub refuses number conversions that Firebase makes, such as a stored Long read as
        // Integer or int, and fills only public fields, where Firebase also uses setters.
        if (!(stored instanceof Map) || type.isPrimitive() || type.getName().startsWith("java.")) {
            throw new DatabaseException("Failed to convert value of type " + stored.getClass().getName() + " to " + type.getSimpleName());
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) stored).entrySet()) {
                Field f;
                try {
                    f = type.getField((String) e.getKey());
                } catch (NoSuchFieldException missing) {
                    continue;
                }
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.set(object, convert(e.getValue(), f.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " cannot be filled from the database: " + e, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }
}
