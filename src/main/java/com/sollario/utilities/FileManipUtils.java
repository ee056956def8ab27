package com.sollario.utilities;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files by path or asset name, and serialised objects kept in the app's private files.
 * Failures give null (or nothing written) rather than an exception.
 */
public class FileManipUtils {

    public static String loadFileAsString(Context context, String path) {
        try {
            return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String loadAssetTextAsString(Context context, String asset) {
        // The asset stream is closed even when reading it fails.
        try (InputStream in = context.getAssets().open(asset)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return the object saved under this name by saveToFile, or null when there is none
     */
    public static Object loadFile(Context context, String name) {
        // A missing file gives null here without a stack trace in the log.
        if (!context.getFileStreamPath(name).exists()) {
            return null;
        }
        // Reading fails, and gives null, if the saved class has changed incompatibly or is gone.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces whatever was saved under this name; the object must be Serializable.
     */
    public static void saveToFile(Context context, Object object, String name) {
        // Opening truncates the old file first, so a write that fails leaves no readable object
        // behind.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(Context context, String name) {
        context.deleteFile(name);
    }
}
