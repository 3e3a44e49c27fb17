package com.adsmogo.report;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The report payload kept on the device: a file in the app's files folder, one report a line.
 */
public final class LocalStore {
    static final String FILE_NAME = "adsmogo_report";
    private File file;

    private LocalStore(File file) {
        this.file = file;
    }

    public static LocalStore getStore(Context context) {
        // Uses the app's private files folder; the file need not exist yet.
        return new LocalStore(new File(context.getFilesDir(), FILE_NAME));
    }

    /**
     * @return the stored lines, or "" when nothing is stored
     */
    public String read() {
        try {
            // java.nio.file needs Android 8.0 (API 26), and the whole file is read into memory at
            // once.
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            // A missing file and a read error both give "", the same as an empty file.
            return "";
        }
    }
}
