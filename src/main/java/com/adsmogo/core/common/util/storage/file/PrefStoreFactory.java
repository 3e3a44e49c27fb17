package com.adsmogo.core.common.util.storage.file;

import java.io.File;

/**
 * Opens the PrefStores kept as files in one folder.
 */
public class PrefStoreFactory {
    private File folder;

    public PrefStoreFactory(String folder) {
        this.folder = new File(folder);
    }

    /**
     * @param mode kept for SharedPreferences' signature; a store is always private to the app
     */
    public PrefStore getStore(String name, int mode) {
        // Each call reads the file anew. Two stores opened for one name do not see each other's
        // commits in memory.
        return new PrefStore(new File(folder, name));
    }
}
