package com.adsmogo.core.common.util.storage.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Changes to a PrefStore, written to its file by commit().
 */
public class PrefEditor {
    private File file;
    private Map<String, Object> values;
    /**
     * Changes are held apart from the store's map until commit.
     */
    private HashMap<String, Object> changes = new HashMap<String, Object>();
    private boolean clear;

    PrefEditor(File file, Map<String, Object> values) {
        this.file = file;
        this.values = values;
    }

    public PrefEditor putString(String key, String value) {
        changes.put(key, value);
        return this;
    }

    public PrefEditor putInt(String key, int value) {
        changes.put(key, value);
        return this;
    }

    public PrefEditor putLong(String key, long value) {
        changes.put(key, value);
        return this;
    }

    public PrefEditor putFloat(String key, float value) {
        changes.put(key, value);
        return this;
    }

    public PrefEditor putBoolean(String key, boolean value) {
        changes.put(key, value);
        return this;
    }

    public PrefEditor clear() {
        clear = true;
        return this;
    }

    public boolean commit() {
        // Locks the map shared with the store, so two editors' commits do not interleave.
        synchronized (values) {
            // clear is applied before the changes, so clear().putString(k, v).commit() keeps k.
            if (clear) {
                values.clear();
                clear = false;
            }
            // The map in memory is updated before the write, so it holds the changes even when
            // commit returns false.
            values.putAll(changes);
            changes.clear();
            // The result of mkdirs is ignored. If the folder is missing, the write fails and
            // commit returns false.
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                // Each commit rewrites the whole map as a copy. The put methods store only Strings
                // and boxed primitives, which serialize.
                out.writeObject(new HashMap<String, Object>(values));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
