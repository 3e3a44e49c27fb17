package com.adsmogo.core.common.util.storage.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The file twin of SharedPreferences: typed values read from one file when opened.
 */
public class PrefStore {
    private File file;
    /**
     * Stays empty when the file does not exist.
     */
    private Map<String, Object> values = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    PrefStore(File file) {
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // An unreadable or corrupt file gives an empty store. The next commit overwrites
                // that file.
                values = (Map<String, Object>) in.readObject();
            } catch (Exception e) {
                values = new HashMap<String, Object>();
            }
        }
    }

    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        // Lookups are typed. A value saved with putInt is an Integer, so getLong returns defValue
        // for it.
        return value instanceof Long ? (Long) value : defValue;
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public Map<String, ?> getAll() {
        // Returns a copy, so changing it leaves the store untouched.
        return new HashMap<String, Object>(values);
    }

    public PrefEditor edit() {
        // The editor shares this store's map, so committed values show up in this store's getters.
        return new PrefEditor(file, values);
    }

    /**
     * Whether the store's file is there to be read.
     */
    public boolean isAvailable() {
        // false until a first commit has created the file.
        return file.canRead();
    }
}
